/*
 * Wraps a reply whose payload is a list of hero entries. Every field of an entry, including skill,
 * gift and intro, is kept as a plain string with no parsing or checking, so any structure inside
 * those strings is left to whoever reads them.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 英雄资料
 */
public class HeroModel extends BaseModel {
	private ArrayList<HeroMasterModel> data;

	public ArrayList<HeroMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<HeroMasterModel> data) {
		this.data = data;
	}

	/**
	 * Every field is a String, id included, so comparing two ids needs equals rather than ==.
	 */
	public static class HeroMasterModel {
		private String id;
		private String name;
		/**
		 * Kept beside name as a separate field; nothing here derives one from the other.
		 */
		private String enname;
		private String attr;
		private String skill;
		private String gift;
		private String intro;
		private String pic;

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

		public String getEnname() {
			return enname;
		}

		public void setEnname(String enname) {
			this.enname = enname;
		}

		public String getAttr() {
			return attr;
		}

		public void setAttr(String attr) {
			this.attr = attr;
		}

		public String getSkill() {
			return skill;
		}

		public void setSkill(String skill) {
			this.skill = skill;
		}

		public String getGift() {
			return gift;
		}

		public void setGift(String gift) {
			this.gift = gift;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}
	}
}
