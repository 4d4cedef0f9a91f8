/*
 * Carries a list of GameBindData records on top of whatever BaseBean provides. Each record is a
 * flat set of seventeen string properties, each read and written through a plain getter and setter
 * pair. Nothing here parses, validates or relates the properties to one another, so callers decide
 * what each string means and convert it themselves.
 */
package com.evvenix.bean;

import java.util.ArrayList;

public class GameBindBean extends BaseBean {

	/**
	 * Null until setData runs; no empty list is created by default.
	 */
	private ArrayList<GameBindData> data;

	/**
	 * Returns the stored list itself rather than a copy, so adding or removing entries through the
	 * result changes this bean's data.
	 */
	public ArrayList<GameBindData> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setData(ArrayList<GameBindData> data) {
		this.data = data;
	}

	/**
	 * Static nested, so records can be built without an enclosing GameBindBean; a record is linked
	 * to one only by sitting in that bean's list.
	 */
	public static class GameBindData {
		/**
		 * Every property is a String with no initializer, so each getter returns null until its
		 * setter is called.
		 */
		private String inputtips;
		private String inputlen;
		private String inputregex;
		private String id;
		private String gamealias;
		private String name;
		private String alias;
		private String inputtype;
		private String bindinputfield;
		private String simpledata;
		private String datasourcetable;
		private String apiname;
		private String sourcekeyfield;
		private String showorder;
		private String inputrequired;
		private String gototemplate;
		private String showfield;

		public String getInputregex() {
			return inputregex;
		}

		/**
		 * The string is stored as given; nothing in this class compiles or checks it.
		 */
		public void setInputregex(String inputregex) {
			this.inputregex = inputregex;
		}

		public String getInputlen() {
			return inputlen;
		}

		public void setInputlen(String inputlen) {
			this.inputlen = inputlen;
		}

		public String getInputtips() {
			return inputtips;
		}

		public void setInputtips(String inputtips) {
			this.inputtips = inputtips;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getGamealias() {
			return gamealias;
		}

		public void setGamealias(String gamealias) {
			this.gamealias = gamealias;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAlias() {
			return alias;
		}

		public void setAlias(String alias) {
			this.alias = alias;
		}

		public String getInputtype() {
			return inputtype;
		}

		public void setInputtype(String inputtype) {
			this.inputtype = inputtype;
		}

		public String getBindinputfield() {
			return bindinputfield;
		}

		public void setBindinputfield(String bindinputfield) {
			this.bindinputfield = bindinputfield;
		}

		public String getSimpledata() {
			return simpledata;
		}

		public void setSimpledata(String simpledata) {
			this.simpledata = simpledata;
		}

		public String getDatasourcetable() {
			return datasourcetable;
		}

		public void setDatasourcetable(String datasourcetable) {
			this.datasourcetable = datasourcetable;
		}

		public String getApiname() {
			return apiname;
		}

		public void setApiname(String apiname) {
			this.apiname = apiname;
		}

		public String getSourcekeyfield() {
			return sourcekeyfield;
		}

		public void setSourcekeyfield(String sourcekeyfield) {
			this.sourcekeyfield = sourcekeyfield;
		}

		public String getShoworder() {
			return showorder;
		}

		public void setShoworder(String showorder) {
			this.showorder = showorder;
		}

		public String getInputrequired() {
			return inputrequired;
		}

		public void setInputrequired(String inputrequired) {
			this.inputrequired = inputrequired;
		}

		public String getGototemplate() {
			return gototemplate;
		}

		public void setGototemplate(String gototemplate) {
			this.gototemplate = gototemplate;
		}

		public String getShowfield() {
			return showfield;
		}

		public void setShowfield(String showfield) {
			this.showfield = showfield;
		}

	}
}
