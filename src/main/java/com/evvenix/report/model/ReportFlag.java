/*
 * Response model that adds a single reported flag to the fields of BaseBean.
 */
package com.evvenix.report.model;

import com.evvenix.bean.BaseBean;

public class ReportFlag extends BaseBean {
    private boolean reported;

    public boolean getReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
