/*
 * Wraps one master item; data starts as an empty instance, so getData returns non-null unless null
 * is set.
 */
package com.evvenix.model;

public class InfoDetailModel extends BaseModel {
	
	private InfoItemModel.InfoItemMasterModel data = new InfoItemModel.InfoItemMasterModel();
	
	public InfoItemModel.InfoItemMasterModel getData() {
		return data;
	}
	
	public void setData(InfoItemModel.InfoItemMasterModel data) {
		this.data = data;
	}
}
