package com.evvenix.component.download;

import com.evvenix.component.entity.DownloadTask;

/**
 * What a screen hears when a download can't start as asked: on mobile data it may ask the user and
 * start again with the limit lifted.
 */
public interface DownloadCallback {
    /**
     * Each one is heard instead of the start. A caller that asks the user may call startDownload
     * again with allowMobile true.
     */
    void onLimitNotWifiStart(DownloadTask task);

    /**
     * Heard from startAll in place of any start.
     */
    void onLimitNotWifiAllStart();

    void onLimitStorageLow(DownloadTask task);

    void onLimitNetworkDisconnect(DownloadTask task);
}
