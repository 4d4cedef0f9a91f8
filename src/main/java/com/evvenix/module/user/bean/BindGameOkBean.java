package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of user.addgamebindinfo; its code tells whether the role was saved.
 */
public class BindGameOkBean extends BaseBean {
}
