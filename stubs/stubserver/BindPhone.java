package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.bindphone gives the logged-in user params[phone],
 * with the code that user.getbindphonecode sent; a phone that someone has is refused.
 */
public class BindPhone implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        synchronized (store) {
            if (store.find("users", "phone", params.get("phone")) != null) {
                throw new ApiException("400", "该手机号已注册");
            }
            Accounts.useCode(store, params.get("phone"), params.get("code"), "bindphone");
            user.put("phone", params.get("phone"));
        }
        return new JSONObject().fluentPut("data", true);
    }
}
