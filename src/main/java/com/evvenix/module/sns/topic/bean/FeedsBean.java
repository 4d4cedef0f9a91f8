/*
 * Holds one square-feed post as plain fields with getters and setters. Two flag readers turn the
 * string fields is_up and is_sticky into booleans. The nested FeedsImageBean carries one picture,
 * and SubjectFullBean and TopicContentBean reuse it as their picture type. Counts, sizes and flags
 * are all kept as strings, so callers parse them before any arithmetic or numeric comparison.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * One post of the square feed: author, text, pictures, the subjects it names, and its like and
 * comment counts. sort is the paging cursor of the feed.
 */
public class FeedsBean extends BaseBean {
    /**
     * Every field is a String except the two lists, and a field never set stays null, so any
     * getter here can return null.
     */
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String userLogoFrameId;
    private String gender;
    private String service_area_name;
    private String publish_time;
    private String content;
    /**
     * Counts are text. To show one more like, a caller parses first: Integer.parseInt("12") + 1
     * gives 13. A null or non-numeric count makes parseInt throw NumberFormatException.
     */
    private String good_count;
    private String comment_count;
    private String is_up;
    private String is_sticky;
    private String sort;
    /**
     * The setter stores the list it is given, not a copy, and the getter returns that same list,
     * so changes made through either side show in the bean.
     */
    private ArrayList<FeedsImageBean> images;
    /**
     * Holds SubjectBean items, so each named subject keeps its own is_hot and is_front flags.
     */
    private ArrayList<SubjectBean> dynamic_topic_relations;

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

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getIs_up() {
        return is_up;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public String getIs_sticky() {
        return is_sticky;
    }

    public void setIs_sticky(String is_sticky) {
        this.is_sticky = is_sticky;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public ArrayList<FeedsImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<FeedsImageBean> images) {
        this.images = images;
    }

    public ArrayList<SubjectBean> getDynamic_topic_relations() {
        return dynamic_topic_relations;
    }

    public void setDynamic_topic_relations(ArrayList<SubjectBean> dynamic_topic_relations) {
        this.dynamic_topic_relations = dynamic_topic_relations;
    }

    /** Whether the current user has liked the post ("1"). */
    public boolean isUp() {
        // Putting the constant first makes equals return false for null instead of throwing. Only
        // the exact text "1" matches, so "0", "true" and " 1" all give false.
        return "1".equals(is_up);
    }

    /** Whether the post is pinned to the top ("1"). */
    public boolean isSticky() {
        // Follows the same rule as isUp: only the exact string "1" counts as pinned, and null
        // gives false.
        return "1".equals(is_sticky);
    }

    /**
     * One picture of a post or comment: the full and the small address and the size in pixels.
     */
    public static class FeedsImageBean {
        /**
         * Unlike the outer class, this is not a BaseBean; it holds only these four strings.
         */
        private String url;
        private String small_url;
        /**
         * Width and height are strings, so an aspect ratio needs parsing. For example, "800" and
         * "600" parsed as double give 800.0 / 600.0 = 1.33, while integer division would give 1.
         */
        private String width;
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSmall_url() {
            return small_url;
        }

        public void setSmall_url(String small_url) {
            this.small_url = small_url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }
}
