package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: recommend.list pages, newest first, the articles and posts
 * filed under the label params[tagId], after params[lastId]. topic.playlistwithimage (withCover)
 * pages the articles that have a cover picture.
 */
public class RecommendList implements Api {
    private final boolean withCover;

    public RecommendList(boolean withCover) {
        this.withCover = withCover;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (withCover) {
            for (JSONObject news : Sns.where(store, "news", "id", null)) {
                if (news.getString("recommendCover") != null) {
                    rows.add(news);
                }
            }
        } else {
            String tag = params.get("tagId");
            rows.addAll(Sns.where(store, "news", "tag_id", tag == null ? "" : tag));
            rows.addAll(Sns.where(store, "dynamics", "tag_id", tag == null ? "" : tag));
        }
        Sns.newestFirst(rows);
        JSONArray page = new JSONArray();
        for (Object row : Sns.pageBefore(rows, params.get("lastId"), Sns.PAGE_SIZE)) {
            page.add(Sns.item((JSONObject) row));
        }
        return Sns.list(page);
    }
}
