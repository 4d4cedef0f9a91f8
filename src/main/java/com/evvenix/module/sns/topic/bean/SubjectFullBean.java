/*
 * Wraps the reply for one subject: the outer bean holds a SubjectFullDataBean. That bean reuses
 * FeedsBean.FeedsImageBean for its single picture and FeedsBean for both its hot posts and its
 * first page of posts. Unlike SubjectBean, it carries an id, a description and a share address,
 * and it holds one image object rather than an image_url string.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * Reply of dynamic.getdynamictopicbyid: one subject in full.
 */
public class SubjectFullBean extends BaseBean {
    private SubjectFullDataBean data;

    public SubjectFullDataBean getData() {
        return data;
    }

    public void setData(SubjectFullDataBean data) {
        this.data = data;
    }

    /** The subject with its description, share address, hot posts and first page of posts. */
    public static class SubjectFullDataBean {
        private String id;
        private String title;
        private String desc;
        /**
         * Kept as text, like the field of the same name in SubjectBean, so numeric use needs
         * parsing.
         */
        private String topic_count;
        private String share_url;
        /**
         * A single FeedsImageBean, so url and small_url come together with width and height.
         */
        private FeedsBean.FeedsImageBean image;
        /**
         * hotList and list are separate lists, each stored as given; nothing here removes a post
         * that appears in both.
         */
        private ArrayList<FeedsBean> hotList;
        private ArrayList<FeedsBean> list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTopic_count() {
            return topic_count;
        }

        public void setTopic_count(String topic_count) {
            this.topic_count = topic_count;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public FeedsBean.FeedsImageBean getImage() {
            return image;
        }

        public void setImage(FeedsBean.FeedsImageBean image) {
            this.image = image;
        }

        public ArrayList<FeedsBean> getHotList() {
            return hotList;
        }

        public void setHotList(ArrayList<FeedsBean> hotList) {
            this.hotList = hotList;
        }

        public ArrayList<FeedsBean> getList() {
            return list;
        }

        public void setList(ArrayList<FeedsBean> list) {
            this.list = list;
        }
    }
}
