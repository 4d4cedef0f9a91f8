/*
 * Turns each broadcast it receives into a call on the download manager. It looks up the currently
 * active network through ConnectivityManager and passes that NetworkInfo to
 * OfflineDownloadManager.onNetworkChanged; the value is null when no network is active.
 */
package com.evvenix.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {
	protected Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        OfflineDownloadManager.getInstance().onNetworkChanged(networkInfo);
	}
}
