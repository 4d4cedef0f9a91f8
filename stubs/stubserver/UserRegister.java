package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.register adds a user (phone, nickname, sex, pwd
 * encoded) with the registration code of the phone, and logs it in.
 */
public class UserRegister implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        synchronized (store) {
            if (!Accounts.checkCode(store, params.get("phone"), params.get("code"), "regist")) {
                throw new ApiException("400", "验证码错误");
            }
            JSONObject user = Accounts.addUser(store, params, params.get("pwd"));
            Accounts.useCode(store, params.get("phone"), params.get("code"), "regist");
            return Accounts.login(user);
        }
    }
}
