package com.evvenix.module.sns.topic.listener;

import android.view.View;

/**
 * Taps on a row of a post list, by the row's position.
 */
public interface FeedsItemCallback {
    void onUserAvatarClick(int position);

    /** reversed: the user had already liked the post. */
    void onTopicUpClick(View view, int position, boolean reversed);

    /**
     * reversed tells, as for a like, that the tap takes back an earlier choice.
     */
    void onTopicDownClick(int position, boolean reversed);

    void onTopicItemClick(int position);

    void onTopicCommentClick(int position);

    void onTopicDelClick(int position);
}
