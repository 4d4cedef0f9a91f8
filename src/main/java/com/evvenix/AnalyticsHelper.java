/*
 * Wraps the Umeng analytics and update agents behind static calls, and adds a text loader that
 * reads a cache before falling back to a fetch. The activity hooks report both a page start or end
 * and the session resume or pause. The fragment hooks report only the page, so a fragment's host
 * activity must still call the activity hooks. Page names are the simple class name, so two
 * classes with the same simple name in different packages count as one page.
 */
package com.evvenix;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evvenix.cache.CacheCleaner;
import com.evvenix.support.component.util.AnzoTool;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 分析工具的帮助类
 * 
 * 
 */
public class AnalyticsHelper {
	/**
	 * 更新在线配置参数
	 */
	public static void updateOnlineConfig(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}

	/**
	 * 这是页面被访问的回调，即打开了哪个Activity。
	 * 
	 * @param context
	 */
	public static void onActivityResume(Context context) {
		MobclickAgent.onPageStart(context.getClass().getSimpleName());
		MobclickAgent.onResume(context);
	}

	/**
	 * 这是页面离开的回调，即离开了哪个Activity。
	 * 
	 * @param context
	 */
	public static void onActivityPause(Context context) {
		MobclickAgent.onPageEnd(context.getClass().getSimpleName());
		MobclickAgent.onPause(context);
	}

	/**
	 * 这个方法代表Fragment页面被访问的回调。
	 * 
	 * @param fragment
	 */
	public static void onFragmentResume(Fragment fragment) {
		MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
	}

	/**
	 * 这个方法代表Fragment页面离开的回调。
	 * 
	 * @param fragment
	 */
	public static void onFragmentPause(Fragment fragment) {
		MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
	}

	/**
	 * 自动检查更新
	 */
	public static void checkUpdateAuto(final Context context) {
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 手动检查更新
	 */
	public static void checkUpdateManual(final Context context) {
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Statuses 0 and 2 both open the update dialog, 1 tells the user the app is
				// current, and 3 shows the shared no-network string; any other status is ignored.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					ToastUtils.show(context, "已经是最新的了");
					break;
				case 2:
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 3:
					ToastUtils.show(context, context.getString(com.evvenix.support.component.R.string.NETWORK_NOT_CONNECTED));
					break;
				default:
					break;
				}
			}
		});
	}

	
	public static String loadCachedText(String key, int time,
			Context context) {

		// Returns null without touching the cache when no network is available, so even a cached
		// copy is not returned offline.
		String text = null;
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return text;
		}
		// For a String key, toString returns the key itself; a null key throws here.
		String name = key.toString();
		text = CacheCleaner.getCache(name, time, context);
		// A null or empty cached entry counts as a miss. Only a non-null fetched result is written
		// back under the same key, so a failed fetch leaves the cache untouched and returns null.
		if (TextUtils.isEmpty(text)) {

			text = AnzoTool.test(context);
			
			if (text != null) {
				CacheCleaner.saveCache(name, text, context);
			}
		}

		return text;
	}

}
