package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * A reply whose data is one text, such as a refusal that explains itself.
 */
public class StringBean extends BaseBean {
    /**
     * May be null when the reply carries no data.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
