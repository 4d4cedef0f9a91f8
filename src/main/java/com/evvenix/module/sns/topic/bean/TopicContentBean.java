/*
 * Wraps the reply for one full post or article: the outer bean holds a single TopicContentDataBean
 * with author details, counts and media. Media arrive three ways: videos as VideoBean objects,
 * pictures as plain address strings in image_urls, and pictures as FeedsBean.FeedsImageBean
 * objects in images. The last of these also carries size and the small address. Author fields use
 * the same names as those in FeedsBean, so a detail view and a feed item can be filled from
 * matching getters.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;

import java.util.ArrayList;

/**
 * Reply of dynamic.getbyid and news.getbyid: one post or article in full. content is HTML; the
 * videos and pictures it shows are listed beside it.
 */
public class TopicContentBean extends BaseBean {
    /**
     * Null until set, so check getData() before reading any field.
     */
    private TopicContentDataBean data;

    public TopicContentDataBean getData() {
        return data;
    }

    public void setData(TopicContentDataBean data) {
        this.data = data;
    }

    /**
     * Not a BaseBean. All its fields are strings except the three lists, and each field is null
     * until set.
     */
    public static class TopicContentDataBean {
        private String id;
        private String title;
        /**
         * Author and user_name are separate fields, and neither is filled from the other here.
         */
        private String author;
        private String content;
        private String publish_time;
        private String user_id;
        private String user_name;
        private String avatar_url;
        private String userLogoFrameId;
        private String gender;
        private String service_area_name;
        /**
         * Counts are text, such as "0" rather than 0. A null count must be handled before
         * Integer.parseInt, which throws on null.
         */
        private String good_count;
        private String comment_count;
        private ArrayList<VideoBean> videos;
        /**
         * image_urls and images are separate lists with no link kept between them. Nothing makes
         * their lengths match, so pairing them by index can go out of range.
         */
        private ArrayList<String> image_urls;
        /**
         * Reuses the picture type of the feed, so width and height here are strings as well.
         */
        private ArrayList<FeedsBean.FeedsImageBean> images;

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

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getService_area_name() {
            return service_area_name;
        }

        public void setService_area_name(String service_area_name) {
            this.service_area_name = service_area_name;
        }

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

        public ArrayList<VideoBean> getVideos() {
            return videos;
        }

        public void setVideos(ArrayList<VideoBean> videos) {
            this.videos = videos;
        }

        public ArrayList<String> getImage_urls() {
            return image_urls;
        }

        public void setImage_urls(ArrayList<String> image_urls) {
            this.image_urls = image_urls;
        }

        public ArrayList<FeedsBean.FeedsImageBean> getImages() {
            return images;
        }

        public void setImages(ArrayList<FeedsBean.FeedsImageBean> images) {
            this.images = images;
        }
    }
}
