package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.login logs in the user whose phone or nickname is
 * params[name] when params[pwd] is its encoded password.
 */
public class UserLogin implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.find("users", "phone", params.get("name"));
        if (user == null) {
            user = store.find("users", "nickname", params.get("name"));
        }
        if (user == null || params.get("pwd") == null || !params.get("pwd").equals(user.getString("password"))) {
            throw new ApiException("702", "帐号或密码错误");
        }
        return Accounts.login(user);
    }
}
