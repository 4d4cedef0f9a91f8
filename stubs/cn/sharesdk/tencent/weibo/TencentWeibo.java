// Stand-in for ShareSDK's TencentWeibo platform and its ShareParams.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

    public static final String NAME = "TencentWeibo";

    public static class ShareParams extends Platform.ShareParams {
        public String text;
        public String imagePath;
        public String imageUrl;
    }

    public TencentWeibo() {
        super(NAME);
    }
}
