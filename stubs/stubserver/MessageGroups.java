package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: messagegroup.list gives the messages tab's groups. The
 * "notification" group (for a logged-in caller) holds the caller's notices, the "announcement"
 * group the announcements not deleted; each with its newest message, max_id and the unread count
 * (above the read mark: the user's, or params max_read_announcement_id, and for announcements
 * only those since params installTime). Logged out, params max_delete_announcement_id is the
 * delete mark.
 */
public class MessageGroups implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONObject user = Sns.viewer(store, params);
        JSONArray groups = new JSONArray();
        if (user != null) {
            List<JSONObject> notices = Messages.newestFirst(store, user.getString("user_id"), 0);
            if (!notices.isEmpty()) {
                JSONObject newest = notices.get(0);
                groups.add(group("notification", "帖子提醒", newest.getString("from_username") + "：" + newest.getString("from_content"),
                        newest, unread(notices, Sns.num(user.getString("notification_read_id")), 0)));
            }
        }
        long deleted = Math.max(Sns.num(params.get("max_delete_announcement_id")),
                user == null ? 0 : Sns.num(user.getString("announcement_deleted_id")));
        List<JSONObject> announcements = Messages.newestFirst(store, null, deleted);
        if (!announcements.isEmpty()) {
            long read = Math.max(Sns.num(params.get("max_read_announcement_id")),
                    user == null ? 0 : Sns.num(user.getString("announcement_read_id")));
            JSONObject newest = announcements.get(0);
            String content = newest.getString("text");
            if (content == null && newest.getJSONArray("data") != null && !newest.getJSONArray("data").isEmpty()) {
                content = newest.getJSONArray("data").getJSONObject(0).getString("title");
            }
            groups.add(group("announcement", "系统消息", content, newest,
                    unread(announcements, read, Sns.num(params.get("installTime")))));
        }
        return new JSONObject().fluentPut("data", groups);
    }

    private static JSONObject group(String type, String title, String content, JSONObject newest, int unread) {
        JSONObject group = new JSONObject();
        group.put("id", type);
        group.put("type", type);
        group.put("title", title);
        group.put("content", content);
        group.put("create_time", newest.getString("create_time"));
        group.put("max_id", newest.getString("id"));
        group.put("unread", String.valueOf(unread));
        return group;
    }

    private static int unread(List<JSONObject> messages, long read, long since) {
        int count = 0;
        for (JSONObject message : messages) {
            if (Sns.num(message.getString("id")) > read && Sns.num(message.getString("create_time")) >= since) {
                count++;
            }
        }
        return count;
    }
}
