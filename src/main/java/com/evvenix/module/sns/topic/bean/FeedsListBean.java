/*
 * Passes FeedsBean as the item type and itself as the second type argument to ListBean, adding
 * only total_size.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * A page of square posts.
 */
public class FeedsListBean extends ListBean<FeedsBean, FeedsListBean> {
    private String total_size;

    public String getTotal_size() {
        return total_size;
    }

    public void setTotal_size(String total_size) {
        this.total_size = total_size;
    }
}
