package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.getuserinfo gives the logged-in user's record.
 */
public class UserInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        return new JSONObject().fluentPut("data", Accounts.profile(store.caller(params), true));
    }
}
