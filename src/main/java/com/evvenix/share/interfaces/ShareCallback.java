package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContent;

/**
 * Implemented by the screen that shares: gives the content for one platform, or null for none.
 */
public interface ShareCallback {

    /**
     * Called once for each platform shared to. Returning null makes that platform report
     * ERROR_EMPTY_SHARE_DATA.
     */
    ShareContent getShareContent(ShareEnum.PlatformType platformType);
}
