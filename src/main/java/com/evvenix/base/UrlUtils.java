/*
 * Follows HTTP redirects by hand, one request per hop for up to five hops, and returns the last
 * address reached.
 */
package com.evvenix.base;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 地址跳转
 */
public class UrlUtils {

	private static final int MAX_REDIRECTS = 5;

	/**
	 * 沿Location跳转，返回最终地址；出错时返回最后得到的地址
	 */
	public static String resolve(String url) {
		String current = url;
		for (int i = 0; i < MAX_REDIRECTS; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(current).openConnection();
				// Automatic redirects are off so that each Location header can be read and
				// resolved here.
				conn.setInstanceFollowRedirects(false);
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				int code = conn.getResponseCode();
				String location = conn.getHeaderField("Location");
				if (code < 300 || code >= 400 || location == null) {
					return current;
				}
				current = new URL(new URL(current), location).toString();
			} catch (IOException e) {
				e.printStackTrace();
				return current;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return current;
	}
}
