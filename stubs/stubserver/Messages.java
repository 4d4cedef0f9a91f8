package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: what the message api methods share. Reply and mention
 * notices are in the table "notifications" (TopicTip's fields; to_user_id is who gets it),
 * announcements in "announcements" (type textlink or image, text, link, data, create_time). A
 * user's marks are fields of the user: notification_read_id, announcement_read_id and
 * announcement_deleted_id (the newest id read or deleted).
 */
final class Messages {
    static final int PAGE_SIZE = 20;

    private Messages() {
    }

    /** The user that params[token] names, or null when the call is made logged out. */
    static JSONObject userOrNull(Map<String, String> params, Store store) {
        try {
            return store.caller(params);
        } catch (ApiException e) {
            return null;
        }
    }

    static long id(Object value) {
        try {
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The notices for the user, or all announcements (userId null), above the id, newest first. */
    static List<JSONObject> newestFirst(Store store, String userId, long above) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (store) {
            for (Object record : store.table(userId == null ? "announcements" : "notifications")) {
                JSONObject message = (JSONObject) record;
                if ((userId == null || userId.equals(message.getString("to_user_id"))) && id(message.get("id")) > above) {
                    found.add(message);
                }
            }
        }
        found.sort(Comparator.comparingLong((JSONObject m) -> id(m.get("id"))).reversed());
        return found;
    }

    /** The page after lastId ("0" for the first) of a newest-first list, with data and list_size. */
    static JSONObject page(List<JSONObject> messages, String lastId) {
        long last = id(lastId);
        JSONArray data = new JSONArray();
        for (JSONObject message : messages) {
            if ((last == 0 || id(message.get("id")) < last) && data.size() < PAGE_SIZE) {
                data.add(message);
            }
        }
        return new JSONObject().fluentPut("data", data).fluentPut("list_size", PAGE_SIZE);
    }

    /** Raises the user's mark to the id, never lowers it. */
    static void mark(Store store, JSONObject user, String field, Object id) {
        synchronized (store) {
            if (id(id) > id(user.get(field))) {
                user.put(field, String.valueOf(id(id)));
            }
        }
    }

    /**
     * Leaves a notice for the user that the reply answers (to_user_id); none for one's own post.
     */
    static void notify(Store store, JSONObject notice) {
        if (notice.getString("to_user_id") != null && !notice.getString("to_user_id").equals(notice.getString("from_user_id"))) {
            notice.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            store.add("notifications", notice);
        }
    }
}
