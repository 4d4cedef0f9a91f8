package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: user.myfavitem gives page params[page] (from 1) of the
 * posts and articles the user params[userid] keeps among their favourites (table "favs"), the
 * newest favourite first, as content items.
 */
public class UserFavList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        List<JSONObject> favs = Sns.where(store, "favs", "user_id", params.get("userid") == null ? "" : params.get("userid"));
        Sns.newestFirst(favs);
        JSONArray page = new JSONArray();
        for (JSONObject fav : UserReplies.page(favs, params.get("page"))) {
            JSONObject topic = store.find("dynamics", "id", fav.getString("topic_id"));
            topic = topic != null ? topic : store.find("news", "id", fav.getString("topic_id"));
            if (topic != null) {
                page.add(Sns.item(topic));
            }
        }
        return Sns.list(page);
    }
}
