package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.loginwiththirdpartinfo logs in the user that the
 * third-party account params[openId] is linked to, keeping its new params[thirdToken].
 * user.thirdpartylogin (params[openid]) does the same, and for an account not linked yet answers
 * whether its params[nickname] is free here (data.nickEnable 1 or 0).
 */
public class ThirdPartyLogin implements Api {
    private final boolean firstStep;

    public ThirdPartyLogin(boolean firstStep) {
        this.firstStep = firstStep;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String openId = params.get(firstStep ? "openid" : "openId");
        JSONObject user = Accounts.linkedUser(store, openId);
        if (user != null) {
            store.find("thirdparty", "openId", openId).put("thirdToken", params.get("thirdToken"));
            return Accounts.login(user);
        }
        if (!firstStep) {
            throw new ApiException("400", "第三方帐号未绑定");
        }
        boolean free = params.get("nickname") != null && store.find("users", "nickname", params.get("nickname")) == null;
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("nickEnable", free ? 1 : 0));
    }
}
