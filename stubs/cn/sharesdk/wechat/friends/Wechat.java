// Stand-in for ShareSDK's Wechat (friends) platform and its ShareParams.
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String text;
        public int shareType;
        public String url;
        public String imagePath;
        public String imageUrl;
        public Bitmap imageData;
    }

    public Wechat() {
        super(NAME);
    }
}
