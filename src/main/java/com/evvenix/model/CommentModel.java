/*
 * Holds a comment list response. Each entry ties a comment's text and creation time to the item it
 * belongs to, by item id and title, and to its author's id, nickname and avatar.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class CommentModel extends BaseModel {
	private ArrayList<CommentMasterModel> data;

	public ArrayList<CommentMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<CommentMasterModel> data) {
		this.data = data;
	}

	/**
	 * Every field is a string, ids and created included, so ordering by time or id compares text
	 * unless the values are parsed first.
	 */
	public static class CommentMasterModel {
		private String item_id;
		private String title;
		private String user_id;
		private String nickname;
		private String user_avatar;
		private String content;
		private String created;

		public String getItem_id() {
			return item_id;
		}

		public void setItem_id(String item_id) {
			this.item_id = item_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getUser_avatar() {
			return user_avatar;
		}

		public void setUser_avatar(String user_avatar) {
			this.user_avatar = user_avatar;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}
	}
}
