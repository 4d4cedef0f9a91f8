package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * A page of subjects.
 */
public class SubjectListBean extends ListBean<SubjectBean, SubjectListBean> {
}
