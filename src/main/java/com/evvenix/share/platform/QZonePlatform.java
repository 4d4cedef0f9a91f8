/*
 * Shares to QZone with the fields that QQPlatform.fill sets, plus the site name and site URL. Its
 * outcome is reported under the Q_ZONE type.
 */
package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

import cn.sharesdk.tencent.qzone.QZone;

/**
 * QZone: what QQ gets, and the site it comes from.
 */
public class QZonePlatform extends QQPlatform {

    public QZonePlatform(Context context) {
        super(context, PlatformType.Q_ZONE);
    }

    @Override
    protected void share(ShareContent content) {
        QZone.ShareParams sp = new QZone.ShareParams();
        // fill runs first; the site fields below are extra to it.
        fill(sp, content);
        sp.site = content.getSite();
        sp.siteUrl = content.getSiteUrl();
        shareTo(QZone.NAME, sp);
    }
}
