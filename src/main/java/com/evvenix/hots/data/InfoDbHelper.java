package com.evvenix.hots.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 旧版页面的本地SQLite库：文章和视频列表（按栏目subcat和类型type）、已读记录、专辑、收藏（FavStore）。
 * open()后库在各实例间共用，静态的查询方法读的就是它；列表行的键为ID、TITLE、DESC、PUBLISHED、PICURL、VIDEOURL。
 */
public class InfoDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "hots_info.db";
	private static final int DB_VERSION = 1;
	private static final String ITEM_COLUMNS = "infoid TEXT, title TEXT, picurl TEXT, \"desc\" TEXT, publishtime TEXT, videourl TEXT";

	protected static SQLiteDatabase database;

	public InfoDbHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE info (" + ITEM_COLUMNS + ", subcat TEXT, type TEXT)");
		db.execSQL("CREATE TABLE readid (infoid TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE album (catwordid TEXT, name TEXT, \"desc\" TEXT, picurl TEXT)");
		db.execSQL("CREATE TABLE fav (" + ITEM_COLUMNS + ", userid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		database = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		super.close();
		database = null;
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	public void markAsRead(String infoId) {
		ContentValues values = new ContentValues();
		values.put("infoid", infoId);
		database.insertWithOnConflict("readid", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * 把已读的id都加进ids
	 */
	public void loadReadIds(Set<String> ids) {
		Cursor cursor = database.query("readid", new String[] { "infoid" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(0));
		}
		cursor.close();
	}

	/**
	 * 用items替换该栏目和类型下保存的行
	 */
	public void saveInfoList(List<Map<String, Object>> items, String subcat, String type) {
		database.beginTransaction();
		try {
			database.delete("info", "subcat = ? AND type = ?", new String[] { subcat, type });
			for (Map<String, Object> item : items) {
				ContentValues values = itemValues(item);
				values.put("subcat", subcat);
				values.put("type", type);
				database.insert("info", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public static Cursor queryInfoItems(String subcat, String type) {
		return database.query("info", null, "subcat = ? AND type = ?", new String[] { subcat, type }, null, null, null);
	}

	/**
	 * 专辑的name、desc、picurl
	 */
	public Cursor queryAlbum(String catWordId) {
		return database.query("album", null, "catwordid = ?", new String[] { catWordId }, null, null, null);
	}

	protected static ContentValues itemValues(Map<String, Object> item) {
		ContentValues values = new ContentValues();
		values.put("infoid", text(item.get("ID")));
		values.put("title", text(item.get("TITLE")));
		values.put("picurl", text(item.get("PICURL")));
		values.put("\"desc\"", text(item.get("DESC")));
		values.put("publishtime", text(item.get("PUBLISHED")));
		values.put("videourl", text(item.get("VIDEOURL")));
		return values;
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
	}
}
