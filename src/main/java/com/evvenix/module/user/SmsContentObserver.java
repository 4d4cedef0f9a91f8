package com.evvenix.module.user;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store; when a message arrives it reads the newest one in the inbox and hands the
 * code in it (4 to 6 digits) to the caller's handler as the message's obj.
 */
public class SmsContentObserver extends ContentObserver {
    public static final Uri CONTENT_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    /**
     * Four to six digits that are not part of a longer run. "code 123456." gives "123456", while
     * "1234567" gives nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Context context;
    private final Handler handler;

    public SmsContentObserver(Context context, Handler handler) {
        // The handler is passed to the super constructor, so onChange runs on the handler's
        // thread.
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            // Sorted newest first, so only the latest inbox message is read.
            cursor = context.getContentResolver().query(INBOX_URI, new String[] {"body"}, null, null, "date desc");
            // An empty inbox or a message with no body sends nothing.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    // Only the first code in the message is sent, as obj of a message with what 0.
                    handler.obtainMessage(0, matcher.group()).sendToTarget();
                }
            }
        } catch (SecurityException e) {
            // no permission to read messages: the code is typed in by hand
        } finally {
            // The cursor is closed on every path, including a refused read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
