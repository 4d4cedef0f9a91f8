package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: video.catalog lists the categories of params[type] (as
 * info.catalog does), each with its albums as catword_id (table "video_albums": id, catid, name,
 * desc, pic_url; an album's videos are the "album_videos" whose catwordid is its id).
 */
public class VideoCatalog implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray categories = new JSONArray();
        for (Object record : InfoCatalog.catalogs(store, params.get("type"))) {
            String id = ((JSONObject) record).getString("id");
            JSONArray albums = new JSONArray();
            albums.addAll(InfoRecords.select(store, "video_albums", r -> id.equals(r.getString("catid"))));
            categories.add(new JSONObject().fluentPut("id", id).fluentPut("name", ((JSONObject) record).getString("name"))
                    .fluentPut("catword_id", albums));
        }
        return new JSONObject().fluentPut("data", categories);
    }
}
