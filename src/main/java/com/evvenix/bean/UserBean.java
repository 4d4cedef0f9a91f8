/*
 * Wraps a single UserMasterBean under BaseBean. The record is a mutable set of String properties
 * plus one int and one boolean, each read and written through accessors, and it can be copied with
 * clone. A few properties start with non-null defaults, so a freshly built record differs from one
 * whose values were all left null; the rest stay null until set.
 */
package com.evvenix.bean;

public class UserBean extends BaseBean {

	/**
	 * Null until setData runs; getData hands back this same object, so edits made through it
	 * change this bean.
	 */
	private UserMasterBean data;

	public UserMasterBean getData() {
		return data;
	}

	public void setData(UserMasterBean data) {
		this.data = data;
	}

	/**
	 * Implements Cloneable so the super.clone call in clone copies the fields instead of throwing.
	 */
	public static class UserMasterBean implements Cloneable {
		private String phone;
		/**
		 * Starts as an empty string, as do token and nickname, so reading these before any setter
		 * gives "" rather than null.
		 */
		private String user_id = "";
		private String avatar;
		private String avatar_small;
		private String smax;
		private String token = "";
		private String nickname = "";
		private String email;
		private String qq;
		private String birth;
		/**
		 * Primitive int, so it reads 0 until set and can never be null.
		 */
		private int sex;
		private String city;
		private String signature;
		private String gps;
		private String publishes;
		private String fans;
		private String attentions;
		private String photos;
		private String created;
		private String reject_stranger_msg = "1"; // 是否拒绝陌生人的消息
		/**
		 * Defaults to "0", and privilege below starts the same way; the other String fields
		 * without an initializer start as null.
		 */
		private String notify_type = "0";

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getUserLogoFrameId() {
			return userLogoFrameId;
		}

		public void setUserLogoFrameId(String userLogoFrameId) {
			this.userLogoFrameId = userLogoFrameId;
		}

		public String getAvatar_small() {
			return avatar_small;
		}

		public void setAvatar_small(String avatar_small) {
			this.avatar_small = avatar_small;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getReject_stranger_msg() {
			return reject_stranger_msg;
		}

		public void setReject_stranger_msg(String reject_stranger_msg) {
			this.reject_stranger_msg = reject_stranger_msg;
		}

		public String getNotify_type() {
			return notify_type;
		}

		public void setNotify_type(String notify_type) {
			this.notify_type = notify_type;
		}

		public boolean isThird_part_user() {
			return third_part_user;
		}

		public void setThird_part_user(boolean third_part_user) {
			this.third_part_user = third_part_user;
		}

		public String getUser_ver() {
			return user_ver;
		}

		public void setUser_ver(String user_ver) {
			this.user_ver = user_ver;
		}

		public String getEmoji() {
			return emoji;
		}

		public void setEmoji(String emoji) {
			this.emoji = emoji;
		}

		/**
		 * Although declared after the methods, these fields still get their initial values when a
		 * record is constructed, the same as the fields above.
		 */
		private String privilege = "0";

		private String thirdPlatformUser;

		private String userLogoFrameId; //个人头像框id

		/**
		 * Public with a default of false; because it is public, writes can bypass
		 * setThird_part_user and isThird_part_user.
		 */
		public boolean third_part_user = false;

		private String user_fav;

		private String attented_me;

		private String attented_user;

		private String user_ver;

		private String user_reply;

		private String emoji;

		/**
		 * Object.clone makes a shallow field-by-field copy; since the fields are Strings, an int
		 * and a boolean, the copy and the original share no objects that either can change, so
		 * setting a field on one leaves the other as it was. The result is typed Object, so
		 * callers cast it back to UserMasterBean.
		 */
		@Override
		public Object clone() {
			// Stays null if super.clone throws, and that null is what the method then returns.
			UserMasterBean o = null;
			try {
				o = (UserMasterBean) super.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println(e.toString());
			}
			return o;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getSmax() {
			return smax;
		}

		public void setSmax(String smax) {
			this.smax = smax;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getBirth() {
			return birth;
		}

		public void setBirth(String birth) {
			this.birth = birth;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getGps() {
			return gps;
		}

		public void setGps(String gps) {
			this.gps = gps;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getPublishes() {
			return publishes;
		}

		public void setPublishes(String publishes) {
			this.publishes = publishes;
		}

		public String getAttentions() {
			return attentions;
		}

		public void setAttentions(String attentions) {
			this.attentions = attentions;
		}

		public String getFans() {
			return fans;
		}

		public void setFans(String fans) {
			this.fans = fans;
		}

		public String getPhotos() {
			return photos;
		}

		public void setPhotos(String photos) {
			this.photos = photos;
		}

		public String getPrivilege() {
			return privilege;
		}

		public void setPrivilege(String privilege) {
			this.privilege = privilege;
		}

		public String getThirdPlatformUser() {
			return thirdPlatformUser;
		}

		public void setThirdPlatformUser(String thirdPlatformUser) {
			this.thirdPlatformUser = thirdPlatformUser;
		}

		public String getUser_fav() {
			return user_fav;
		}

		public void setUser_fav(String user_fav) {
			this.user_fav = user_fav;
		}

		public String getAttented_me() {
			return attented_me;
		}

		public void setAttented_me(String attented_me) {
			this.attented_me = attented_me;
		}

		public String getAttented_user() {
			return attented_user;
		}

		public void setAttented_user(String attented_user) {
			this.attented_user = attented_user;
		}

		public String getUser_reply() {
			return user_reply;
		}

		public void setUser_reply(String user_reply) {
			this.user_reply = user_reply;
		}
	}

}
