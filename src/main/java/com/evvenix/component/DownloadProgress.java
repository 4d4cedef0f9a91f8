package com.evvenix.component;

import com.evvenix.component.entity.DownloadTask;

/**
 * How far a download is, in percent.
 */
public class DownloadProgress {

    /**
     * done of total; while the total is not known (a playlist), the size the server gave for the
     * task counts.
     */
    public static int getPercent(long done, long total, DownloadTask task) {
        // A finished task reports 100 whatever the byte counts say.
        if (task.status == DownloadTask.FINISHED) {
            return 100;
        }
        long whole = total > 0 ? total : task.getFileSize();
        // Integer percent, capped at 100: done 750 of whole 1000 gives 75. With no size known it
        // stays 0.
        return whole > 0 ? (int) Math.min(100, done * 100 / whole) : 0;
    }
}
