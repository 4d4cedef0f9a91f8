/*
 * Parsed from liveshow.getuserfocusroomnum. data stays null unless the reply sets it.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of liveshow.getuserfocusroomnum: how many live rooms the user follows (total).
 */
public class UserVideoLiveBean extends BaseBean {
    private UserVideoLiveDetailBean data;

    public UserVideoLiveDetailBean getData() {
        return data;
    }

    public void setData(UserVideoLiveDetailBean data) {
        this.data = data;
    }

    public static class UserVideoLiveDetailBean {
        /**
         * The count arrives as text, so parse it before any arithmetic. It is null when the reply
         * omits it.
         */
        private String total;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
