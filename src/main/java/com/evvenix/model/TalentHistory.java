/*
 * Records one saved talent selection for a hero: a name, heroId, timestamp, three point counts and
 * a list of SkillHistory entries. SkillHistory holds each skill's id, name, type, learned_level
 * and state, and can be built empty or with all five values at once.
 */
package com.evvenix.model;

import java.util.ArrayList;

public class TalentHistory {

	/**
	 * version is static and non-final, so it is one value shared by every instance; changing it
	 * affects all of them, and it is not stored per record.
	 */
	public static String version = "101";
	
	private String name;
	private int heroId;
	/**
	 * timestamp is a long, so it holds values beyond int range without overflow.
	 */
	private long timestamp;
	private int offensivePoint;
	private int defensivePoint;
	private int commonPoint;
	/**
	 * data starts as null, and the setter keeps the caller's own list, so later changes to that
	 * list show up here.
	 */
	private ArrayList<SkillHistory> data;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getHeroId() {
		return heroId;
	}
	public void setHeroId(int heroId) {
		this.heroId = heroId;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public int getOffensivePoint() {
		return offensivePoint;
	}
	public void setOffensivePoint(int offensivePoint) {
		this.offensivePoint = offensivePoint;
	}
	public int getDefensivePoint() {
		return defensivePoint;
	}
	public void setDefensivePoint(int defensivePoint) {
		this.defensivePoint = defensivePoint;
	}
	public int getCommonPoint() {
		return commonPoint;
	}
	public void setCommonPoint(int commonPoint) {
		this.commonPoint = commonPoint;
	}
	public ArrayList<SkillHistory> getData() {
		return data;
	}
	public void setData(ArrayList<SkillHistory> data) {
		this.data = data;
	}
	public static class SkillHistory {
		private int id;
		private String name;
		private String type;
		private int learned_level;
		private int state;
		
		/**
		 * The empty constructor leaves id, learned_level and state at 0, and name and type null.
		 */
		public SkillHistory() {
			super();
		}
		
		public SkillHistory(int id, String name, String type, int learned_level, int state) {
			super();
			this.id = id;
			this.name = name;
			this.type = type;
			this.learned_level = learned_level;
			this.state = state;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getLearned_level() {
			return learned_level;
		}
		public void setLearned_level(int learned_level) {
			this.learned_level = learned_level;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
	}
}
