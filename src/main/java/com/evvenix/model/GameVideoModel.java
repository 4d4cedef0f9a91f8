/*
 * Wraps a reply whose payload is a list of video entries. Each entry is a plain holder of string
 * fields with getters and setters, and it has no logic of its own. The list stays null until
 * setData runs or the parser fills it.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 专辑里的视频；离线下载的视频也以此保存
 */
public class GameVideoModel extends BaseModel {
	/**
	 * May be null when the reply carries no data, so callers should check before iterating.
	 */
	private ArrayList<GameVideoMasterModel> data;

	public ArrayList<GameVideoMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<GameVideoMasterModel> data) {
		this.data = data;
	}

	public static class GameVideoMasterModel {
		private String item_id;
		private String title;
		private String desc;
		private String published;
		private String pic_url;
		/**
		 * Kept apart from pic_url, so one entry carries both a picture link and a video link.
		 */
		private String video_url;

		public String getItem_id() {
			return item_id;
		}

		public void setItem_id(String item_id) {
			this.item_id = item_id;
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

		public String getPublished() {
			return published;
		}

		public void setPublished(String published) {
			this.published = published;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public String getVideo_url() {
			return video_url;
		}

		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}
	}
}
