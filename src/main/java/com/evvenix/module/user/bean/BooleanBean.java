package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * A reply whose data is one yes or no (a check passed, an action done).
 */
public class BooleanBean extends BaseBean {
    /**
     * false when the reply has no data field.
     */
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
