package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * The content labels.
 */
public class TopicLabelListBean extends ListBean<TopicLabelBean, TopicLabelListBean> {
}
