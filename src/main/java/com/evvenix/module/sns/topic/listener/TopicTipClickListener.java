package com.evvenix.module.sns.topic.listener;

/**
 * Taps on a row of the reply and mention notices, by the row's position.
 */
public interface TopicTipClickListener {
    /**
     * position is the row's place in the notice list.
     */
    void onUserAvatarClick(int position);

    void onTopicItemClick(int position);
}
