/*
 * Wraps a login reply. fastjson maps the payload's user_id key onto userid through the annotated
 * accessors, while the other fields bind by their own names.
 */
package com.evvenix.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 登录的回答：用户的id、昵称、头像和token；第三方登录时nickEnable说明所给昵称是否可用。
 * 字段名与UserBean.UserMasterBean相同，同一份登录回答两边都能解析
 */
public class LoginModel extends BaseModel {
	private LoginMasterModel data;

	public LoginMasterModel getData() {
		return data;
	}

	public void setData(LoginMasterModel data) {
		this.data = data;
	}

	public static class LoginMasterModel {
		private String userid;
		private String nickname;
		private String token;
		private String avatar;
		/**
		 * A primitive boolean, so it reads false when the reply omits it.
		 */
		private boolean nickEnable;

		/**
		 * The getter and the setter both carry user_id; changing only one would make parsing and
		 * serialized output use different keys.
		 */
		@JSONField(name = "user_id")
		public String getUserid() {
			return userid;
		}

		@JSONField(name = "user_id")
		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public boolean getNickEnable() {
			return nickEnable;
		}

		public void setNickEnable(boolean nickEnable) {
			this.nickEnable = nickEnable;
		}
	}
}
