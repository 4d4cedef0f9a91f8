package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.postavatar, the older screens' avatar upload, is
 * user.uploadavatar (UserAvatar) answering with the new avatar's address as its data.
 */
public class PostAvatar implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        new UserAvatar().call(params, store);
        return new JSONObject().fluentPut("data", store.caller(params).getString("avatar"));
    }
}
