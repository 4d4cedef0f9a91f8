/*
 * Shares to WeChat as a web page once the client is found installed; without it the listener hears
 * START and then ERROR_NO_WX_CLIENT. The three-argument share takes the ShareSDK platform name and
 * params, so WXMomentsPlatform reuses it.
 */
package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * WeChat friend: a web page share of the title, text, link and picture. Needs WeChat installed.
 */
public class WXFriendPlatform extends BasePlatform {

    public WXFriendPlatform(Context context) {
        this(context, PlatformType.WX_FRIEND);
    }

    /**
     * Lets a subclass share the same way under another type, as moments does.
     */
    protected WXFriendPlatform(Context context, PlatformType type) {
        super(context, type);
    }

    @Override
    protected void share(ShareContent content) {
        share(content, Wechat.NAME, new Wechat.ShareParams());
    }

    protected void share(ShareContent content, String platformName, Wechat.ShareParams sp) {
        // Checked on each share, since the client can be removed between shares.
        if (!isWechatInstalled(context)) {
            report(ActionType.ERROR_NO_WX_CLIENT);
            return;
        }
        // 4 is a web page share.
        sp.shareType = 4;
        sp.title = content.getTitle();
        sp.text = content.getText();
        sp.url = content.getUrl();
        sp.imageUrl = content.getImageUrl();
        sp.imagePath = content.getImagePath();
        // URL, path and raw bytes are all passed as the content holds them; none takes precedence
        // here.
        sp.imageData = content.getImageData();
        shareTo(platformName, sp);
    }
}
