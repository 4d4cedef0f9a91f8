/*
 * Holds the single room the reply carries in its data field, the same type a room list holds per
 * entry.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of liveshow.getroomdetail: the room.
 */
public class RoomInfoListBean extends BaseBean {

	private RoomsListDetailBean data;

	public RoomsListDetailBean getData() {
		return data;
	}

	public void setData(RoomsListDetailBean data) {
		this.data = data;
	}
}
