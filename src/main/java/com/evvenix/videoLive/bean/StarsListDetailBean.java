/*
 * Holds an anchor's name and live state as text, with no logic.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * One star anchor (liveshow.getstaranchors): live_status "1" while playing.
 */
public class StarsListDetailBean extends BaseBean {

	private String name;
	/**
	 * Compare with the string "1"; null or any other value means not playing.
	 */
	private String live_status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLive_status() {
		return live_status;
	}

	public void setLive_status(String live_status) {
		this.live_status = live_status;
	}
}
