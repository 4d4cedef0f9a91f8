package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.resetpswbycode sets the password (params[newPsw],
 * encoded) of the account of params[phone], with the code that user.findmypsw sent.
 */
public class ResetPassword implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.find("users", "phone", params.get("phone"));
        if (user == null || params.get("newPsw") == null) {
            throw new ApiException("400", "该手机号未注册");
        }
        Accounts.useCode(store, params.get("phone"), params.get("code"), "findpwd");
        user.put("password", params.get("newPsw"));
        return new JSONObject().fluentPut("data", true);
    }
}
