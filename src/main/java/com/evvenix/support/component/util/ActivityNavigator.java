/*
 * Thin helpers for opening and closing activities. Each overload that builds an Intent, from a
 * class or a class name, copies the optional extras into it and hands it to the Intent-taking
 * startActivity, which adds the new-task flag when the context is not an activity. The for-result
 * overloads go straight to the activity, and finishWithResult sets a result before finishing.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ActivityNavigator {

	public static void startActivity(Context context, Class<?> target) {
		startActivity(context, new Intent(context, target));
	}

	public static void startActivity(Context context, Class<?> target, Bundle extras) {
		Intent intent = new Intent(context, target);
		if (extras != null) {
			// A null Bundle is skipped rather than passed on, so callers may pass null for no
			// extras.
			intent.putExtras(extras);
		}
		startActivity(context, intent);
	}

	/**
	 * 按类名打开页面
	 */
	public static void startActivity(Context context, String className, Bundle extras) {
		Intent intent = new Intent();
		// The class name is looked up in the package of the given context.
		intent.setClassName(context, className);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(context, intent);
	}

	public static void startActivity(Context context, Intent intent) {
		// A context that is not an activity can only start a page in a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> target, int requestCode) {
		// requestCode comes back in the activity's onActivityResult so it can tell this result
		// from others.
		activity.startActivityForResult(new Intent(activity, target), requestCode);
	}

	public static void startActivityForResult(Activity activity, Class<?> target, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * 带结果关闭页面，extras为null时不附带数据
	 */
	public static void finishWithResult(Activity activity, int resultCode, Bundle extras) {
		Intent data = new Intent();
		if (extras != null) {
			data.putExtras(extras);
		}
		// A non-null Intent is set even without extras, so the receiver always gets data, possibly
		// empty; setResult has to come before finish for the result to be delivered.
		activity.setResult(resultCode, data);
		activity.finish();
	}
}
