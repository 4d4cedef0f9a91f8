package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * A page of content items (recommend, search, related news).
 */
public class TopicListBean extends ListBean<TopicBean, TopicListBean> {
}
