/*
 * Wraps an upload reply whose single string payload is read through getData.
 */
package com.evvenix.model;

/**
 * 上传文件的回答：data为文件的地址
 */
public class PostFileModel extends BaseModel {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
