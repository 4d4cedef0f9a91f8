package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: liveshow.getstaranchors lists the anchors of the rooms
 * marked star "1" (name, live_status), page by page.
 */
public class LiveStarAnchors implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray stars = new JSONArray();
        synchronized (store) {
            for (Object room : store.table("rooms")) {
                if ("1".equals(((JSONObject) room).getString("star"))) {
                    stars.add(new JSONObject().fluentPut("name", ((JSONObject) room).getString("anchor"))
                            .fluentPut("live_status", ((JSONObject) room).getString("live_status")));
                }
            }
        }
        return new JSONObject().fluentPut("data", LiveRooms.page(stars, params));
    }
}
