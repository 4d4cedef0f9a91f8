/*
 * Holds the ad list response. Each entry has an id, a picture address, a target name and one
 * parameter object. The parameter object gathers the fields any target may need: item, category
 * type, album, category and role ids.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 新闻页顶部的广告：图片、点开后去的目标（goto_target，item为一篇文章）和目标的参数
 */
public class AdModel extends BaseModel {
	private ArrayList<AdMasterModel> data;

	public ArrayList<AdMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<AdMasterModel> data) {
		this.data = data;
	}

	/**
	 * One ad. goto_target names what tapping opens; goto_param carries the ids used for it.
	 */
	public static class AdMasterModel {
		private String id;
		private String pic_ad_url;
		private String goto_target;
		private ParamModel goto_param;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPic_ad_url() {
			return pic_ad_url;
		}

		public void setPic_ad_url(String pic_ad_url) {
			this.pic_ad_url = pic_ad_url;
		}

		public String getGoto_target() {
			return goto_target;
		}

		public void setGoto_target(String goto_target) {
			this.goto_target = goto_target;
		}

		public ParamModel getGoto_param() {
			return goto_param;
		}

		public void setGoto_param(ParamModel goto_param) {
			this.goto_param = goto_param;
		}
	}

	/**
	 * One object holds the ids for every kind of target. A given ad's target uses only the ones it
	 * needs, such as itemid for an article or roleid for a hero.
	 */
	public static class ParamModel {
		private String itemid;
		private String cattype;
		private String catwordid;
		private String catid;
		private String roleid;

		public String getItemid() {
			return itemid;
		}

		public void setItemid(String itemid) {
			this.itemid = itemid;
		}

		public String getCattype() {
			return cattype;
		}

		public void setCattype(String cattype) {
			this.cattype = cattype;
		}

		public String getCatwordid() {
			return catwordid;
		}

		public void setCatwordid(String catwordid) {
			this.catwordid = catwordid;
		}

		public String getCatid() {
			return catid;
		}

		public void setCatid(String catid) {
			this.catid = catid;
		}

		public String getRoleid() {
			return roleid;
		}

		public void setRoleid(String roleid) {
			this.roleid = roleid;
		}
	}
}
