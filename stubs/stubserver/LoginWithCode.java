package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.loginwithcode logs in the account of params[phone]
 * with the registration code sent to it.
 */
public class LoginWithCode implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.find("users", "phone", params.get("phone"));
        if (user == null) {
            throw new ApiException("400", "该手机号未注册");
        }
        Accounts.useCode(store, params.get("phone"), params.get("code"), "regist");
        return Accounts.login(user);
    }
}
