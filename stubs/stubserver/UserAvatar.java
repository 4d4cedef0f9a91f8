package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.uploadavatar keeps the uploaded picture as
 * attachment.add does and makes its address the caller's avatar and avatar_small; answers its id.
 */
public class UserAvatar implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        JSONObject reply = new AttachmentAdd().call(params, store);
        String url = params.get("file_url") + reply.getJSONObject("data").getString("id");
        synchronized (store) {
            user.put("avatar", url);
            user.put("avatar_small", url);
        }
        return reply;
    }
}
