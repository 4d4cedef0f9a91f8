package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: video.updates gives, for each album of the categories of
 * params[type] that has videos, the time (published) of its newest video as updated.
 */
public class VideoUpdates implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray updates = new JSONArray();
        for (Object category : InfoCatalog.catalogs(store, params.get("type"))) {
            String catId = ((JSONObject) category).getString("id");
            for (JSONObject album : InfoRecords.select(store, "video_albums", r -> catId.equals(r.getString("catid")))) {
                String id = album.getString("id");
                List<JSONObject> videos = InfoRecords.select(store, "album_videos", r -> id.equals(r.getString("catwordid")));
                if (!videos.isEmpty()) {
                    updates.add(new JSONObject().fluentPut("id", id).fluentPut("updated", videos.get(0).getString("published")));
                }
            }
        }
        return new JSONObject().fluentPut("data", updates);
    }
}
