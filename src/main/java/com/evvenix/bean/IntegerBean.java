package com.evvenix.bean;

/**
 * Reply whose data is one number.
 */
public class IntegerBean extends BaseBean {
    /**
     * A primitive, so a value never set reads as 0, not null.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
