package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Reply of liveshow.getrooms: one page of rooms.
 */
public class RoomsListBean extends BaseBean {

	/**
	 * Null when the reply has no data field.
	 */
	private List<RoomsListDetailBean> data;

	public List<RoomsListDetailBean> getData() {
		return data;
	}

	public void setData(List<RoomsListDetailBean> data) {
		this.data = data;
	}
}
