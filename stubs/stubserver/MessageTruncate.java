package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's content server: notification.truncate deletes the caller's notices up to
 * params[max_id]; announcement.truncate hides the announcements up to it from the caller (logged
 * out, the app keeps its own mark).
 */
public class MessageTruncate implements Api {
    private final boolean notices;

    public MessageTruncate(boolean notices) {
        this.notices = notices;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        long maxId = Sns.num(params.get("max_id"));
        if (notices) {
            JSONObject user = store.caller(params);
            synchronized (store) {
                store.table("notifications").removeAll(Messages.newestFirst(store, user.getString("user_id"), 0).stream()
                        .filter(notice -> Sns.num(notice.getString("id")) <= maxId).collect(Collectors.toList()));
            }
        } else {
            JSONObject user = Sns.viewer(store, params);
            if (user != null) {
                Messages.mark(store, user, "announcement_deleted_id", String.valueOf(maxId));
                Messages.mark(store, user, "announcement_read_id", String.valueOf(maxId));
            }
        }
        return new JSONObject();
    }
}
