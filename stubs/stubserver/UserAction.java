package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: useraction.add likes, for the caller, the post or article
 * (params[target_type] "0") or the comment ("1") params[target_id], and raises its like count; a
 * second like of the same takes it back.
 */
public class UserAction implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        String type = params.get("target_type");
        String targetId = params.get("target_id");
        JSONObject target = "1".equals(type) ? store.find("comments", "id", targetId) : Sns.topic(store, targetId);
        if (target == null) {
            throw new ApiException("404", "no target " + targetId);
        }
        synchronized (store) {
            JSONObject like = null;
            for (JSONObject row : Sns.where(store, "actions", "target_id", targetId)) {
                if (type.equals(row.getString("target_type")) && user.getString("user_id").equals(row.getString("user_id"))) {
                    like = row;
                }
            }
            if (like == null) {
                store.add("actions", new JSONObject().fluentPut("user_id", user.getString("user_id"))
                        .fluentPut("target_type", type).fluentPut("target_id", targetId));
                Sns.add(target, "good_count", 1);
            } else {
                store.table("actions").remove(like);
                Sns.add(target, "good_count", -1);
            }
        }
        return new JSONObject();
    }
}
