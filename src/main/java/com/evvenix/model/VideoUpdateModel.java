/*
 * Wraps a reply that lists, for each id, when it last changed. Both values stay strings, so
 * comparing times needs numeric parsing.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 各视频专辑（id）最近一次更新的时间（updated，秒）
 */
public class VideoUpdateModel extends BaseModel {
	private ArrayList<VideoUpdateMasterModel> data;

	public ArrayList<VideoUpdateMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<VideoUpdateMasterModel> data) {
		this.data = data;
	}

	public static class VideoUpdateMasterModel {
		private String id;
		/**
		 * Seconds as text. Parse before comparing, because as strings "9" sorts after "10".
		 */
		private String updated;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUpdated() {
			return updated;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}
	}
}
