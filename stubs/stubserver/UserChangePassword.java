package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.changepsw sets the logged-in user's password to
 * params[newpsw] when params[oldpsw] is the current one (both encoded), else code 702.
 */
public class UserChangePassword implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        synchronized (store) {
            if (!user.getString("password").equals(params.get("oldpsw"))) {
                throw new ApiException("702", "原密码错误");
            }
            user.put("password", params.get("newpsw"));
        }
        return new JSONObject().fluentPut("data", "ok");
    }
}
