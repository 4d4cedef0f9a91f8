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
        JSONObject user = notices ? store.caller(params) : Sns.viewer(store, params);
        List<JSONObject> messages = notices ? Messages.newestFirst(store, user.getString("user_id"), 0)
                : Messages.newestFirst(store, null, user == null ? 0 : Sns.num(user.getString("announcement_deleted_id")));
        if (user != null && !messages.isEmpty() && Sns.num(params.get("last_id")) == 0) {
            Messages.mark(store, user, notices ? "notification_read_id" : "announcement_read_id", messages.get(0).getString("id"));
        }
        return Sns.list(Sns.pageBefore(notices ? Messages.listed(store, messages) : messages, params.get("last_id"), Sns.PAGE_SIZE));
    }
}
