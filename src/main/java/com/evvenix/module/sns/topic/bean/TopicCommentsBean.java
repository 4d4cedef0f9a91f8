package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * A page of comments.
 */
public class TopicCommentsBean extends ListBean<CommentBean, TopicCommentsBean> {
}
