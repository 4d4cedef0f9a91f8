package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * A content label: one tab of the news tab.
 */
public class TopicLabelBean extends BaseBean {
    /**
     * The label's name is the text of its tab.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
