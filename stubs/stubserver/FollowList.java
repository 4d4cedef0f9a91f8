package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Map;

/**
 * Stand-in for the app's content server: user.getfans and user.getattentions read the table
 * "follows" ({user_id, follow_id}: user_id follows follow_id) from either side for the user
 * params[user_id]: their fans, or the users they follow. A page of PAGE users after the follow
 * params[last_id] ("0" the first page); each {id (the follow's), user_id, nickname, signature,
 * avatar_small, sex, age, state} with state "1"/"0" whether the caller (params[token], optional)
 * follows that user.
 */
public class FollowList implements Api {
    static final int PAGE = 20;
    private final boolean fans;

    public FollowList(boolean fans) {
        this.fans = fans;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String userId = params.get("user_id");
        String lastId = params.get("last_id");
        String token = params.get("token");
        JSONArray users = new JSONArray();
        synchronized (store) {
            JSONObject caller = token == null || token.isEmpty() ? null : store.find("users", "token", token);
            boolean after = lastId == null || "0".equals(lastId);
            for (Object record : store.table("follows")) {
                JSONObject follow = (JSONObject) record;
                if (!after) {
                    after = follow.getString("id").equals(lastId);
                    continue;
                }
                if (users.size() < PAGE && userId != null && userId.equals(follow.getString(fans ? "follow_id" : "user_id"))) {
                    JSONObject user = store.find("users", "user_id", follow.getString(fans ? "user_id" : "follow_id"));
                    if (user != null) {
                        users.add(item(store, follow, user, caller));
                    }
                }
            }
        }
        return new JSONObject().fluentPut("data", users).fluentPut("list_size", PAGE);
    }

    private static JSONObject item(Store store, JSONObject follow, JSONObject user, JSONObject caller) {
        JSONObject item = new JSONObject();
        item.put("id", follow.getString("id"));
        for (String key : new String[] {"user_id", "nickname", "signature", "avatar_small", "sex"}) {
            item.put(key, user.get(key));
        }
        String birth = user.getString("birth");
        item.put("age", birth == null || birth.length() < 4 ? ""
                : String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4))));
        item.put("state", caller == null ? "" : UserAttention.find(store, caller.getString("user_id"), user.getString("user_id")) == null ? "0" : "1");
        return item;
    }
}
