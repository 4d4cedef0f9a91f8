/*
 * Opens a GET connection with 15-second connect and 30-second read timeouts, asking for gzip. It
 * returns the response body, wrapped in a GZIPInputStream when the reply says it is gzip-encoded.
 */
package com.evvenix.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 按GET打开一个地址的内容；服务器以gzip压缩回答时返回解压的GZIPInputStream
 */
public class HttpHelper {

	/**
	 * useCaches为false时不用HTTP缓存里的回答
	 */
	public static InputStream openStream(String url, boolean useCaches) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setUseCaches(useCaches);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Accept-Encoding", "gzip");
		InputStream in = conn.getInputStream();
		// The constant comes first, so a reply with no Content-Encoding (null) returns the raw
		// stream.
		return "gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(in) : in;
	}
}
