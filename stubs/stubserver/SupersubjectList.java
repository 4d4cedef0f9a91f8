package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: supersubject.list pages through the topics of the table
 * "topics" that belong to the sub-category params[subId] (their field sub_id), after
 * params[lastId].
 */
public class SupersubjectList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        JSONArray topics = new JSONArray();
        synchronized (store) {
            for (Object topic : store.table("topics")) {
                if (params.get("subId") != null && params.get("subId").equals(((JSONObject) topic).getString("sub_id"))) {
                    topics.add(topic);
                }
            }
        }
        return Pages.after(topics, params.get("lastId"));
    }
}
