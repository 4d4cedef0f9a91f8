package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: notification.list (the caller's notices) and
 * announcement.list (the announcements, less those the caller deleted) give the page after
 * params[last_id], newest first. Reading the first page marks what it shows read for the caller.
 */
public class MessagePage implements Api {
    private final boolean notices;

    public MessagePage(boolean notices) {
        this.notices = notices;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = notices ? store.caller(params) : Messages.userOrNull(params, store);
        List<JSONObject> messages = notices ? Messages.newestFirst(store, user.getString("user_id"), 0)
                : Messages.newestFirst(store, null, user == null ? 0 : Messages.id(user.get("announcement_deleted_id")));
        if (user != null && !messages.isEmpty() && Messages.id(params.get("last_id")) == 0) {
            Messages.mark(store, user, notices ? "notification_read_id" : "announcement_read_id", messages.get(0).get("id"));
        }
        return Messages.page(messages, params.get("last_id"));
    }
}
