package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: news.getabout lists up to five other articles of the
 * label of the article params[id], newest first.
 */
public class NewsAbout implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject news = store.find("news", "id", params.get("id"));
        if (news == null) {
            throw new ApiException("404", "no news " + params.get("id"));
        }
        List<JSONObject> others = Sns.where(store, "news", "tag_id", news.getString("tag_id") == null ? "" : news.getString("tag_id"));
        others.remove(news);
        Sns.newestFirst(others);
        JSONArray data = new JSONArray();
        for (int i = 0; i < others.size() && i < 5; i++) {
            data.add(Sns.item(others.get(i)));
        }
        return Sns.list(data);
    }
}
