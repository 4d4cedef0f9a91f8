package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: liveshow.getroomdetail gives the room params[room_id].
 */
public class LiveRoomDetail implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject room = store.find("rooms", "room_id", params.get("room_id"));
        if (room == null) {
            throw new ApiException("404", "no room " + params.get("room_id"));
        }
        return new JSONObject().fluentPut("data", room);
    }
}
