package com.evvenix.support.lib.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, newest first, grouped by folder (bucket). The
 * lists are read once and kept; a refresh reads them again.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private final Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private final List<ImageItem> images = new ArrayList<ImageItem>();
	private boolean built;

	public static synchronized AlbumHelper getInstance() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The folders that hold pictures, in the order of their newest picture. */
	public List<ImageBucket> getImageBucketList(boolean refresh) {
		build(refresh);
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/** Every picture, newest first. */
	public List<ImageItem> getImageList(boolean refresh) {
		build(refresh);
		return new ArrayList<ImageItem>(images);
	}

	private synchronized void build(boolean refresh) {
		if (built && !refresh) {
			return;
		}
		buckets.clear();
		images.clear();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					String bucketId = cursor.getString(2);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(3);
						buckets.put(bucketId, bucket);
					}
					bucket.imageList.add(item);
					images.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		built = true;
	}
}
