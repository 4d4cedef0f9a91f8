package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.userdynamiclist pages the posts of the user
 * params[userId], newest first, after params[sort] (a post's id; "0": the first page), with
 * total_size, the number of their posts.
 */
public class UserFeeds implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        List<JSONObject> posts = Sns.where(store, "dynamics", "user_id", params.get("userId") == null ? "" : params.get("userId"));
        Sns.newestFirst(posts);
        JSONObject viewer = Sns.viewer(store, params);
        JSONArray page = new JSONArray();
        for (Object post : Sns.pageBefore(posts, params.get("sort"), Sns.PAGE_SIZE)) {
            page.add(Sns.feed(store, (JSONObject) post, viewer, ((JSONObject) post).getString("id")));
        }
        return Sns.list(page).fluentPut("total_size", String.valueOf(posts.size()));
    }
}
