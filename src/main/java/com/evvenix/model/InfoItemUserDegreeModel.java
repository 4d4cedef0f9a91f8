/*
 * Wraps a reply whose payload is a single object. The counts stay strings, while the current
 * user's three flags are primitive booleans that read false when the reply leaves them out.
 */
package com.evvenix.model;

/**
 * 一篇文章的顶、踩、评论数，以及当前用户是否顶过、踩过、收藏过
 */
public class InfoItemUserDegreeModel extends BaseModel {
	private UserDegreeData data;

	public UserDegreeData getData() {
		return data;
	}

	public void setData(UserDegreeData data) {
		this.data = data;
	}

	public static class UserDegreeData {
		/**
		 * The counts are strings, so arithmetic on them needs parsing first. A count the reply
		 * omits stays null, where a number would have read zero.
		 */
		private String good;
		private String bad;
		private String comment;
		/**
		 * A String rather than a boolean, so its meaning rests on the text value the server sends.
		 */
		private String close_comment;
		private boolean user_good;
		private boolean user_bad;
		private boolean user_fav;

		public String getGood() {
			return good;
		}

		public void setGood(String good) {
			this.good = good;
		}

		public String getBad() {
			return bad;
		}

		public void setBad(String bad) {
			this.bad = bad;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getClose_comment() {
			return close_comment;
		}

		public void setClose_comment(String close_comment) {
			this.close_comment = close_comment;
		}

		public boolean getUser_good() {
			return user_good;
		}

		public void setUser_good(boolean user_good) {
			this.user_good = user_good;
		}

		public boolean getUser_bad() {
			return user_bad;
		}

		public void setUser_bad(boolean user_bad) {
			this.user_bad = user_bad;
		}

		public boolean getUser_fav() {
			return user_fav;
		}

		public void setUser_fav(boolean user_fav) {
			this.user_fav = user_fav;
		}
	}
}
