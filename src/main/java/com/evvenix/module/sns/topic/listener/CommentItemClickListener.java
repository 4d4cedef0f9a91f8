package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * Taps on a comment row, by the row's position; a long press hands the comment and the view to
 * place a menu at.
 */
public interface CommentItemClickListener {
    /**
     * position is the row's place in the list.
     */
    void onCommentItemClick(int position);

    /**
     * data is the comment pressed, and v is the view to place the menu at.
     */
    void onCommentItemLongClick(int position, CommentBean data, View v);
}
