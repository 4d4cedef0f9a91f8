package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: info.search pages (10 a page) through the articles whose
 * title or desc holds params[keyword].
 */
public class InfoSearch implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String keyword = params.get("keyword");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject article : InfoRecords.select(store, "articles", r -> (r.getString("title") + " " + r.getString("desc")).contains(keyword))) {
            rows.add(InfoRecords.row(article, "id"));
        }
        return InfoRecords.page(rows, params.get("page"), 10);
    }
}
