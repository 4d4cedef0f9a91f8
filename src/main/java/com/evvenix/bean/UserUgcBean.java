/*
 * Wraps one UserUgcDataBean under BaseBean; the record holds four String properties with plain
 * accessors and no defaults.
 */
package com.evvenix.bean;

public class UserUgcBean extends BaseBean{

	private UserUgcDataBean data ;
	
	public UserUgcDataBean getData() {
		return data;
	}
	public void setData(UserUgcDataBean data) {
		this.data = data;
	}
	
	/**
	 * Each of the four fields starts null and its setter stores the given string unchanged;
	 * getters are grouped before setters but pair one to one by name.
	 */
	public static class UserUgcDataBean {
		private String user_topic ; 
		private String user_reply ;
		private String gameinfo ;
		private String gamecard ;
		
		public String getUser_topic() {
			return user_topic;
		}
		public String getUser_reply() {
			return user_reply;
		}
		public String getGameinfo() {
			return gameinfo;
		}
		public String getGamecard() {
			return gamecard;
		}
		public void setUser_topic(String user_topic) {
			this.user_topic = user_topic;
		}
		public void setUser_reply(String user_reply) {
			this.user_reply = user_reply;
		}
		public void setGameinfo(String gameinfo) {
			this.gameinfo = gameinfo;
		}
		public void setGamecard(String gamecard) {
			this.gamecard = gamecard;
		}

	}
	
}
