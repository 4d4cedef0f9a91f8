package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: attachment.add keeps an uploaded picture (the multipart
 * file in params[file], its name and size in params[file_name] and params[file_size]) with
 * params[attachment_type], params[total] and params[sort]; its address is params[file_url]
 * (this server's /attachments/) and its id.
 */
public class AttachmentAdd implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        if (params.get("file_size") == null || "0".equals(params.get("file_size"))) {
            throw new ApiException("400", "no file");
        }
        JSONObject attachment = new JSONObject();
        attachment.put("data", params.get("file"));
        attachment.put("file_name", params.get("file_name"));
        attachment.put("size", params.get("file_size"));
        attachment.put("attachment_type", params.get("attachment_type"));
        attachment.put("total", params.get("total"));
        attachment.put("sort", params.get("sort"));
        attachment.put("width", "100");
        attachment.put("height", "100");
        String id = store.add("attachments", attachment);
        attachment.put("url", params.get("file_url") + id);
        attachment.put("small_url", params.get("file_url") + id);
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("id", id));
    }
}
