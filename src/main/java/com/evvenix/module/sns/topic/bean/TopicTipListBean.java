package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * A page of reply and mention notices (notification.list).
 */
public class TopicTipListBean extends ListBean<TopicTip, TopicTipListBean> {
}
