package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: comment.list pages (15 a page) through the comments of
 * the article params[itemid], newest first; comment.mine pages (10 a page) through the logged-in
 * user's comments.
 */
public class InfoCommentList implements Api {
    private final boolean mine;

    public InfoCommentList(boolean mine) {
        this.mine = mine;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        if (mine) {
            String user = store.caller(params).getString("user_id");
            return InfoRecords.page(InfoRecords.select(store, "info_comments", r -> user.equals(r.getString("user_id"))),
                    params.get("page"), 10);
        }
        String item = params.get("itemid");
        return InfoRecords.page(InfoRecords.select(store, "info_comments", r -> item.equals(r.getString("item_id"))),
                params.get("page"), 15);
    }
}
