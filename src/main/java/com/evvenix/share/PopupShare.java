package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum.Other;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.platform.BasePlatform;

/**
 * Share sheet that shares straight to the picked platform; built only through create, which
 * attaches it to a ShareBase.
 */
public final class PopupShare extends SharePopup {

    /**
     * Private, so create is the only way to build one, and every instance is attached to a
     * ShareBase.
     */
    private PopupShare(Context context) {
        super(context);
    }

    public static void create(ShareBase shareBase) {
        shareBase.setPopup(new PopupShare(shareBase.getContext()));
    }

    @Override
    protected void onPlatformSelected(PlatformType t) {
        // The sheet closes once the share is handed off, whatever the share's outcome.
        sharePlatform(t);
        dismissPopup();
    }

    @Override
    protected void onOtherSelected(Other t) {
        // CANCEL is the only Other choice, so the sheet just closes.
        dismissPopup();
    }

    @Override
    public void sharePlatform(PlatformType t) {
        // A new platform object for each share; it asks the context for the content.
        BasePlatform.create(getContext(), t).share();
    }
}
