package com.evvenix.module.sns.topic.listener;

import com.evvenix.bean.VideoBean;

/**
 * What a detail header (ContentDetail) asks of its screen: set up and start the inline player for
 * a video of the content (onPlayClick gives the video's top on screen), tell that the video
 * ended or the download bar changed, and switch the comment order.
 */
public interface CommentActionListener {
    /**
     * title is the content's title, handed over with the video the player is set up for.
     */
    void onVideoInit(VideoBean video, String title);

    /**
     * videoTop is the video's top on screen, so the screen can place the inline player over it.
     */
    void onPlayClick(int videoTop);

    void onVideoEnd();

    void onVideoDownloadBarChanged();

    void onChangeListOrder();
}
