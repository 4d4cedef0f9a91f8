package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The reply to a registration code request; canlogin tells that the phone already has an account,
 * which can then log in with the code.
 */
public class VerCodeBean extends BaseBean {
    /**
     * When true, the phone already has an account, which can log in with the code.
     */
    private boolean canlogin;

    public boolean canlogin() {
        return canlogin;
    }

    public void setCanlogin(boolean canlogin) {
        this.canlogin = canlogin;
    }
}
