package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: links a third-party account (params openId, thirdName,
 * thirdToken) to a user. user.registthirdpartinfo links it to the account of params[phone], with
 * the code that user.applyverifycode4thirdpartinfo sent; user.savethirdpartytoken links it to the
 * logged-in user.
 */
public class ThirdPartyLink implements Api {
    private final boolean byPhone;

    public ThirdPartyLink(boolean byPhone) {
        this.byPhone = byPhone;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = byPhone ? store.find("users", "phone", params.get("phone")) : store.caller(params);
        if (user == null) {
            throw new ApiException("400", "该手机号未注册");
        }
        if (byPhone) {
            Accounts.useCode(store, params.get("phone"), params.get("code"), "thirdpart");
        }
        Accounts.link(store, params, user);
        return new JSONObject().fluentPut("data", true);
    }
}
