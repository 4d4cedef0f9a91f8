/*
 * Stores match reminders in one SQLite table, with the match id, the logged-in user id, a remind
 * flag and the due time in milliseconds. Every call reaches the table through db(), which builds
 * one shared helper from the application context on first use and returns its writable database.
 * add deletes the match's earlier rows before inserting, so reminders set through add leave one
 * row a match. hasAlarm counts only rows whose flag is 1.
 */
package com.evvenix.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenix.app.AppContext;
import com.evvenix.database.MatchRemindColumns;

/**
 * The match reminders that are set, one row a match in the table MatchRemindColumns names.
 */
public class MatchAlarmStore {
    private static Helper helper;

    /**
     * Synchronized so that concurrent first calls build a single helper; later calls reuse it.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppContext.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    public static boolean hasAlarm(String matchId) {
        Cursor cursor = db().query(MatchRemindColumns.matchRedmineTable, null, MatchRemindColumns.matchId + "=? AND "
                + MatchRemindColumns.isRemind + "=1", new String[] {matchId}, null, null, null);
        try {
            // True as soon as any matching row exists; the finally closes the cursor on every
            // path.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Keeps the reminder of the match, due at remindTime (ms), for the logged-in user. */
    public static void add(String matchId, long remindTime) {
        ContentValues values = new ContentValues();
        values.put(MatchRemindColumns.matchId, matchId);
        values.put(MatchRemindColumns.userId, AppContext.getInstance().getNetManager().getUserId());
        values.put(MatchRemindColumns.isRemind, 1);
        values.put(MatchRemindColumns.remindTime, remindTime);
        // Removing first makes a second add for the same match replace the reminder instead of
        // adding a row.
        remove(matchId);
        db().insert(MatchRemindColumns.matchRedmineTable, null, values);
    }

    public static void remove(String matchId) {
        // Deletes every row of the match, whatever user or flag it holds.
        db().delete(MatchRemindColumns.matchRedmineTable, MatchRemindColumns.matchId + "=?", new String[] {matchId});
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "match_remind.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + MatchRemindColumns.matchRedmineTable + " (" + MatchRemindColumns.id
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MatchRemindColumns.matchId + " TEXT, " + MatchRemindColumns.userId
                    + " TEXT, " + MatchRemindColumns.isRemind + " INTEGER, " + MatchRemindColumns.remindTime + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
