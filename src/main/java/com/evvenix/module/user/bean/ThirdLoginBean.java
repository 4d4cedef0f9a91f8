package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The reply to a third-party login that has no account yet: whether the platform's nickname may
 * be taken here (nickEnable 1) or not (0).
 */
public class ThirdLoginBean extends BaseBean {
    private ThirdLoginDataBean data;

    public ThirdLoginDataBean getData() {
        return data;
    }

    public void setData(ThirdLoginDataBean data) {
        this.data = data;
    }

    public static class ThirdLoginDataBean {
        /**
         * 1 lets the platform's nickname be taken here and 0 does not. A missing field reads as 0.
         */
        private int nickEnable;

        public int getNickEnable() {
            return nickEnable;
        }

        public void setNickEnable(int nickEnable) {
            this.nickEnable = nickEnable;
        }
    }
}
