package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Reply of liveshow.getuserfocusrooms: the rooms the user follows.
 */
public class FocusRoomsListBean extends BaseBean {

	/**
	 * Null when the reply has no data field.
	 */
	private List<FocusRoomsDetailBean> data;

	public List<FocusRoomsDetailBean> getData() {
		return data;
	}

	public void setData(List<FocusRoomsDetailBean> data) {
		this.data = data;
	}
}
