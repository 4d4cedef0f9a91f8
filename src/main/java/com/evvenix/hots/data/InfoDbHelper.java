/*
 * Creates and opens one SQLite file with six tables and offers replace-style save methods and
 * query methods over them. open() stores the writable database in a static field shared by every
 * instance and subclass, FavStore included. The static queries therefore work only after some
 * instance has opened it, and close() on any instance clears it for all. Each replace runs in one
 * transaction. Query methods return cursors that the caller must close.
 */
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
 * 旧版页面的本地SQLite库：文章和视频列表（按栏目subcat和类型type）、已读记录、栏目、专辑、广告、收藏（FavStore）。
 * open()后库在各实例间共用，静态的查询方法读的就是它；列表行的键为ID、TITLE、DESC、PUBLISHED、PICURL、VIDEOURL。
 */
public class InfoDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "hots_info.db";
	private static final int DB_VERSION = 1;
	/**
	 * Shared by info and fav so both store item rows alike. desc is quoted because DESC is an SQL
	 * keyword.
	 */
	private static final String ITEM_COLUMNS = "infoid TEXT, title TEXT, picurl TEXT, \"desc\" TEXT, publishtime TEXT, videourl TEXT";

	/**
	 * One handle for every instance. It is null before open() and after close().
	 */
	protected static SQLiteDatabase database;

	public InfoDbHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// info rows are grouped by the pair of subcat and type, which saveInfoList replaces
		// together.
		db.execSQL("CREATE TABLE info (" + ITEM_COLUMNS + ", subcat TEXT, type TEXT)");
		// infoid is the primary key, so marking the same item twice keeps one row.
		db.execSQL("CREATE TABLE readid (infoid TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE album (catwordid TEXT, name TEXT, \"desc\" TEXT, picurl TEXT, catid TEXT, lasttime TEXT)");
		db.execSQL("CREATE TABLE catalog (cataid TEXT, name TEXT, type TEXT)");
		db.execSQL("CREATE TABLE banner (picurl TEXT, type TEXT, infoid TEXT)");
		db.execSQL("CREATE TABLE fav (" + ITEM_COLUMNS + ", userid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		// getWritableDatabase creates the file and runs onCreate on first use.
		database = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		// The static field is cleared so that isOpen reports false on every instance, not just
		// this one.
		super.close();
		database = null;
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	public void markAsRead(String infoId) {
		ContentValues values = new ContentValues();
		values.put("infoid", infoId);
		// CONFLICT_IGNORE turns a repeat mark into a no-op instead of an error.
		database.insertWithOnConflict("readid", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * 把已读的id都加进ids
	 */
	public void loadReadIds(Set<String> ids) {
		// The set is not cleared first, so ids already in it stay.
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
			// Only rows of this subcat and type pair are removed. Saving subcat 3 as news leaves
			// subcat 4's news rows cached.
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

	/**
	 * 各栏目下保存的行，栏目在subcatid列
	 */
	public static Cursor querySubcatItems(String type) {
		// subcat is returned under the name subcatid so callers can split the rows by section.
		// Every section of the type comes back in one cursor.
		return database.rawQuery("SELECT infoid, title, picurl, \"desc\", publishtime, videourl, subcat AS subcatid FROM info WHERE type = ?",
				new String[] { type });
	}

	/**
	 * type类的栏目（或视频分类）：cataid、name
	 */
	public static Cursor queryCatalog(String type) {
		return database.query("catalog", null, "type = ?", new String[] { type }, null, null, null);
	}

	/**
	 * 用items（ID、NAME）替换type类的栏目
	 */
	public void saveCatalog(List<Map<String, Object>> items, String type) {
		database.beginTransaction();
		try {
			database.delete("catalog", "type = ?", new String[] { type });
			for (Map<String, Object> item : items) {
				ContentValues values = new ContentValues();
				values.put("cataid", text(item.get("ID")));
				values.put("name", text(item.get("NAME")));
				values.put("type", type);
				database.insert("catalog", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * type类各分类下的专辑：catwordid、catid、name、desc、picurl、lasttime
	 */
	public Cursor queryAlbums(String type) {
		// Goes through catalog, so albums whose category has not been saved under this type are
		// left out.
		return database.rawQuery("SELECT * FROM album WHERE catid IN (SELECT cataid FROM catalog WHERE type = ?)", new String[] { type });
	}

	/**
	 * 保存各分类的专辑（CATWORDID、CATID、NAME、DESC、PICURL、LASTTIME），同一专辑替换旧的那行
	 */
	public void saveAlbums(List<List<Map<String, Object>>> albumsPerCategory) {
		database.beginTransaction();
		try {
			for (List<Map<String, Object>> albums : albumsPerCategory) {
				for (Map<String, Object> album : albums) {
					ContentValues values = new ContentValues();
					values.put("catwordid", text(album.get("CATWORDID")));
					values.put("catid", text(album.get("CATID")));
					values.put("name", text(album.get("NAME")));
					// The key is quoted to match the quoted column name.
					values.put("\"desc\"", text(album.get("DESC")));
					values.put("picurl", text(album.get("PICURL")));
					values.put("lasttime", text(album.get("LASTTIME")));
					// Deleting by catwordid before inserting keeps one row per album. Albums not
					// in the lists are kept, unlike the other saves, which clear first.
					database.delete("album", "catwordid = ?", new String[] { values.getAsString("catwordid") });
					database.insert("album", null, values);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 广告：picurl、type（点开的目标）、infoid（目标为role时是ROLEID，否则是ITEMID）
	 */
	public static Cursor queryBanners() {
		return database.query("banner", null, null, null, null, null, null);
	}

	/**
	 * 用items（PICURL、TARGET、ITEMID、ROLEID）替换保存的广告
	 */
	public void saveBanners(List<Map<String, Object>> items) {
		database.beginTransaction();
		try {
			// All banners are replaced at once, not per type.
			database.delete("banner", null, null);
			for (Map<String, Object> item : items) {
				ContentValues values = new ContentValues();
				values.put("picurl", text(item.get("PICURL")));
				values.put("type", text(item.get("TARGET")));
				// A missing key stores null.
				values.put("infoid", text(item.get("role".equals(item.get("TARGET")) ? "ROLEID" : "ITEMID")));
				database.insert("banner", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Maps the six list keys to the shared item columns. Callers add their own grouping column
	 * afterwards.
	 */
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
		// Unlike the adapters' helper, null stays null, so a missing key stores SQL NULL rather
		// than an empty string.
		return value == null ? null : value.toString();
	}
}
