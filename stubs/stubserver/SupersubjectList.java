package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: supersubject.list pages, newest first, the articles
 * ("news") and posts ("dynamics") of the sub-category params[subId] (their field sub_id), after
 * params[lastId].
 */
public class SupersubjectList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        return page(contents(store, params.get("subId"), false), params.get("lastId"));
    }

    /** The articles and posts of the sub-category (all for null), newest first; with a video only, if asked. */
    static List<JSONObject> contents(Store store, String subId, boolean videosOnly) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String table : new String[] {"news", "dynamics"}) {
            for (JSONObject row : Sns.where(store, table, "sub_id", subId)) {
                if (!videosOnly || "1".equals(row.getString("has_video"))) {
                    rows.add(row);
                }
            }
        }
        Sns.newestFirst(rows);
        return rows;
    }

    /** The page after lastId, as content items. */
    static JSONObject page(List<JSONObject> rows, String lastId) {
        JSONArray page = new JSONArray();
        for (Object row : Sns.pageBefore(rows, lastId, Sns.PAGE_SIZE)) {
            page.add(Sns.item((JSONObject) row));
        }
        return Sns.list(page);
    }
}
