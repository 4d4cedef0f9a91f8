package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * A discussion subject (#title#) that posts belong to, with its picture and post count.
 */
public class SubjectBean extends BaseBean {
    private String title;
    private String image_url;
    /**
     * Post count as a string; parse it before arithmetic.
     */
    private String topic_count;
    private String is_hot;
    private String is_front;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(String topic_count) {
        this.topic_count = topic_count;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_front() {
        return is_front;
    }

    public void setIs_front(String is_front) {
        this.is_front = is_front;
    }

    /** Whether the subject counts as hot ("1"); hot lists keep only these. */
    public boolean isHot() {
        // Only the exact "1" is true. null or any other text gives false without throwing.
        return "1".equals(is_hot);
    }

    /** Whether the subject is promoted to the front ("1"), which shows the hot marker. */
    public boolean isFront() {
        // isFront and isHot read separate fields, so a subject can be front without being hot, or
        // the reverse.
        return "1".equals(is_front);
    }
}
