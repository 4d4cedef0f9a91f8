package com.evvenix.bean;

import com.evvenix.anzoplayer.model.VideoParseResult;

/**
 * The reply to a video report (api video.report): what to do about the video that failed.
 */
public class VideoParseBean extends BaseBean {
    /**
     * No default, so this is null until set.
     */
    private VideoParseResult data;

    public VideoParseResult getData() {
        return data;
    }

    public void setData(VideoParseResult data) {
        this.data = data;
    }
}
