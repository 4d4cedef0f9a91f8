/*
 * Shrinks an image in two stages: the first compress picks a power-of-two sample size from the
 * image's bounds, and the second scales that result to fit the limits and writes it as JPEG into
 * an upload folder in the cache directory. The second calls the first and owns the bitmap it gets
 * back, recycling it before returning the path.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩
 */
public class ImageCompressor {

	/**
	 * 按不超过maxWidth x maxHeight的采样率解码图片文件，失败返回null
	 */
	public static Bitmap compress(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the width and height are read; no pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while halving again would still meet both limits, e.g. a 4000x3000
		// image with limits 1000x1000 stops at 2 (4000/4 is 1000 but 3000/4 is 750), decoding to
		// 2000x1500. With positive limits an unreadable file leaves sample at 1 and the decode
		// below returns null.
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩成上传用的JPEG（质量AppConfig.imageQuality，宽不超过maxWidth、高不超过maxHeight），
	 * 写到缓存目录，返回文件路径；失败返回""
	 */
	public static String compress(Context context, String path, int maxWidth, int maxHeight) {
		Bitmap bitmap = compress(path, maxWidth, maxHeight);
		if (bitmap == null) {
			return "";
		}
		// Continuing the example, min(1, 1000/2000, 1000/1500) is 0.5, so the 2000x1500 bitmap is
		// scaled to 1000x750; a bitmap already within the limits keeps scale 1 and is not copied.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
					(int) (bitmap.getHeight() * scale), true);
			// createScaledBitmap can return the same bitmap, which must not be recycled while
			// still in use.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		File dir = new File(context.getCacheDir(), "upload");
		dir.mkdirs();
		// The name comes from the source path's hash, so compressing the same path again
		// overwrites the earlier file.
		File file = new File(dir, "img_" + Math.abs(path.hashCode()) + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, AppConfig.imageQuality, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// The bitmap is recycled on every way out, success included, since only the file path
			// is returned.
			bitmap.recycle();
		}
	}
}
