/*
 * Plain data holder: every field is a string with a getter and setter and no logic. Counts and
 * states therefore stay in the text form they arrive in, and a caller converts them where needed.
 * A field the reply lacks stays null, so readers check before use.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * One live room, as the room lists (liveshow.getrooms) and the room detail (liveshow.getroomdetail)
 * give it: the anchor card, the stream and the room's news topic.
 */
public class RoomsListDetailBean extends BaseBean {

	private String room_id;
	private String topic_id;
	private String title;
	private String anchor;
	private String source_anchor_head_cover;
	private String anchor_description;
	private String honor_history;
	private String room_cover;
	/**
	 * Text, not a number; parse it before comparing or doing arithmetic, and expect null or
	 * non-numeric values.
	 */
	private String platform_watch_count;
	/**
	 * Compared as a string; no values are defined in this class.
	 */
	private String live_status;
	/**
	 * Two separate stream addresses are kept. A player chooses between live_url and hls_url;
	 * either may be null.
	 */
	private String live_url;
	private String hls_url;

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getSource_anchor_head_cover() {
		return source_anchor_head_cover;
	}

	public void setSource_anchor_head_cover(String source_anchor_head_cover) {
		this.source_anchor_head_cover = source_anchor_head_cover;
	}

	public String getAnchor_description() {
		return anchor_description;
	}

	public void setAnchor_description(String anchor_description) {
		this.anchor_description = anchor_description;
	}

	public String getHonor_history() {
		return honor_history;
	}

	public void setHonor_history(String honor_history) {
		this.honor_history = honor_history;
	}

	public String getRoom_cover() {
		return room_cover;
	}

	public void setRoom_cover(String room_cover) {
		this.room_cover = room_cover;
	}

	public String getPlatform_watch_count() {
		return platform_watch_count;
	}

	public void setPlatform_watch_count(String platform_watch_count) {
		this.platform_watch_count = platform_watch_count;
	}

	public String getLive_status() {
		return live_status;
	}

	public void setLive_status(String live_status) {
		this.live_status = live_status;
	}

	public String getLive_url() {
		return live_url;
	}

	public void setLive_url(String live_url) {
		this.live_url = live_url;
	}

	public String getHls_url() {
		return hls_url;
	}

	public void setHls_url(String hls_url) {
		this.hls_url = hls_url;
	}
}
