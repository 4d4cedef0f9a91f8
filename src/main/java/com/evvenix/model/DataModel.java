/*
 * Wraps a reply whose whole payload is one string, read through getData.
 */
package com.evvenix.model;

/**
 * data为一个字符串的回答，例如新评论的id或热门评论的内容
 */
public class DataModel extends BaseModel {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
