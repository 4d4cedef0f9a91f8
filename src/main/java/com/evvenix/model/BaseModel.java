/*
 * Both fields are plain strings, so a success check compares text, as in "200".equals(getCode()).
 */
package com.evvenix.model;

/**
 * 旧版接口回答的外层：code（成功为"200"）和message，各模型在此之上加自己的data
 */
public class BaseModel {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
