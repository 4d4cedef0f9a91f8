package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: liveshow.focusroom (follow) and liveshow.enableroomremind
 * (reminder) set one flag, is_focus or is_remind, to params[status] for the stored user
 * params[user_id] and the room params[room_id]. The flags are kept in the table "room_follows"
 * (user_id, room_id, is_focus, is_remind), one record per user and room.
 */
public class LiveRoomFlag implements Api {
    private final String flag;

    public LiveRoomFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String status = params.get("status");
        if (store.find("users", "user_id", params.get("user_id")) == null) {
            throw new ApiException("401", "not logged in");
        }
        if (store.find("rooms", "room_id", params.get("room_id")) == null || !("0".equals(status) || "1".equals(status))) {
            throw new ApiException("400", "bad room or status");
        }
        synchronized (store) {
            JSONObject follow = follow(store, params.get("user_id"), params.get("room_id"));
            if (follow == null) {
                follow = new JSONObject().fluentPut("user_id", params.get("user_id"))
                        .fluentPut("room_id", params.get("room_id")).fluentPut("is_focus", "0").fluentPut("is_remind", "0");
                store.add("room_follows", follow);
            }
            follow.put(flag, status);
        }
        return new JSONObject();
    }

    /** The flags of the user for the room, or null. */
    static JSONObject follow(Store store, String userId, String roomId) {
        synchronized (store) {
            for (Object record : store.table("room_follows")) {
                JSONObject follow = (JSONObject) record;
                if (follow.getString("user_id").equals(userId) && follow.getString("room_id").equals(roomId)) {
                    return follow;
                }
            }
        }
        return null;
    }
}
