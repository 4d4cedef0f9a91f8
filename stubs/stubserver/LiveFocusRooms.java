package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: liveshow.getuserfocusrooms lists the rooms that the user
 * params[user_id] follows (room_id, user_id, is_focus, is_remind, anchor_name, anchor_head_cover),
 * page by page; liveshow.getuserfocusroomnum gives their number (data.total).
 */
public class LiveFocusRooms implements Api {
    private final boolean count;

    public LiveFocusRooms(boolean count) {
        this.count = count;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray rooms = new JSONArray();
        synchronized (store) {
            for (Object record : store.table("room_follows")) {
                JSONObject follow = (JSONObject) record;
                JSONObject room = store.find("rooms", "room_id", follow.getString("room_id"));
                if (follow.getString("user_id").equals(params.get("user_id")) && "1".equals(follow.getString("is_focus")) && room != null) {
                    rooms.add(new JSONObject().fluentPut("room_id", follow.getString("room_id"))
                            .fluentPut("user_id", follow.getString("user_id")).fluentPut("is_focus", "1")
                            .fluentPut("is_remind", follow.getString("is_remind")).fluentPut("anchor_name", room.getString("anchor"))
                            .fluentPut("anchor_head_cover", room.getString("source_anchor_head_cover")));
                }
            }
        }
        if (count) {
            return new JSONObject().fluentPut("data", new JSONObject().fluentPut("total", String.valueOf(rooms.size())));
        }
        return new JSONObject().fluentPut("data", LiveRooms.page(rooms, params));
    }
}
