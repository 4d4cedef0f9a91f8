package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: video.search pages through the topics of the table
 * "topics" that have a video (has_video "1") and whose title holds params[keyword], after
 * params[lastId]. An empty keyword finds nothing.
 */
public class VideoSearch implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String keyword = params.get("keyword");
        JSONArray videos = new JSONArray();
        synchronized (store) {
            for (Object record : store.table("topics")) {
                JSONObject topic = (JSONObject) record;
                String title = topic.getString("title");
                if (keyword != null && !keyword.isEmpty() && "1".equals(topic.getString("has_video"))
                        && title != null && title.contains(keyword)) {
                    videos.add(topic);
                }
            }
        }
        return Pages.after(videos, params.get("lastId"));
    }
}
