// Stand-in for ShareSDK's SinaWeibo platform and its ShareParams.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
        public String text;
        public String imagePath;
        public String imageUrl;
    }

    public SinaWeibo() {
        super(NAME);
    }
}
