/*
 * Wraps a reply whose payload is a list of entries, each with an id, a title, a description, a
 * publish time, a picture link and a video link, all kept as strings.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 文章列表
 */
public class InfoItemModel extends BaseModel {
	private ArrayList<InfoItemMasterModel> data;

	public ArrayList<InfoItemMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<InfoItemMasterModel> data) {
		this.data = data;
	}

	public static class InfoItemMasterModel {
		/**
		 * Kept as a String; any numeric use has to parse it first.
		 */
		private String id;
		private String title;
		private String desc;
		/**
		 * Held as the raw text received; no date parsing happens here.
		 */
		private String published;
		private String pic_url;
		private String video_url;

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
