package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of a call that changes something (send, delete, like, favourite): the code tells the
 * result; the caller's value travels back in params.
 */
public class CommentResultBean extends BaseBean {
}
