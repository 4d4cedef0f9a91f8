package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: info.favlist pages (10 a page) through the articles that
 * the logged-in user keeps among the favourites, last added first.
 */
public class InfoFavList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String user = store.caller(params).getString("user_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject fav : InfoRecords.select(store, "info_favs", r -> user.equals(r.getString("userid")))) {
            JSONObject article = store.find("articles", "id", fav.getString("itemid"));
            if (article != null) {
                rows.add(InfoRecords.row(article, "item_id").fluentPut("created", article.getString("published")));
            }
        }
        return InfoRecords.page(rows, params.get("page"), 10);
    }
}
