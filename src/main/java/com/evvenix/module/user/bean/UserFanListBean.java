/*
 * Parsed from user.getfans and user.getattentions replies. One item type serves both lists, and
 * the follow relation's id is kept apart from the user's own id.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.ListBean;

/**
 * Reply of user.getfans and user.getattentions: one page of users. id is the follow's id (the
 * paging cursor); state is "1" when the caller follows that user, "0" when not, empty when nobody
 * is logged in.
 */
public class UserFanListBean extends ListBean<UserFanListBean.UserItemBean, UserFanListBean> {

    public static class UserItemBean {
        /**
         * This is the follow record's id, used to page the list. Open a profile with user_id
         * instead.
         */
        private String id;
        private String user_id;
        private String nickname;
        private String signature;
        private String avatar_small;
        /**
         * This is an int, so a reply without sex leaves 0, which cannot be told from a sent 0.
         * age, by contrast, is text and stays null when missing.
         */
        private int sex;
        private String age;
        /**
         * Kept as text, so the three cases are told apart with string comparisons. A missing field
         * leaves null, which matches none of them.
         */
        private String state;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
