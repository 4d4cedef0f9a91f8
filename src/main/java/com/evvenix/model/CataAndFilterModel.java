/*
 * Holds a two-level response. Each top entry is a video category with an id and a name. The list
 * named catword_id holds that category's album objects, not ids.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 视频的分类，每个分类带它的专辑（catword_id）
 */
public class CataAndFilterModel extends BaseModel {
	private ArrayList<CataAndFilterMasterModel> data;

	public ArrayList<CataAndFilterMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<CataAndFilterMasterModel> data) {
		this.data = data;
	}

	public static class CataAndFilterMasterModel {
		private String id;
		private String name;
		private ArrayList<CataAndFilterSlaveModel> catword_id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<CataAndFilterSlaveModel> getCatword_id() {
			return catword_id;
		}

		public void setCatword_id(ArrayList<CataAndFilterSlaveModel> catword_id) {
			this.catword_id = catword_id;
		}
	}

	/**
	 * One album: id, name, description and picture address. It holds no category id; that comes
	 * from the enclosing category entry.
	 */
	public static class CataAndFilterSlaveModel {
		private String id;
		private String name;
		private String desc;
		private String pic_url;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}
	}
}
