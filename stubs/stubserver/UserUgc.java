package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.getmyugc (the logged-in user) and user.getotherugc
 * (params[user_id]) count what the user wrote: topics (table "topics") and replies (table
 * "comments"), by user_id; gameinfo and gamecard are the user's own fields.
 */
public class UserUgc implements Api {
    private final boolean mine;

    public UserUgc(boolean mine) {
        this.mine = mine;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = mine ? store.caller(params) : store.find("users", "user_id", params.get("user_id"));
        if (user == null) {
            throw new ApiException("404", "用户不存在");
        }
        String userId = user.getString("user_id");
        JSONObject ugc = new JSONObject();
        ugc.put("user_topic", String.valueOf(Accounts.count(store, "topics", "user_id", userId)));
        ugc.put("user_reply", String.valueOf(Accounts.count(store, "comments", "user_id", userId)));
        ugc.put("gameinfo", user.getString("gameinfo"));
        ugc.put("gamecard", user.getString("gamecard"));
        return new JSONObject().fluentPut("data", ugc);
    }
}
