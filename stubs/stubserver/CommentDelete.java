package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.deletecomment and post.delete remove the comment
 * params[id] with its replies, and lower the topic's comment count. Only its author may.
 */
public class CommentDelete implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        JSONObject comment = store.find("comments", "id", params.get("id"));
        if (comment == null) {
            throw new ApiException("404", "no comment " + params.get("id"));
        }
        if (!user.getString("user_id").equals(comment.getString("user_id"))) {
            throw new ApiException("403", "not your comment");
        }
        synchronized (store) {
            int removed = 0;
            for (JSONObject reply : Sns.replies(store, comment.getString("id"))) {
                store.table("comments").remove(reply);
                removed++;
            }
            store.table("comments").remove(comment);
            JSONObject topic = store.find("dynamics", "id", comment.getString("topic_id"));
            if (topic == null) {
                topic = store.find("news", "id", comment.getString("topic_id"));
            }
            if (topic != null) {
                Sns.add(topic, "comment_count", -(removed + 1));
            }
        }
        return new JSONObject();
    }
}
