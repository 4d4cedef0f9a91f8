package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * Reply of competition.schedules: the matches of a competition, by start time.
 */
public class MatchScheduleListBean extends ListBean<MatchDetailBean.MatchDetailDataBean, MatchScheduleListBean> {
}
