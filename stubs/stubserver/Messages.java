package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's content server: what the message api methods share. Reply and mention
 * notices are in the table "notifications" (TopicTip's fields; to_user_id is who gets it),
 * announcements in "announcements" (type textlink or image, text, link, data, create_time). A
 * user's marks are fields of the user: notification_read_id, announcement_read_id and
 * announcement_deleted_id (the newest id read or deleted).
 */
final class Messages {
    private static final Pattern MENTION = Pattern.compile("@([^\\s@:：]+)");

    private Messages() {
    }

    /** The notices for the user, or all announcements (userId null), above the id, newest first. */
    static List<JSONObject> newestFirst(Store store, String userId, long above) {
        List<JSONObject> found = Sns.where(store, userId == null ? "announcements" : "notifications", "to_user_id", userId);
        found.removeIf(message -> Sns.num(message.getString("id")) <= above);
        Sns.newestFirst(found);
        return found;
    }

    /** Raises the user's mark to the id, never lowers it. */
    static void mark(Store store, JSONObject user, String field, String id) {
        synchronized (store) {
            if (Sns.num(id) > Sns.num(user.getString(field))) {
                user.put(field, id);
            }
        }
    }

    /**
     * A comment was kept: a notice goes to whom it answers (the topic's author, or the author of
     * the comment it replies to), and one to each user it names with @nickname; none to oneself.
     */
    static void replied(Store store, JSONObject comment, JSONObject topic, JSONObject parent) {
        boolean news = topic.containsKey("title");
        JSONObject notice = new JSONObject();
        notice.put("action_type", "1");
        notice.put("from_user_id", comment.getString("user_id"));
        notice.put("from_username", comment.getString("user_name"));
        notice.put("from_user_avatar", comment.getString("avatar_url"));
        notice.put("from_content", comment.getString("content"));
        notice.put("from_id", comment.getString("id"));
        notice.put("from_type", parent == null ? "1" : "2");
        notice.put("from_floor", String.valueOf(Sns.count(comment, "floor") - 1));
        notice.put("sort", comment.getString("id"));
        notice.put("topic_id", topic.getString("id"));
        notice.put("topic_type", news ? "2" : "1");
        notice.put("topic_user_name", news ? topic.getString("author") : topic.getString("user_name"));
        notice.put("to_id", topic.getString("id"));
        notice.put("to_type", parent == null ? "0" : "1");
        notice.put("to_content", parent != null ? parent.getString("content") : news ? topic.getString("title") : topic.getString("content"));
        notice.put("post_id", parent == null ? "0" : parent.getString("id"));
        notice.put("post_user_name", parent == null ? null : parent.getString("user_name"));
        String to = parent == null ? topic.getString("user_id") : comment.getString("to_user_id");
        notify(store, notice, to);
        Matcher m = MENTION.matcher(comment.getString("content"));
        while (m.find()) {
            JSONObject named = store.find("users", "nickname", m.group(1));
            if (named != null && !named.getString("user_id").equals(to)) {
                notify(store, ((JSONObject) notice.clone()).fluentPut("action_type", "2"), named.getString("user_id"));
            }
        }
    }

    private static void notify(Store store, JSONObject notice, String toUserId) {
        if (toUserId != null && !toUserId.equals(notice.getString("from_user_id"))) {
            notice.put("to_user_id", toUserId);
            notice.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            store.add("notifications", notice);
        }
    }

    /** A notice as it is listed: whether the topic, the comment and what it answers still stand. */
    static JSONObject listed(Store store, JSONObject notice) {
        JSONObject view = (JSONObject) notice.clone();
        boolean topic = store.find("dynamics", "id", notice.getString("topic_id")) != null
                || store.find("news", "id", notice.getString("topic_id")) != null;
        view.put("topic_status", topic ? "1" : "0");
        view.put("frompost_status", store.find("comments", "id", notice.getString("from_id")) != null ? "1" : "0");
        view.put("topost_status", "0".equals(notice.getString("to_type")) ? view.getString("topic_status")
                : store.find("comments", "id", notice.getString("post_id")) != null ? "1" : "0");
        return view;
    }

    static List<JSONObject> listed(Store store, List<JSONObject> notices) {
        List<JSONObject> views = new ArrayList<JSONObject>();
        for (JSONObject notice : notices) {
            views.add(listed(store, notice));
        }
        return views;
    }
}
