package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: video.list pages through the topics of the table "topics"
 * that have a video (has_video "1") in the sub-category params[subId] (their field sub_id), after
 * params[lastId].
 */
public class VideoList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray videos = new JSONArray();
        synchronized (store) {
            for (Object record : store.table("topics")) {
                JSONObject topic = (JSONObject) record;
                if ("1".equals(topic.getString("has_video")) && params.get("subId") != null
                        && params.get("subId").equals(topic.getString("sub_id"))) {
                    videos.add(topic);
                }
            }
        }
        return Pages.after(videos, params.get("lastId"));
    }
}
