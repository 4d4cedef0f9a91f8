package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: topic.search pages, newest first, the articles and posts
 * whose title or text holds params[keyword], after params[last_id].
 */
public class TopicSearch implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String keyword = params.get("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new ApiException("400", "no keyword");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String table : new String[] {"news", "dynamics"}) {
            for (JSONObject row : Sns.where(store, table, "id", null)) {
                String text = row.getString("title") + " " + row.getString("content");
                if (text.contains(keyword)) {
                    rows.add(row);
                }
            }
        }
        Sns.newestFirst(rows);
        JSONArray page = new JSONArray();
        for (Object row : Sns.pageBefore(rows, params.get("last_id"), Sns.PAGE_SIZE)) {
            page.add(Sns.item((JSONObject) row));
        }
        return Sns.list(page);
    }
}
