package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * Everything a comment list with replies reports: taps on the author, like, delete and count
 * buttons, on a comment and on one of its replies (by the comment's and the reply's position).
 */
public interface CommentActionListener2 extends CommentItemClickListener {
    /**
     * Taps carry the comment's position; the reply taps also give the reply's position within that
     * comment.
     */
    void onUserAvatarClick(CommentBean data);

    void onCommentDelClick(int position);

    void onCommentUpClick(int position);

    void onCommentCountClick(int position);

    void onCommentItemClick(int position, CommentBean data, View v);

    /**
     * position and commentPosition name a reply, where commentPosition is the comment it sits
     * under.
     */
    void onSecondCommentItemClick(int position, int commentPosition);

    void onSecondCommentLongClick(int position, int commentPosition, CommentBean data, View v);
}
