package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.getuserinfo gives the logged-in user's record, with
 * the counts of their replies (user_reply, table "comments") and favourites (user_fav, table "favs").
 */
public class UserInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = Accounts.profile(store.caller(params), true);
        String userId = user.getString("user_id");
        user.put("user_reply", String.valueOf(Accounts.count(store, "comments", "user_id", userId)));
        user.put("user_fav", String.valueOf(Accounts.count(store, "favs", "user_id", userId)));
        return new JSONObject().fluentPut("data", user);
    }
}
