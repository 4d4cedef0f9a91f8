package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of topic.getdynamic / news.getdynamic: the live counts and the user's state of one item.
 */
public class TopicActionBean extends BaseBean {
    private TopicActionDataBean data;

    public TopicActionDataBean getData() {
        return data;
    }

    public void setData(TopicActionDataBean data) {
        this.data = data;
    }

    /**
     * Current counts of a post or article and whether the current user liked (had_good) or kept
     * it as a favourite (is_fav "1").
     */
    public static class TopicActionDataBean {
        private String good_count;
        private String comment_count;
        /**
         * had_good is a boolean, but is_fav is a string where only "1" means kept; read each flag
         * by its own rule.
         */
        private boolean had_good;
        /**
         * No helper exists for is_fav, so use "1".equals(getIs_fav()), which is also null-safe.
         */
        private String is_fav;

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setHad_good(boolean had_good) {
            this.had_good = had_good;
        }

        public String getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(String is_fav) {
            this.is_fav = is_fav;
        }

        /**
         * Getter for had_good; false when never set.
         */
        public boolean had_good() {
            return had_good;
        }
    }
}
