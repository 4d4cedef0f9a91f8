// Stand-in for ShareSDK's WechatMoments platform and its ShareParams.
package cn.sharesdk.wechat.moments;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String text;
        public int shareType;
        public String url;
        public String imagePath;
        public Bitmap imageData;
    }

    public WechatMoments() {
        super(NAME);
    }
}
