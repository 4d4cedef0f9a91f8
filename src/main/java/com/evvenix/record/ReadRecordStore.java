package com.evvenix.record;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which content items the user has opened, kept on the device by item id, so lists can show them
 * as read.
 */
public class ReadRecordStore {
    private static final String PREFS = "read_record";

    private static SharedPreferences prefs(Context context) {
        // The application context keeps no screen's context alive. Every call uses the same
        // private file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The ids among these that were opened, each mapped to true; unread ids are left out.
     */
    public static Map<String, Boolean> getReadStates(Context context, List<String> ids) {
        SharedPreferences prefs = prefs(context);
        Map<String, Boolean> states = new HashMap<String, Boolean>();
        for (String id : ids) {
            // Any stored value marks an id as read; the stored time is never looked at here. Null
            // ids are skipped.
            if (id != null && prefs.contains(id)) {
                states.put(id, true);
            }
        }
        return states;
    }

    /**
     * Marks the item as opened, with the time it was.
     */
    public static void saveRead(Context context, String id) {
        if (id != null) {
            // apply() writes to disk in the background, but getReadStates sees the value at once.
            // Opening an item again replaces its time.
            prefs(context).edit().putLong(id, System.currentTimeMillis()).apply();
        }
    }
}
