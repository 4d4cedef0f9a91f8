package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.setuserinfo sets the caller's sex (params[sex], 1 or
 * 2); answers true.
 */
public class UserSetInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        String sex = params.get("sex");
        if (!"1".equals(sex) && !"2".equals(sex)) {
            throw new ApiException("400", "性别不正确");
        }
        synchronized (store) {
            user.put("sex", Integer.parseInt(sex));
        }
        return new JSONObject().fluentPut("data", Boolean.TRUE);
    }
}
