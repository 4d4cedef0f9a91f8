package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.getotheruserinfo gives the user params[touserid]
 * (without password and token), with attented_user "1" when the caller follows them and
 * attented_me "1" when they follow the caller.
 */
public class OtherUserInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.find("users", "user_id", params.get("touserid"));
        if (user == null) {
            throw new ApiException("404", "用户不存在");
        }
        JSONObject profile = Accounts.profile(user, false);
        JSONObject caller = Sns.viewer(store, params);
        String callerId = caller == null ? "" : caller.getString("user_id");
        synchronized (store) {
            profile.put("attented_user", UserAttention.find(store, callerId, user.getString("user_id")) == null ? "0" : "1");
            profile.put("attented_me", UserAttention.find(store, user.getString("user_id"), callerId) == null ? "0" : "1");
        }
        return new JSONObject().fluentPut("data", profile);
    }
}
