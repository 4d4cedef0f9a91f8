package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.postavatar, the older screens' avatar upload, keeps
 * the uploaded picture as attachment.add does and makes its address the caller's avatar; the
 * reply's data is that address.
 */
public class PostAvatar implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        JSONObject reply = new AttachmentAdd().call(params, store);
        String url = params.get("file_url") + reply.getJSONObject("data").getString("id");
        synchronized (store) {
            user.put("avatar", url);
        }
        return new JSONObject().fluentPut("data", url);
    }
}
