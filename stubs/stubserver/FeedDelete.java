package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.delete removes the post params[id] with its
 * comments. Only its author may.
 */
public class FeedDelete implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        JSONObject post = store.find("dynamics", "id", params.get("id"));
        if (post == null) {
            throw new ApiException("404", "no post " + params.get("id"));
        }
        if (!user.getString("user_id").equals(post.getString("user_id"))) {
            throw new ApiException("403", "not your post");
        }
        synchronized (store) {
            store.table("comments").removeAll(Sns.where(store, "comments", "topic_id", post.getString("id")));
            store.table("dynamics").remove(post);
        }
        return new JSONObject();
    }
}
