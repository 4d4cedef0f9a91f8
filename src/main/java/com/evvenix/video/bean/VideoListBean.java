package com.evvenix.video.bean;

import com.evvenix.module.sns.topic.bean.TopicBean;

/**
 * One video of a list: a post (type "1") or a news article (type "2") that has a video.
 */
public class VideoListBean extends TopicBean {
}
