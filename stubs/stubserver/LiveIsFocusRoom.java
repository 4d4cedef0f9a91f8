package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: liveshow.isfocusroom tells whether the user params[user_id]
 * follows the room params[room_id] and has its reminder on (is_focus, is_remind "1" or "0").
 */
public class LiveIsFocusRoom implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONObject follow = LiveRoomFlag.follow(store, params.get("user_id"), params.get("room_id"));
        JSONObject data = new JSONObject().fluentPut("room_id", params.get("room_id")).fluentPut("user_id", params.get("user_id"))
                .fluentPut("is_focus", follow == null ? "0" : follow.getString("is_focus"))
                .fluentPut("is_remind", follow == null ? "0" : follow.getString("is_remind"));
        return new JSONObject().fluentPut("data", data);
    }
}
