/*
 * Groups helpers that read app details (version, channel, data package version, user agent, device
 * identifiers) from the context and build configuration, switch a playback screen to full screen,
 * and draw a view into a bitmap and save it as JPEG. The version and device getters fall back to
 * "" or 0 instead of throwing when the information cannot be read, so their results can be
 * concatenated without null checks.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.evvenix.AppConfig;
import com.evvenix.app.NetManager;
import com.evvenix.hots.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 应用、设备信息与图片工具
 */
public class BitmapUtil {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Null is passed on to the callers here, which read it as an unknown version.
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Both a missing package and a missing versionName become "".
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 应用包名，也是应用内广播的action
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 发布渠道
	 */
	public static String getChannel(Context context) {
		// The context is not used; the channel is fixed at build time by the product flavor.
		return BuildConfig.FLAVOR;
	}

	/**
	 * 本地数据包版本，没有时为"0"；DataUpdateManager用NetManager.putString保存它
	 */
	public static String getDataVersion(Context context) {
		// Read from the same preferences file NetManager writes, so the file name and key must
		// match on both sides.
		return context.getSharedPreferences(NetManager.PREFS_NAME, Context.MODE_PRIVATE)
				.getString(AppConfig.LOCAL_DATA_VERSION_KEY, "0");
	}

	/**
	 * 在WebView原有UA后加上应用标识
	 */
	public static String getUserAgent(Context context, String userAgent) {
		// E.g. a WebView agent "UA" becomes "UA <package>/<versionName>", with nothing after the
		// slash when the version is unknown.
		return userAgent + " " + context.getPackageName() + "/" + getVersionName(context);
	}

	public static String getAppInfo(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Gives "<package> <versionName> (<versionCode>) <channel>", with 0 as the code when the
		// package info cannot be read.
		return context.getPackageName() + " " + getVersionName(context)
				+ " (" + (info == null ? 0 : info.versionCode) + ") " + getChannel(context);
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without the phone-state permission; the catch
			// below turns that into "".
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			// no permission or no telephony
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			// The application context is used for the Wi-Fi service so the lookup does not hold on
			// to an activity.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 播放页全屏：隐藏状态栏
	 */
	public static void applyFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window flag hides the status bar and the layout flag lets content lay out where the
		// bar was.
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	/**
	 * 把view当前的样子画成图片；withBackground时先铺白底
	 */
	public static Bitmap getViewBitmap(View view, boolean withBackground) {
		// At least 1x1 because Bitmap.createBitmap rejects a zero width or height, as a view that
		// has not been laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (withBackground) {
			// Without the white fill, pixels the view does not paint stay transparent.
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 保存到图片目录下，返回文件路径
	 */
	public static String saveBitmap(Bitmap bitmap) {
		// The millisecond timestamp keeps names distinct between calls made at different times.
		return saveBitmap(bitmap, AppConfig.imageDir, "share_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 保存为JPEG，返回文件路径；bitmap为null或写入失败时返回""
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return "";
		}
		File folder = new File(dir);
		// A failed mkdirs is not checked here; it shows up as an exception on opening the file and
		// gives "".
		folder.mkdirs();
		File file = new File(folder, fileName);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Quality 90 on the 0 to 100 scale.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
