package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: video.search pages, newest first, the articles and posts
 * with a video (has_video "1") whose title or text holds params[keyword], after params[lastId]. A
 * search without a keyword is refused, as topic.search refuses it.
 */
public class VideoSearch implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        String keyword = params.get("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new ApiException("400", "no keyword");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : SupersubjectList.contents(store, null, true)) {
            if ((row.getString("title") + " " + row.getString("content")).contains(keyword)) {
                rows.add(row);
            }
        }
        return SupersubjectList.page(rows, params.get("lastId"));
    }
}
