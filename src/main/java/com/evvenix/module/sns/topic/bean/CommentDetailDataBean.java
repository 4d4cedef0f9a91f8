package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * Reply of dynamic.getchildrencommentslist: a comment with a page of its replies.
 */
public class CommentDetailDataBean extends BaseBean {
    private CommentDetailData data;

    public CommentDetailData getData() {
        return data;
    }

    public void setData(CommentDetailData data) {
        this.data = data;
    }

    /** The first-level comment and a page of its replies. */
    public static class CommentDetailData {
        /**
         * post is the comment being answered and comments holds its replies; either stays null
         * until set.
         */
        private CommentBean post;
        private ArrayList<CommentBean> comments;

        public CommentBean getPost() {
            return post;
        }

        public void setPost(CommentBean post) {
            this.post = post;
        }

        /**
         * Returns the held list itself, not a copy, so changes made by the caller show in this
         * bean.
         */
        public ArrayList<CommentBean> getComments() {
            return comments;
        }

        public void setComments(ArrayList<CommentBean> comments) {
            this.comments = comments;
        }
    }
}
