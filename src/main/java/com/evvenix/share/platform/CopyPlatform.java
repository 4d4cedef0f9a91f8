/*
 * Copies the content's url, or its titleUrl when url is empty, to the clipboard and reports
 * COMPLETE at once. With both empty, the listener hears START and then ERROR_EMPTY_SHARE_DATA.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.model.ShareContent;
import com.evvenix.resources.ClipboardUtil;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

/**
 * Copy link: puts the content's link on the clipboard.
 */
public class CopyPlatform extends BasePlatform {

    public CopyPlatform(Context context) {
        super(context, PlatformType.COPY_LINK);
    }

    @Override
    protected void share(ShareContent content) {
        String link = TextUtils.isEmpty(content.getUrl()) ? content.getTitleUrl() : content.getUrl();
        if (TextUtils.isEmpty(link)) {
            report(ActionType.ERROR_EMPTY_SHARE_DATA);
            return;
        }
        // The copy is synchronous, so COMPLETE is reported on the caller's thread.
        ClipboardUtil.copyText(context, link);
        report(ActionType.COMPLETE);
    }
}
