package com.evvenix.anzoplayer.model;

import com.evvenix.bean.VideoBean;

/**
 * What the server made of a video's addresses: the video info request answers with it, and a video
 * report answers with it as data. type says what to do: "videoInfo" (play videoInfo), "goweb" (play
 * on the source page) or "requestDelay" (report again after delayTime seconds).
 */
public class VideoParseResult {
    private String type;
    /**
     * delayTime stays the string the server sent; it holds seconds and has to be parsed before
     * use.
     */
    private String delayTime;
    /**
     * videoInfo matters only when type is "videoInfo".
     */
    private VideoBean videoInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public VideoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoBean videoInfo) {
        this.videoInfo = videoInfo;
    }
}
