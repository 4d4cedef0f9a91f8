package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of competition.ding: the supported team with its new support count.
 */
public class MatchSupportBean extends BaseBean {
    /**
     * Reuses TeamBean. The new support count is a string, so parse it before any arithmetic.
     */
    private MatchDetailBean.MatchDetailDataBean.TeamBean data;

    public MatchDetailBean.MatchDetailDataBean.TeamBean getData() {
        return data;
    }

    public void setData(MatchDetailBean.MatchDetailDataBean.TeamBean data) {
        this.data = data;
    }
}
