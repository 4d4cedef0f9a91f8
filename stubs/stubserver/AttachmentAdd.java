package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's content server: attachment.add keeps an uploaded picture (the multipart
 * file in params[file], its name and size in params[file_name] and params[file_size]) with
 * params[attachment_type], params[total] and params[sort]; its address is params[file_url]
 * (this server's /attachments/) and its id. The picture's width and height are read from its bytes.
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
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(params.get("file"))));
            if (picture != null) {
                attachment.put("width", String.valueOf(picture.getWidth()));
                attachment.put("height", String.valueOf(picture.getHeight()));
            }
        } catch (IOException e) {
            // a file that is no picture has no size
        }
        String id = store.add("attachments", attachment);
        attachment.put("url", params.get("file_url") + id);
        attachment.put("small_url", params.get("file_url") + id);
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("id", id));
    }
}
