package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: messagegroup.ignore marks all of the caller's notices and
 * all announcements read. Logged out there is no user to mark; the app keeps its own mark.
 */
public class MessageIgnore implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONObject user = Sns.viewer(store, params);
        if (user != null) {
            List<JSONObject> notices = Messages.newestFirst(store, user.getString("user_id"), 0);
            if (!notices.isEmpty()) {
                Messages.mark(store, user, "notification_read_id", notices.get(0).getString("id"));
            }
            List<JSONObject> announcements = Messages.newestFirst(store, null, 0);
            if (!announcements.isEmpty()) {
                Messages.mark(store, user, "announcement_read_id", announcements.get(0).getString("id"));
            }
        }
        return new JSONObject();
    }
}
