/*
 * Keeps a single process-wide broadcast receiver for the download action. register creates and
 * registers it only while none is held, and unregister releases it and clears the field so a later
 * register can create a fresh one. On receipt the receiver only logs the action, and it ignores
 * null intents and any other action.
 */
package com.evvenix.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evvenix.anzoplayer.widget.LogUtils;

public class DownloadActionReceiver {

	private static final String TAG = DownloadActionReceiver.class.getSimpleName();
	public static final String ACTION_DOWNLOAD = "com.evvenix.download";
	
	private static BroadcastReceiver receiver = null;

	/**
	 * 注册下载广播接收器,已注册时不重复注册
	 * @param context
	 */
	public static void register(Context context){
		if(receiver == null){
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent == null){
						return;
					}
					if(ACTION_DOWNLOAD.equals(intent.getAction())){
						LogUtils.debug(TAG, intent.getAction());
					}
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD);
			context.registerReceiver(receiver, filter);
		}
	}

	public static void unregister(Context context){
		if(receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
