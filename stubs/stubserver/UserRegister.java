package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: adds a user (phone, nickname, sex, encoded password) with
 * the code sent to the phone, and logs it in. user.register takes params[pwd] and the registration
 * code; user.registwiththirdpartinfo takes params[password], params[avatar] and the code of
 * user.applyverifycode4thirdpartinfo, and links the third-party account (openId, thirdName,
 * thirdToken) to the new user.
 */
public class UserRegister implements Api {
    private final boolean thirdParty;

    public UserRegister(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String purpose = thirdParty ? "thirdpart" : "regist";
        synchronized (store) {
            if (!Accounts.checkCode(store, params.get("phone"), params.get("code"), purpose)) {
                throw new ApiException("400", "验证码错误");
            }
            if (thirdParty && Accounts.linkedUser(store, params.get("openId")) != null) {
                throw new ApiException("400", "第三方帐号已绑定其他用户");
            }
            JSONObject user = Accounts.addUser(store, params, params.get(thirdParty ? "password" : "pwd"));
            if (thirdParty) {
                Accounts.link(store, params, user);
            }
            Accounts.useCode(store, params.get("phone"), params.get("code"), purpose);
            return Accounts.login(user);
        }
    }
}
