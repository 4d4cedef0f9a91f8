package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.setuserattention and user.canceluserattention make
 * the caller follow, or stop following, the user params[touserid]: a record {user_id, follow_id}
 * of the table "follows" is added or removed, and the follower's attentions and the followed
 * user's fans counts in "users" change with it. Answers true (also when nothing changed).
 */
public class UserAttention implements Api {
    private final boolean follow;

    public UserAttention(boolean follow) {
        this.follow = follow;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject caller = store.caller(params);
        synchronized (store) {
            JSONObject target = store.find("users", "user_id", params.get("touserid"));
            if (target == null) {
                throw new ApiException("404", "no such user");
            }
            if (target == caller) {
                throw new ApiException("400", "cannot follow oneself");
            }
            JSONObject record = find(store, caller.getString("user_id"), target.getString("user_id"));
            if (follow && record == null) {
                store.add("follows", new JSONObject().fluentPut("user_id", caller.getString("user_id"))
                        .fluentPut("follow_id", target.getString("user_id")));
                count(caller, "attentions", 1);
                count(target, "fans", 1);
            } else if (!follow && record != null) {
                store.table("follows").remove(record);
                count(caller, "attentions", -1);
                count(target, "fans", -1);
            }
        }
        return new JSONObject().fluentPut("data", Boolean.TRUE);
    }

    /** The record of userId following followId, or null. */
    static JSONObject find(Store store, String userId, String followId) {
        for (Object record : store.table("follows")) {
            JSONObject follow = (JSONObject) record;
            if (userId.equals(follow.getString("user_id")) && followId.equals(follow.getString("follow_id"))) {
                return follow;
            }
        }
        return null;
    }

    private static void count(JSONObject user, String field, int change) {
        user.put(field, String.valueOf(Math.max(0, user.getIntValue(field) + change)));
    }
}
