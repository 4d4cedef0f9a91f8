/*
 * Maps integer type codes to Activity classes in two independent tables and starts the mapped
 * activity through ActivityNavigator, with or without a request code. Routes must be registered
 * before anything is opened; an unregistered code makes each open method return without starting
 * anything.
 */
package com.evvenix.app;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.support.component.util.ActivityNavigator;

import java.util.HashMap;

/**
 * Activity的中转路由通道
 */
public class ActivityRouter {
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	/**
	 * TYPE_A0 to TYPE_A2 share the values 0 to 2 with TYPE_0 to TYPE_2, so a code only has meaning
	 * together with its table: the plain methods use routes, and the Alt methods use altRoutes.
	 */
	public static final int TYPE_A0 = 0;
	public static final int TYPE_A1 = 1;
	public static final int TYPE_A2 = 2;

	private HashMap<Integer, Class> routes = new HashMap<>();
	private HashMap<Integer, Class> altRoutes = new HashMap<>();

	public void registerRoutes(HashMap<Integer, Class> routes, HashMap<Integer, Class> altRoutes) {
		// putAll merges rather than replaces, so repeated registration keeps old entries and a
		// duplicate code takes the newly passed class.
		this.routes.putAll(routes);
		this.altRoutes.putAll(altRoutes);
	}

	public void open(Activity context, int type, Bundle params) {
		Class targetClass = routes.get(type);
		if(targetClass != null) {
			ActivityNavigator.startActivity(context, targetClass, params);
		}
	}
	
	public void openForResult(Activity context, int type, Bundle params, int requestCode) {
		Class targetClass = routes.get(type);
		if(targetClass != null) {
			ActivityNavigator.startActivityForResult(context, targetClass, params,requestCode);
		}
	}

	public void openAlt(Activity context, int type, Bundle params) {
		Class targetClass = altRoutes.get(type);
		if(targetClass != null) {
			ActivityNavigator.startActivity(context, targetClass, params);
		}
	}

	public void openAltForResult(Activity context, int type, Bundle params, int requestCode) {
		Class targetClass = altRoutes.get(type);
		if(targetClass != null) {
			ActivityNavigator.startActivityForResult(context, targetClass, params,requestCode);
		}
	}
}
