/*
 * Wraps a reply listing pictures, each with a full-size link and a thumbnail link kept as strings.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 壁纸列表：原图和缩略图地址
 */
public class WallModel extends BaseModel {
	private ArrayList<WallMasterModel> data;

	public ArrayList<WallMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<WallMasterModel> data) {
		this.data = data;
	}

	public static class WallMasterModel {
		private String pic_url;
		/**
		 * Set independently of pic_url; either one can be null if the reply omits it.
		 */
		private String pic_thumb_url;

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public String getPic_thumb_url() {
			return pic_thumb_url;
		}

		public void setPic_thumb_url(String pic_thumb_url) {
			this.pic_thumb_url = pic_thumb_url;
		}
	}
}
