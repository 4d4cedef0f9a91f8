package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;

/**
 * The reply to a code request for linking a third-party account: the account that the phone
 * already has, or none.
 */
public class ThirdLoginEggBean extends BaseBean {
    /**
     * null when the phone has no account yet.
     */
    private UserBean.UserMasterBean user_simply_info_of_phone;

    public UserBean.UserMasterBean getUser_simply_info_of_phone() {
        return user_simply_info_of_phone;
    }

    public void setUser_simply_info_of_phone(UserBean.UserMasterBean user_simply_info_of_phone) {
        this.user_simply_info_of_phone = user_simply_info_of_phone;
    }
}
