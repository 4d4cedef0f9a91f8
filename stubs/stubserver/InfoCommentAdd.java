package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the app's content server: comment.add adds the logged-in user's params[content] to
 * the comments of the article params[itemid]; the reply's data is the new comment's id.
 */
public class InfoCommentAdd implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        JSONObject article = InfoRecords.article(store, params.get("itemid"));
        JSONObject comment = new JSONObject();
        comment.put("item_id", article.getString("id"));
        comment.put("title", article.getString("title"));
        comment.put("user_id", user.getString("user_id"));
        comment.put("nickname", user.getString("nickname"));
        comment.put("user_avatar", user.getString("avatar"));
        comment.put("content", params.get("content"));
        comment.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return new JSONObject().fluentPut("data", store.add("info_comments", comment));
    }
}
