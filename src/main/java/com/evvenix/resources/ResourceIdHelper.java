/*
 * Looks up resource ids by name in the app's own package for six types: layout, string, drawable,
 * style, view id and colour. Each method calls Resources.getIdentifier, which returns 0 when no
 * resource has that name. Any exception is printed and swallowed and -1 is returned, so callers
 * must treat both 0 and -1 as not found.
 */
package com.evvenix.resources;

import android.content.Context;

public class ResourceIdHelper {
	/**
	 * Pass the bare name, such as "activity_flash", because the type and package are supplied
	 * here.
	 */
	public static int getLayoutId(Context context, String name) {
		int res = -1;
		try {
			res = context.getResources().getIdentifier(name, "layout", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static int getStringId(Context context, String name) {
		int res = -1;
		try {
			res = context.getResources().getIdentifier(name, "string", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static int getDrawableId(Context context, String name) {
		int res = -1;
		try {
			res = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static int getStyleId(Context context, String name) {
		int res = -1;
		try {
			res = context.getResources().getIdentifier(name, "style", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static int getViewId(Context context, String name) {
		int res = -1;
		try {
			res = context.getResources().getIdentifier(name, "id", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static int getColorId(Context context, String name) {
		int res = -1;
		try {
			res = context.getResources().getIdentifier(name, "color", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
