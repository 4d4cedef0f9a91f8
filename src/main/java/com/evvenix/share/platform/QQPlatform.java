/*
 * Shares to QQ through ShareSDK with the title, title link, text, picture URL and picture path.
 * fill is split out and returns the params it was given, so QZonePlatform reuses it on its own
 * params.
 */
package com.evvenix.share.platform;

import android.content.Context;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

import cn.sharesdk.tencent.qq.QQ;

/**
 * QQ: the title with its link, the text and the picture.
 */
public class QQPlatform extends BasePlatform {

    public QQPlatform(Context context) {
        this(context, PlatformType.QQ);
    }

    /**
     * Lets a subclass reuse this filling under its own PlatformType, as QZonePlatform does with
     * Q_ZONE.
     */
    protected QQPlatform(Context context, PlatformType type) {
        super(context, type);
    }

    @Override
    protected void share(ShareContent content) {
        shareTo(QQ.NAME, fill(new QQ.ShareParams(), content));
    }

    protected QQ.ShareParams fill(QQ.ShareParams sp, ShareContent content) {
        sp.title = content.getTitle();
        sp.titleUrl = content.getTitleUrl();
        sp.text = content.getText();
        sp.imageUrl = content.getImageUrl();
        sp.imagePath = content.getImagePath();
        return sp;
    }
}
