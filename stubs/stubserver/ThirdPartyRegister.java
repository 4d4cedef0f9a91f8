package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.registwiththirdpartinfo adds a user (phone,
 * nickname, sex, password encoded, avatar) with the code that user.applyverifycode4thirdpartinfo
 * sent to the phone, links the third-party account (openId, thirdName, thirdToken) to it and logs
 * it in.
 */
public class ThirdPartyRegister implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        synchronized (store) {
            if (!Accounts.checkCode(store, params.get("phone"), params.get("code"), "thirdpart")) {
                throw new ApiException("400", "验证码错误");
            }
            if (Accounts.linkedUser(store, params.get("openId")) != null) {
                throw new ApiException("400", "第三方帐号已绑定其他用户");
            }
            JSONObject user = Accounts.addUser(store, params, params.get("password"));
            Accounts.link(store, params, user);
            Accounts.useCode(store, params.get("phone"), params.get("code"), "thirdpart");
            return Accounts.login(user);
        }
    }
}
