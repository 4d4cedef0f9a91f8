/*
 * Holds a catalog response as a list of id and name pairs, one per section, on top of the base
 * envelope.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 某类文章（news等）的栏目
 */
public class CatalogModel extends BaseModel {
	private ArrayList<CatalogMasterModel> data;

	public ArrayList<CatalogMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<CatalogMasterModel> data) {
		this.data = data;
	}

	/**
	 * One section; its id and name are all it carries.
	 */
	public static class CatalogMasterModel {
		private String id;
		private String name;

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
	}
}
