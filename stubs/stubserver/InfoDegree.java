package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: info.degree counts the ups, downs and comments of the
 * article params[itemid], and tells whether params[userid] has put it up, down or among the
 * favourites.
 */
public class InfoDegree implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String item = params.get("itemid");
        String user = params.get("userid");
        JSONObject article = InfoRecords.article(store, item);
        JSONObject data = new JSONObject();
        for (String action : new String[] {"good", "bad"}) {
            data.put(action, String.valueOf(InfoRecords.select(store, "info_degrees",
                    r -> item.equals(r.getString("itemid")) && action.equals(r.getString("action"))).size()));
            data.put("user_" + action, !InfoRecords.select(store, "info_degrees", r -> item.equals(r.getString("itemid"))
                    && action.equals(r.getString("action")) && r.getString("userid").equals(user)).isEmpty());
        }
        data.put("comment", String.valueOf(InfoRecords.select(store, "info_comments", r -> item.equals(r.getString("item_id"))).size()));
        data.put("user_fav", !InfoRecords.select(store, "info_favs",
                r -> item.equals(r.getString("itemid")) && r.getString("userid").equals(user)).isEmpty());
        data.put("close_comment", article.getString("close_comment"));
        return new JSONObject().fluentPut("data", data);
    }
}
