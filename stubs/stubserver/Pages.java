package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the app's content server: the paging of lists by the id of the last record the app
 * holds. A page holds the records after that one (all from the start for "0" or an unknown id), at
 * most SIZE of them; the reply is data and list_size, the page size.
 */
final class Pages {
    static final int SIZE = 20;

    private Pages() {
    }

    static JSONObject after(JSONArray records, String lastId) {
        int start = 0;
        for (int i = 0; i < records.size(); i++) {
            if (((JSONObject) records.get(i)).getString("id").equals(lastId)) {
                start = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < records.size() && page.size() < SIZE; i++) {
            page.add(records.get(i));
        }
        return new JSONObject().fluentPut("data", page).fluentPut("list_size", SIZE);
    }
}
