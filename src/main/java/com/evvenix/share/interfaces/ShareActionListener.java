package com.evvenix.share.interfaces;

/**
 * Implemented by the screen that shares: told how a share to a platform goes, on the main thread.
 */
public interface ShareActionListener {

    /**
     * platformType is null when there was no platform to share to.
     */
    void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType);
}
