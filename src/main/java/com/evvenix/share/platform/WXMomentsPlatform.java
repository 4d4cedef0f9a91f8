package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * WeChat moments: what a WeChat friend gets, to the moments. Needs WeChat installed.
 */
public class WXMomentsPlatform extends WXFriendPlatform {

    public WXMomentsPlatform(Context context) {
        super(context, PlatformType.WX_MOMENTS);
    }

    @Override
    protected void share(ShareContent content) {
        // The same fields and WeChat check as a friend share; only the SDK name and params differ.
        share(content, WechatMoments.NAME, new WechatMoments.ShareParams());
    }
}
