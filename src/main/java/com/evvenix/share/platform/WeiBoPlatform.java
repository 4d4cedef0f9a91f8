package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Sina Weibo: the text (hosts put the link into it for Weibo) and the picture.
 */
public class WeiBoPlatform extends BasePlatform {

    public WeiBoPlatform(Context context) {
        super(context, PlatformType.SINA_WEIBO);
    }

    @Override
    protected void share(ShareContent content) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // No title or link field is set, so a link reaches Weibo only inside the text.
        sp.text = content.getText();
        sp.imageUrl = content.getImageUrl();
        sp.imagePath = content.getImagePath();
        shareTo(SinaWeibo.NAME, sp);
    }
}
