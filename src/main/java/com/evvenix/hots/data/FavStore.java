/*
 * Keeps a per-user copy of favorite articles in the fav table, reusing InfoDbHelper's item column
 * mapping. Both methods use the static database, so open() must have run on some helper first.
 */
package com.evvenix.hots.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;
import java.util.Map;

/**
 * 用户收藏的文章在本地的一份，存在InfoDbHelper的库里，没有网络时从这里读
 */
public class FavStore extends InfoDbHelper {

	public FavStore(Context context) {
		super(context);
	}

	/**
	 * 用items替换该用户保存的收藏
	 */
	public void saveFavorites(List<Map<String, Object>> items, String userId) {
		// The delete and the inserts share one transaction, so a failure partway through rolls
		// back and leaves the previous favorites in place.
		database.beginTransaction();
		try {
			database.delete("fav", "userid = ?", new String[] { userId });
			for (Map<String, Object> item : items) {
				ContentValues values = itemValues(item);
				values.put("userid", userId);
				database.insert("fav", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public static Cursor queryFavorites(String userId) {
		return database.query("fav", null, "userid = ?", new String[] { userId }, null, null, null);
	}
}
