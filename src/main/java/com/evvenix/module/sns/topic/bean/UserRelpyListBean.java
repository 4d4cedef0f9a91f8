package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

/**
 * A page of the user's replies (user.mypost).
 */
public class UserRelpyListBean extends ListBean<UserRelpyListBean.UserReplyItemBean, UserRelpyListBean> {

    /**
     * One reply: its text and time, the post it is under (topic_type "2" for news) and what it
     * answered. parent_id is the comment it replied to ("0" when it is a comment on the post);
     * floor and post_last_id place it in the post's comments; sort places it among a comment's
     * replies.
     */
    public static class UserReplyItemBean {
        private String id;
        private String content;
        private String create_time;
        private String topic_id;
        private String topic_type;
        private String topic_title;
        /**
         * "0" when the reply is a comment on the post itself; otherwise the id of the comment it
         * answered.
         */
        private String parent_id;
        private String post_last_id;
        /**
         * floor and post_last_id place it among the post's comments, and sort places it among the
         * replies of one comment.
         */
        private String floor;
        private String sort;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_type() {
            return topic_type;
        }

        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(String topic_title) {
            this.topic_title = topic_title;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getPost_last_id() {
            return post_last_id;
        }

        public void setPost_last_id(String post_last_id) {
            this.post_last_id = post_last_id;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
