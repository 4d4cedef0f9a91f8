package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of liveshow.getroomdetail: the room.
 */
public class RoomInfoListBean extends BaseBean {

	private RoomInfoBean data;

	public RoomInfoBean getData() {
		return data;
	}

	public void setData(RoomInfoBean data) {
		this.data = data;
	}
}
