// Stand-in for ShareSDK's QZone platform and its ShareParams.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String titleUrl;
        public String text;
        public String comment;
        public String imagePath;
        public String imageUrl;
    }

    public QZone() {
        super(NAME);
    }
}
