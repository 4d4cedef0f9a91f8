/*
 * Keeps the logged-in user, which is read from the "net_manager" preferences as JSON when the
 * object is made and written back by setUserData. logout removes both the user entry and the UGC
 * entry. The login checks and derived values read the user held in memory. jumpToPage starts the
 * activity that routeMap holds for a type id; the map is empty here and is protected.
 */
package com.evvenix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;

import java.util.HashMap;

/**
 * 登录用户的状态，保存在SharedPreferences "net_manager"里；按路由id打开core层的页面
 */
public class NetManager {

	public static final String PREFS_NAME = "net_manager";
	private static final String KEY_USER = "user";
	private static final String KEY_USER_UGC = "user_ugc";

	private SharedPreferences preferences;

	private UserBean.UserMasterBean user;

	protected HashMap<Integer, Class> routeMap = new HashMap<Integer, Class>();

	public NetManager(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// When nothing is saved, user stays null and every check reads as logged out.
		String json = preferences.getString(KEY_USER, null);
		if (json != null) {
			user = JSON.parseObject(json, UserBean.UserMasterBean.class);
		}
	}

	public boolean isLogin() {
		// A user counts as logged in only if it has a non-empty token.
		return user != null && !TextUtils.isEmpty(user.getToken());
	}

	public String getUserId() {
		// Returns an empty string when no one is logged in; getToken does the same.
		return user == null ? "" : user.getUser_id();
	}

	public String getToken() {
		return user == null ? "" : user.getToken();
	}

	/**
	 * @return 登录的用户，没有登录时为null
	 */
	public UserBean.UserMasterBean getUser() {
		return user;
	}

	public boolean isAdmin() {
		// Only the privilege value "1" counts as admin.
		return user != null && "1".equals(user.getPrivilege());
	}

	/**
	 * 注册以来的天数，created为注册时间的秒数
	 */
	public long getUseDays() {
		if (user == null || TextUtils.isEmpty(user.getCreated())) {
			return 0;
		}
		// created is in seconds and is turned into milliseconds. A value that is not a number
		// throws NumberFormatException. Whole days are counted and the rest is dropped: 10 days
		// and 5 hours after created gives 10.
		long created = Long.parseLong(user.getCreated()) * 1000L;
		return (System.currentTimeMillis() - created) / (24L * 60 * 60 * 1000);
	}

	public void setUserData(UserBean.UserMasterBean user) {
		this.user = user;
		// commit writes synchronously, so the saved user is current once this returns.
		preferences.edit().putString(KEY_USER, JSON.toJSONString(user)).commit();
	}

	public void setUserUgc(UserUgcBean.UserUgcDataBean ugc) {
		// The UGC data is only written here; it is never read back in this class.
		preferences.edit().putString(KEY_USER_UGC, JSON.toJSONString(ugc)).commit();
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void logout() {
		user = null;
		preferences.edit().remove(KEY_USER).remove(KEY_USER_UGC).commit();
	}

	/**
	 * 打开路由表里type对应的页面，没有注册的type什么也不做
	 */
	public void jumpToPage(Activity activity, int type, Bundle params) {
		// A type with no registered class opens nothing.
		Class target = routeMap.get(type);
		if (target != null) {
			Intent intent = new Intent(activity, target);
			if (params != null) {
				intent.putExtras(params);
			}
			activity.startActivity(intent);
		}
	}
}
