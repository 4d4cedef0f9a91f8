package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.existthirdpartinfo4login answers (data) whether the
 * third-party account params[openId] is linked to a user.
 */
public class ThirdPartyExists implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        return new JSONObject().fluentPut("data", Accounts.linkedUser(store, params.get("openId")) != null);
    }
}
