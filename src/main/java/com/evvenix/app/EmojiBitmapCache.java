/*
 * Decodes emoji images from the app's assets once, scales them, and keeps them in memory keyed by
 * emoji text. All bitmaps live in one inner map stored under key -1 of bitmapsByCode. getBitmaps
 * loads it on the first call, when the outer map is empty, and returns the same map afterwards.
 */
package com.evvenix.app;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.lib.chatwidget.EmojiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Emoji的加载缓存
 * 
 * 
 */
public class EmojiBitmapCache {
	public Context context;

	private LinkedHashMap<Integer, LinkedHashMap<String, Bitmap>> bitmapsByCode;

	/**
	 * @param context
	 */
	public EmojiBitmapCache(Context context) {
		this.context = context;
		this.bitmapsByCode = new LinkedHashMap<Integer, LinkedHashMap<String, Bitmap>>();
	}

	public synchronized Map<String, Bitmap> getBitmaps() {
		Map<String, Bitmap> bitmaps;
		// After one load the -1 entry exists even if nothing decoded, so an empty or failed load
		// is not retried.
		if (bitmapsByCode != null && bitmapsByCode.size() > 0) {
			bitmaps = bitmapsByCode.get(-1);
		} else {
			loadBitmaps();
			bitmaps = bitmapsByCode.get(-1);
		}
		return bitmaps;
	}

	private void loadBitmaps() {
		// 加载emoji
		Map<String, String> map = EmojiHelper.getInstance().getEmojiMap(context);
		bitmapsByCode.put(-1, decodeAssets(map));

	}

	private LinkedHashMap<String, Bitmap> decodeAssets(Map<String, String> map) {

		List<String> allEmojus = new ArrayList<String>();
		allEmojus.addAll(map.keySet());

		LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>();
		AssetManager assetManager = context.getAssets();
		for (String path : allEmojus) {
			InputStream ins = null;
			try {
				ins = assetManager.open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(ins);
				if (bitmap != null) {
					Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap,
							DisplayUtil.dip2px(context, (float) 28),
							DisplayUtil.dip2px(context, (float) 28), true);
					// createScaledBitmap can return its source when the size already matches the
					// 28 dp target, so the original is recycled only when a new bitmap was made.
					if (bitmap != smallBitmap) {
						bitmap.recycle();
					}
					// Keys of the emoji map are asset paths and values are emoji strings, so each
					// emoji string maps to its bitmap; an asset that fails to open or decode is
					// skipped.
					bitmaps.put(map.get(path), smallBitmap);
				}
			} catch (IOException e) {
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return bitmaps;
	}

}
