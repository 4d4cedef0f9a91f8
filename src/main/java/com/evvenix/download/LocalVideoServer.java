/*
 * serve maps each request path to a file under the download root and streams it with a MIME type
 * taken from its extension; launch keeps a single started instance.
 */
package com.evvenix.download;

import com.evvenix.base.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * 本地视频服务器：在localhost:18888上提供离线下载的根目录，离线m3u8的播放列表和分段由它供给播放器。
 * 随离线下载引擎启动一次
 */
public class LocalVideoServer extends NanoHTTPD {

	public static final int PORT = 18888;

	private static LocalVideoServer server;

	private LocalVideoServer() {
		super("localhost", PORT);
	}

	public static synchronized void launch() {
		if (server == null) {
			server = new LocalVideoServer();
			try {
				server.start();
			} catch (IOException e) {
				e.printStackTrace();
				// Dropping the failed server lets a later launch try to bind again.
				server = null;
			}
		}
	}

	@Override
	public Response serve(IHTTPSession session) {
		File file = new File(StoragePaths.downloadRoot, session.getUri());
		try {
			// The trailing separator keeps a sibling folder from matching: root /d/dl/ is no
			// prefix of /d/dl2/x. Paths that lead out of the root, or to folders, get 404.
			String root = new File(StoragePaths.downloadRoot, ".").getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(root) && file.isFile()) {
				return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(session.getUri()), new FileInputStream(file),
						file.length());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
	}
}
