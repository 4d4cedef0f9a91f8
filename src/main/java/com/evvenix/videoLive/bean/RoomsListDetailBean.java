package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * One live room in the room lists (liveshow.getrooms).
 */
public class RoomsListDetailBean extends BaseBean {

	private String room_id;
	private String title;
	private String anchor;
	private String room_cover;
	private String source_anchor_head_cover;
	private String platform_watch_count;
	private String live_status;

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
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

	public String getRoom_cover() {
		return room_cover;
	}

	public void setRoom_cover(String room_cover) {
		this.room_cover = room_cover;
	}

	public String getSource_anchor_head_cover() {
		return source_anchor_head_cover;
	}

	public void setSource_anchor_head_cover(String source_anchor_head_cover) {
		this.source_anchor_head_cover = source_anchor_head_cover;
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
}
