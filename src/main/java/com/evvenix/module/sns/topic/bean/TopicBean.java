/*
 * Holds one content-list item as plain string fields with getters and setters, plus a list of
 * UrlsBean videos. Unlike FeedsBean, it has no boolean helpers: type, has_video, media_type and
 * sticky_type stay raw strings for callers to compare. It carries three separate times, for
 * publishing, recommending and replying, each kept exactly as given.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import java.util.List;

/**
 * One item of a content list: a news article (type "2") or a post, with its counts, cover and
 * videos. Recommend, search, favourite and album lists hold these.
 */
public class TopicBean extends BaseBean {
    private String topic_id;
    /**
     * Compare with "2".equals(type), which is false for null. Writing type == "2" compares
     * references and can fail even when the text is equal.
     */
    private String type;
    private String title;
    private String content;
    private String user_id;
    private String user_name;
    private String good_count;
    private String comment_count;
    /**
     * recommendCover and cover_image_url are two independent cover fields. Nothing here picks
     * between them, so a caller choosing one has to handle either being null.
     */
    private String recommendCover;
    private String cover_image_url;
    private String media_type;
    private String has_video;
    /**
     * The count is text, so parse it before comparing: "10".compareTo("9") is negative, while 10 >
     * 9.
     */
    private String image_count;
    private String sticky_type;
    /**
     * The three times are strings kept as received; nothing here parses them or puts them in
     * order.
     */
    private String publish_time;
    private String recommend_time;
    private String reply_time;
    /**
     * Declared as List, where the other beans use ArrayList, so any List implementation can be
     * set. The setter keeps the given list without copying.
     */
    private List<UrlsBean> videos;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getRecommendCover() {
        return recommendCover;
    }

    public void setRecommendCover(String recommendCover) {
        this.recommendCover = recommendCover;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public String getImage_count() {
        return image_count;
    }

    public void setImage_count(String image_count) {
        this.image_count = image_count;
    }

    public String getSticky_type() {
        return sticky_type;
    }

    public void setSticky_type(String sticky_type) {
        this.sticky_type = sticky_type;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public List<UrlsBean> getVideos() {
        return videos;
    }

    public void setVideos(List<UrlsBean> videos) {
        this.videos = videos;
    }
}
