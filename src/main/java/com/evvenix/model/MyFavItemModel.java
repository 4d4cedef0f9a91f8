/*
 * Wraps a reply whose payload is a list of entries shaped like the article entries, but keyed by
 * item_id and stamped with created instead of published.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 用户收藏的文章
 */
public class MyFavItemModel extends BaseModel {
	private ArrayList<MyFavItemMasterModel> data;

	public ArrayList<MyFavItemMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<MyFavItemMasterModel> data) {
		this.data = data;
	}

	public static class MyFavItemMasterModel {
		/**
		 * Named item_id, so a reply that sends the key id instead would leave this field null.
		 */
		private String item_id;
		private String title;
		private String desc;
		/**
		 * Kept as the raw text received; nothing parses it into a time.
		 */
		private String created;
		private String pic_url;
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

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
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
