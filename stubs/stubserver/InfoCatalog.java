package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: info.catalog lists, in the order they were added, the
 * catalogs (table "info_catalogs": id, name, type) of params[type] ("news" for the articles'
 * catalogs, whose articles carry it as catid; "video" for the video categories).
 */
public class InfoCatalog implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray rows = new JSONArray();
        for (Object record : catalogs(store, params.get("type"))) {
            JSONObject catalog = (JSONObject) record;
            rows.add(new JSONObject().fluentPut("id", catalog.getString("id")).fluentPut("name", catalog.getString("name")));
        }
        return new JSONObject().fluentPut("data", rows);
    }

    /** The catalogs of the type, oldest first. */
    static JSONArray catalogs(Store store, String type) {
        JSONArray found = new JSONArray();
        synchronized (store) {
            for (Object record : store.table("info_catalogs")) {
                if (((JSONObject) record).getString("type").equals(type)) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
