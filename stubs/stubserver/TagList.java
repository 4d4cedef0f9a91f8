package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: tag.list lists the records of the table "tags" (id, name,
 * alias) whose alias is params[alias], or all when none is given.
 */
public class TagList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String alias = params.get("alias");
        JSONArray tags = new JSONArray();
        synchronized (store) {
            for (Object tag : store.table("tags")) {
                if (alias == null || alias.equals(((JSONObject) tag).getString("alias"))) {
                    tags.add(tag);
                }
            }
        }
        return new JSONObject().fluentPut("data", tags);
    }
}
