package com.evvenix.video.bean;

import com.evvenix.bean.ListBean;

/**
 * Reply of video.list and video.search: a page of videos and the page size.
 */
public class VideoListDataBean extends ListBean<VideoListBean, VideoListDataBean> {
}
