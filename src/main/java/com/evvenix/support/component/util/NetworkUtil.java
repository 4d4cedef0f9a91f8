/*
 * Reports connectivity from the active network given by ConnectivityManager, shows a toast when
 * there is none, and downloads a URL to a file. The three status queries share getActiveInfo, so
 * each treats a missing manager or network as not connected.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.support.component.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态
 */
public class NetworkUtil {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// Having an active network is not enough; it must also report connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * @return "wifi", "mobile" or "none"
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi, ethernet included, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * 提示网络不可用
	 */
	public static void showNetworkTip(Context context) {
		ToastUtils.show(context, context.getString(R.string.NETWORK_NOT_CONNECTED));
	}

	/**
	 * 检查网络，不可用时给出提示
	 */
	public static boolean checkNetwork(Context context) {
		// Returns the check's result so callers can stop right after the tip is shown.
		boolean available = isNetworkAvailable(context);
		if (!available) {
			showNetworkTip(context);
		}
		return available;
	}

	/**
	 * 下载url到file，成功返回true
	 */
	public static boolean downloadFile(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Only status 200 counts; any other code returns false before the file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File parent = file.getParentFile();
			if (parent != null) {
				// Missing parent directories are created; a failure there surfaces when the file
				// is opened.
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				FileSizeUtils.copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			// Any failure, including one mid-copy, returns false; bytes already written stay in
			// the file.
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				// Disconnect runs on every path once a connection exists.
				conn.disconnect();
			}
		}
	}
}
