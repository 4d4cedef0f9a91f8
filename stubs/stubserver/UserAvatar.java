package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: user.uploadavatar keeps the uploaded picture (multipart:
 * params[file], params[file_name], params[file_size]) in the table "attachments" and makes its
 * address (params[file_url] and the id) the caller's avatar and avatar_small; answers its id.
 */
public class UserAvatar implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        if (params.get("file_size") == null || "0".equals(params.get("file_size"))) {
            throw new ApiException("400", "no file");
        }
        JSONObject attachment = new JSONObject();
        attachment.put("data", params.get("file"));
        attachment.put("file_name", params.get("file_name"));
        attachment.put("size", params.get("file_size"));
        String id = store.add("attachments", attachment);
        synchronized (store) {
            user.put("avatar", params.get("file_url") + id);
            user.put("avatar_small", params.get("file_url") + id);
        }
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("id", id));
    }
}
