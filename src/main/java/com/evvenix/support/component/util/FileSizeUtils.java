/*
 * Collects file helpers: reading text from assets with an updated data-package copy taking
 * precedence, copying asset trees, computing and formatting sizes, clearing cache directories,
 * writing ffconcat lists for multi-part video and saving images to the public Pictures folder.
 * Stream copying goes through copy, which leaves closing to the caller. Errors are mostly reported
 * as null, "" or a printed stack trace rather than thrown; saveImageToGallery is the one that
 * throws.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ImageView;

import com.evvenix.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 文件、目录大小与读写
 */
public class FileSizeUtils {

	static void copy(InputStream in, OutputStream out) throws IOException {
		// copy neither flushes nor closes either stream; the buffer size is AppConfig.BUFFER_SIZE
		// times 8.
		byte[] buffer = new byte[AppConfig.BUFFER_SIZE * 8];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * 读取assets下的文本文件，读不到时返回null。更新过的数据包（AppConfig.dataDir）里有这个文件时读它
	 */
	public static String readAsset(Context context, String path) {
		InputStream in = null;
		try {
			// A file at the same relative path under AppConfig.dataDir wins over the bundled
			// asset.
			File updated = new File(AppConfig.dataDir, path);
			in = updated.isFile() ? new FileInputStream(updated) : context.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Missing files and read failures alike give null.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 把assets下的目录（含子目录）复制到destPath
	 */
	public static void copyAssets(Context context, String assetDir, String destPath) {
		AssetManager assets = context.getAssets();
		try {
			String[] names = assets.list(assetDir);
			File dest = new File(destPath);
			dest.mkdirs();
			for (String name : names) {
				String assetPath = assetDir + "/" + name;
				String[] children = assets.list(assetPath);
				// An asset path that lists children is treated as a directory and copied
				// recursively; everything else is opened as a file.
				if (children != null && children.length > 0) {
					copyAssets(context, assetPath, new File(dest, name).getPath());
					continue;
				}
				InputStream in = assets.open(assetPath);
				OutputStream out = new FileOutputStream(new File(dest, name));
				try {
					copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
		} catch (IOException e) {
			// One failing entry ends the whole copy; files already written stay.
			e.printStackTrace();
		}
	}

	/**
	 * 把assets下assetDir目录里名为name的图片显示到imageView上
	 */
	public static void loadImage(Context context, String name, ImageView imageView, String assetDir) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetDir + name);
			// An undecodable image gives a null bitmap, which clears the view just as a missing
			// file does.
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			imageView.setImageBitmap(null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 字节数显示为B/KB/MB/GB，0显示为"0"
	 */
	public static String formatSize(long size) {
		// Negative sizes also show as "0".
		if (size <= 0) {
			return "0";
		}
		// "#.00" keeps two decimals, e.g. 1536 bytes is 1.5 KB and shows as "1.50KB"; below 1024
		// the plain byte count is used, as "512B".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static long getFileSize(String path) {
		File file = new File(path);
		// A directory or a missing path counts as 0.
		return file.isFile() ? file.length() : 0;
	}

	/**
	 * 目录下所有文件大小之和，目录不存在时为0
	 */
	public static long getFolderSize(String path) {
		return sizeOf(new File(path));
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a missing path, so it adds nothing.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * 内部存储的可用字节数
	 */
	public static long getAvailableSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBytes();
	}

	/**
	 * 删除目录下的所有内容，目录本身保留
	 */
	public static void clearDir(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				// Only the children are removed, so the directory itself remains for later writes.
				deleteAll(child);
			}
		}
	}

	static void deleteAll(File file) {
		// Children go first because File.delete fails on a non-empty directory; delete failures
		// are not reported.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/**
	 * 清理应用缓存：缓存、图片、数据缓存目录和系统缓存目录
	 */
	public static void clearAppCache(Context context) {
		clearDir(AppConfig.cacheDir);
		clearDir(AppConfig.imageDir);
		clearDir(AppConfig.jsonDir);
		clearDir(context.getCacheDir().getPath());
	}

	/**
	 * 多段视频：把各段地址写成ffconcat列表文件，返回该文件路径；没有分段或写入失败时返回""
	 */
	public static String createConcatFile(List<String> urls, String quality, String id, String fileName) {
		if (urls == null || urls.isEmpty()) {
			return "";
		}
		// Each video and quality gets its own folder, e.g. id "42" and quality "hd" write under
		// "<cacheDir>/42_hd".
		File dir = new File(AppConfig.cacheDir, id + "_" + quality);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				writer.write("ffconcat version 1.0\n");
				for (String url : urls) {
					// Each address is wrapped in single quotes as the ffconcat format expects; an
					// address containing a quote is written as it is.
					writer.write("file '" + url + "'\n");
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return file.getAbsolutePath();
	}

	/**
	 * 把图片复制到相册目录（Pictures/AppConfig.appDir）并通知媒体库
	 */
	public static void saveImageToGallery(Context context, File imageFile) throws IOException {
		if (imageFile == null || !imageFile.exists()) {
			throw new IOException("image not found");
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appDir);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// Named by the current time in milliseconds, so a later save gives a new file.
		File dest = new File(dir, System.currentTimeMillis() + ".jpg");
		InputStream in = new FileInputStream(imageFile);
		OutputStream out = new FileOutputStream(dest);
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
		// Scanning registers the new file with the media store so it shows in gallery apps.
		MediaScannerConnection.scanFile(context, new String[] { dest.getAbsolutePath() }, null, null);
	}
}
