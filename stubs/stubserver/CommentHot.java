package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: comment.hot gives the text of the hot comment of the
 * article params[itemid], the one with the most "good" (the first such, oldest), or "" when it has
 * none.
 */
public class CommentHot implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String item = params.get("itemid");
        JSONObject hot = null;
        for (JSONObject comment : InfoRecords.select(store, "info_comments", r -> item.equals(r.getString("item_id")))) {
            if (hot == null || comment.getIntValue("good") >= hot.getIntValue("good")) {
                hot = comment;
            }
        }
        return new JSONObject().fluentPut("data", hot == null ? "" : hot.getString("content"));
    }
}
