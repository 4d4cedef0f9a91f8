package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.getchildrencommentslist gives the comment
 * params[commentId] (post) and a page of its replies (comments), oldest first, after params[sort]
 * (a reply's id), params[pageSize] of them.
 */
public class CommentReplies implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject comment = store.find("comments", "id", params.get("commentId"));
        if (comment == null) {
            throw new ApiException("404", "no comment " + params.get("commentId"));
        }
        JSONObject viewer = Sns.viewer(store, params);
        long after = Sns.num(params.get("sort"));
        long size = Math.max(1, Sns.num(params.get("pageSize")));
        JSONArray replies = new JSONArray();
        for (JSONObject reply : Sns.replies(store, comment.getString("id"))) {
            if (Sns.num(reply.getString("id")) > after && replies.size() < size) {
                replies.add(Sns.comment(store, reply, viewer, false));
            }
        }
        JSONObject data = new JSONObject().fluentPut("post", Sns.comment(store, comment, viewer, false)).fluentPut("comments", replies);
        return new JSONObject().fluentPut("data", data);
    }
}
