package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.getdynamictopicbyid gives the subject params[id]
 * with its picture, its first page of posts (list) by params[gender] and params[rankType], and its
 * first hot posts (hotList).
 */
public class SubjectDetail implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String id = params.get("id");
        JSONObject subject = store.find("subjects", "id", id);
        if (subject == null) {
            throw new ApiException("404", "no subject " + id);
        }
        JSONObject data = (JSONObject) subject.clone();
        String url = subject.getString("image_url");
        data.put("image", new JSONObject().fluentPut("url", url).fluentPut("small_url", url));
        data.put("list", FeedList.page(store, params, id, params.get("gender"), params.get("rankType"), "0", Sns.PAGE_SIZE, false));
        data.put("hotList", FeedList.page(store, params, id, "0", "3", "0", 3, true));
        return new JSONObject().fluentPut("data", data);
    }
}
