/*
 * Lazily created singleton that holds the Application and the helpers built from it. init must run
 * first; until then getContext and the helper getters return null, and getPackageName and
 * getDeviceId2 throw. The NetManager is injected separately through setNetManager and stays null
 * until then.
 */
package com.evvenix.app;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 应用相关的上下文
 *
 */
public class AppContext {

	/**
	 * 相关实例
	 */
	private static AppContext instance = null;
	private EmojiBitmapCache imageCache;
	private ActivityRouter dataManager;
	private NetManager netManager;
	private Application application;
	private ActivityRouter activityRouter;

	/**
	 * 获得实例
	 * @return
	 */
	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	private AppContext() {
	}

	public void init(Application application) {
		this.application = application;
		// dataManager and activityRouter are two distinct ActivityRouter instances, so routes
		// registered on one are not visible through the other. Calling init again replaces both
		// and the emoji cache, dropping anything registered before.
		dataManager = new ActivityRouter();
		imageCache = new EmojiBitmapCache(application);
		activityRouter = new ActivityRouter();
	}

	public void setNetManager(NetManager netManager) {
		this.netManager = netManager;
	}

	/**
	 * Application的Context
	 * @return
	 */
	public Context getContext() {
		return application;
	}

	/**
	 * 获取 package name.
	 *
	 * @return packageName the app's name of package.
	 */
	public String getPackageName() {
		return application.getPackageName();
	}

	/**
	 * 获取 Device id.
	 *
	 * @return Device id.
	 */
	public String getDeviceId2() {
		TelephonyManager telephonyManager = (TelephonyManager) application
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获得数据管理工具
	 * @return
	 */
	public ActivityRouter getDataManager() {
		return dataManager;
	}

	/**
	 * 获得网络管理工具
	 * @return
	 */
	public NetManager getNetManager() {
		return netManager;
	}

	/**
	 * 获得emoji表情缓存
	 * @return
	 */
	public EmojiBitmapCache getImageCache() {
		return imageCache;
	}

	public ActivityRouter getActivityRouter() {
		return activityRouter;
	}
}
