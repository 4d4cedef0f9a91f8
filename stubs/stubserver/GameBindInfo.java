package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.getgamebindinfo lists the bound role of params[otherUid]
 * or the caller (the record of the table "gamebinds" with their user_id), or nothing when none is bound.
 */
public class GameBindInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String userId = params.get("otherUid") != null ? params.get("otherUid") : store.caller(params).getString("user_id");
        JSONObject role = store.find("gamebinds", "user_id", userId);
        JSONArray data = new JSONArray();
        if (role != null) {
            data.add(role);
        }
        return new JSONObject().fluentPut("data", data);
    }
}
