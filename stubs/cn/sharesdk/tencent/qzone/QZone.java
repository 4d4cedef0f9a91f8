// Stand-in for ShareSDK's QZone platform and its ShareParams (those of QQ and a few more).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public static class ShareParams extends QQ.ShareParams {
        public String comment;
        public String site;
        public String siteUrl;
    }

    public QZone() {
        super(NAME);
    }
}
