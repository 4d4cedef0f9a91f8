package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: info.postdegree, for the logged-in user, puts the article
 * params[itemid] up or down (params[action] good or bad, once each) or adds it to or takes it out
 * of the favourites (fav, defav).
 */
public class InfoPostDegree implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String user = store.caller(params).getString("user_id");
        String item = InfoRecords.article(store, params.get("itemid")).getString("id");
        String action = params.get("action");
        String table = action.endsWith("fav") ? "info_favs" : "info_degrees";
        List<JSONObject> mine = InfoRecords.select(store, table, r -> item.equals(r.getString("itemid"))
                && user.equals(r.getString("userid")) && (!"info_degrees".equals(table) || action.equals(r.getString("action"))));
        if ("defav".equals(action)) {
            synchronized (store) {
                store.table(table).removeAll(mine);
            }
        } else if (mine.isEmpty()) {
            store.add(table, new JSONObject().fluentPut("itemid", item).fluentPut("userid", user).fluentPut("action", action));
        }
        return new JSONObject().fluentPut("data", action);
    }
}
