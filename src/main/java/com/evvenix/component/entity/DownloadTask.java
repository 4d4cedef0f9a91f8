package com.evvenix.component.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One offline video download: where it comes from (url; videoType 0 mp4, 1 m3u8 playlist, 2 a
 * local concat list of mp4 parts), how far it is, and its state (status).
 */
public class DownloadTask {
    /**
     * These numbers are saved in the preferences; changing them changes the meaning of saved
     * tasks.
     */
    public static final int WAITING = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSED = 2;
    public static final int FINISHED = 3;
    public static final int ERROR = 4;
    /** The address no longer answers; the video must be parsed again. */
    public static final int EXPIRED = 11;

    public String title;
    public String url;
    public String imageUrl;
    public int videoType;
    public int sourceType;
    /**
     * Volatile: the UI thread changes it while the worker reads it between buffers.
     */
    public volatile int status;
    /** Bytes on disk. */
    public volatile long downloadSize;
    /** Bytes per second while downloading. */
    public long speed;
    private String videoId;
    private String quality;
    /** Size the server gave for the video, 0 when unknown. */
    private long fileSize;
    /** Size of the video as the download finds it. */
    private long totalSize;
    /** The file that plays the video: index.mp4, index.m3u8 or index.concat in its folder. */
    private String path;
    private boolean checked;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Left out of the JSON so status is not written twice. The public field status is still saved.
     */
    @JSONField(serialize = false)
    public int getDownloadState() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Left out of the JSON, so a task read back from the preferences always starts unchecked.
     */
    @JSONField(serialize = false)
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
