// Stand-in for ShareSDK's WechatMoments platform and its ShareParams (those of Wechat).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Wechat.ShareParams {
    }

    public WechatMoments() {
        super(NAME);
    }
}
