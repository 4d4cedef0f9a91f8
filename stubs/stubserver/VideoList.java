package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: video.list pages, newest first, the articles and posts
 * with a video (has_video "1") of the sub-category params[subId] (their field sub_id), after
 * params[lastId].
 */
public class VideoList implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        return SupersubjectList.page(SupersubjectList.contents(store, params.get("subId"), true), params.get("lastId"));
    }
}
