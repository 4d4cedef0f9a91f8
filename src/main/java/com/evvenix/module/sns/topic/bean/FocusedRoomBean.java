package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;

/**
 * Reply of liveshow.isfocusroom: whether the user follows the room and has its reminder on.
 */
public class FocusedRoomBean extends BaseBean {

	/**
	 * Holds the detail object. It is null until set, so check it before reading the follow state.
	 */
	private FocusRoomsDetailBean data;

	public FocusRoomsDetailBean getData() {
		return data;
	}

	public void setData(FocusRoomsDetailBean data) {
		this.data = data;
	}
}
