package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.ListBean;
import com.evvenix.module.sns.topic.bean.TopicBean;

/**
 * A page of the rows of an album list templet (and of a search over them).
 */
public class AListViewThreeBean extends ListBean<AListViewThreeBean.AListViewThreeItemBean, AListViewThreeBean> {

    /** One row: a topic of the album. */
    public static class AListViewThreeItemBean extends TopicBean {
    }
}
