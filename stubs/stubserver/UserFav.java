package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: userfav.add keeps the post or article params[id] among
 * the caller's favourites (table "favs"); userfav.delete (remove) takes it out.
 */
public class UserFav implements Api {
    private final boolean remove;

    public UserFav(boolean remove) {
        this.remove = remove;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        JSONObject topic = Sns.topic(store, params.get("id"));
        synchronized (store) {
            for (JSONObject fav : Sns.where(store, "favs", "topic_id", topic.getString("id"))) {
                if (user.getString("user_id").equals(fav.getString("user_id"))) {
                    store.table("favs").remove(fav);
                }
            }
            if (!remove) {
                store.add("favs", new JSONObject().fluentPut("user_id", user.getString("user_id"))
                        .fluentPut("topic_id", topic.getString("id")));
            }
        }
        return new JSONObject();
    }
}
