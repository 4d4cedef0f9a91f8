package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: info.list pages (10 a page, newest first) through the
 * articles of the catalog params[catid].
 */
public class InfoList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String catalog = params.get("catid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject article : InfoRecords.select(store, "articles", r -> catalog.equals(r.getString("catid")))) {
            rows.add(InfoRecords.row(article, "id"));
        }
        return InfoRecords.page(rows, params.get("page"), 10);
    }
}
