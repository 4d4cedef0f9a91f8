package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of useritem.useritemcheck and useritem.changenickname: the user's item of a kind (type)
 * and how many of it are left (num), such as the rename cards that a nickname change uses.
 */
public class UserPropBean extends BaseBean {
    private PropData data;

    public PropData getData() {
        return data;
    }

    public void setData(PropData data) {
        this.data = data;
    }

    public static class PropData {
        private String type;
        /**
         * num is how many of the item are left, such as rename cards; a missing field reads as 0.
         */
        private int num;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
