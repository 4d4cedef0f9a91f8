package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.checknicknameenable answers (data) whether
 * params[applyNickname] is free.
 */
public class CheckNickname implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        try {
            Accounts.checkNickname(store, params.get("applyNickname"));
            return new JSONObject().fluentPut("data", true);
        } catch (ApiException e) {
            return new JSONObject().fluentPut("data", false).fluentPut("message", e.getMessage());
        }
    }
}
