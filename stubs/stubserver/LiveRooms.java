package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: liveshow.getrooms lists the live rooms of the table
 * "rooms" (room_id, title, anchor, room_cover, source_anchor_head_cover, platform_watch_count,
 * live_status "1" playing / "2" waiting / "0" off, live_url, hls_url, topic_id, anchor_description,
 * honor_history, star "1" for a star anchor), page by page (params page_no from 1, page_size).
 */
public class LiveRooms implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        return new JSONObject().fluentPut("data", page(store.table("rooms"), params));
    }

    /** The records of page page_no (from 1) of page_size records. */
    static JSONArray page(JSONArray all, Map<String, String> params) {
        int size = Integer.parseInt(params.get("page_size"));
        int from = (Integer.parseInt(params.get("page_no")) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i >= 0 && i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
