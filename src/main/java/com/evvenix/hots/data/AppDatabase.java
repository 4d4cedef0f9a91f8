/*
 * Sends string key reads and writes to one of two stores. The four user keys read and write fields
 * of the user object that NetManager holds. Every other key goes to a private SharedPreferences
 * file. The preferences handle is a static field set by the constructor, so an instance must be
 * built before other keys are used. Until then getValue returns null, while putValue and remove
 * use the handle without a check.
 */
package com.evvenix.hots.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.app.AppContext;
import com.evvenix.app.NetManager;
import com.evvenix.bean.UserBean;

/**
 * 旧版页面的键值存储。登录用户的userid、token、nickname、avatar就是NetManager保存的那个用户：
 * 读写这几个键即读写它；其他键（如third_login）存在SharedPreferences "app_database"里。
 * 没有值时返回null。
 */
public class AppDatabase {

	private static final String PREFS_NAME = "app_database";

	private static SharedPreferences preferences;

	public AppDatabase(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing NetManager or user gives null for every user key. A user key not matched earlier
	 * in the chain reads the avatar.
	 */
	public static String getValue(String key) {
		NetManager netManager = AppContext.getInstance().getNetManager();
		if (isUserKey(key)) {
			UserBean.UserMasterBean user = netManager == null ? null : netManager.getUser();
			if (user == null) {
				return null;
			}
			if ("userid".equals(key)) {
				return user.getUser_id();
			} else if ("token".equals(key)) {
				return user.getToken();
			} else if ("nickname".equals(key)) {
				return user.getNickname();
			}
			return user.getAvatar();
		}
		return preferences == null ? null : preferences.getString(key, null);
	}

	/**
	 * When no user is held, a new one is created with just this field set and handed back whole to
	 * NetManager.
	 */
	public static void putValue(String key, String value) {
		if (isUserKey(key)) {
			NetManager netManager = AppContext.getInstance().getNetManager();
			UserBean.UserMasterBean user = netManager.getUser();
			if (user == null) {
				user = new UserBean.UserMasterBean();
			}
			if ("userid".equals(key)) {
				user.setUser_id(value);
			} else if ("token".equals(key)) {
				user.setToken(value);
			} else if ("nickname".equals(key)) {
				user.setNickname(value);
			} else {
				user.setAvatar(value);
			}
			netManager.setUserData(user);
		} else {
			// commit writes to disk on the calling thread before returning.
			preferences.edit().putString(key, value).commit();
		}
	}

	/**
	 * 删掉userid即退出登录
	 */
	public static void remove(String key) {
		// Removing token, nickname or avatar does nothing. Only userid clears the user, through
		// logout.
		if ("userid".equals(key)) {
			AppContext.getInstance().getNetManager().logout();
		} else if (!isUserKey(key)) {
			preferences.edit().remove(key).commit();
		}
	}

	/**
	 * 键值存在构造时打开的SharedPreferences里，没有要先建的表
	 */
	public void initialize() {
	}

	/**
	 * 数据都已随写入保存，关闭时没有要做的
	 */
	public void close() {
	}

	private static boolean isUserKey(String key) {
		return "userid".equals(key) || "token".equals(key) || "nickname".equals(key) || "avatar".equals(key);
	}
}
