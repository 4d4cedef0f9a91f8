package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: video.info answers the video of the table "videos" whose
 * id is params[id] (title, is_live, video_urls, video_sizes, source_url, last_parse_time, ...) as
 * videoInfo; an unknown id is refused with 404.
 */
public class VideoInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        return new JSONObject().fluentPut("type", "videoInfo").fluentPut("videoInfo", video(params, store));
    }

    /**
     * The stored video, without what only the server keeps: report (how video.report answers for
     * it) and delayTime.
     */
    static JSONObject video(Map<String, String> params, Store store) throws ApiException {
        JSONObject video = store.find("videos", "id", params.get("id"));
        if (video == null) {
            throw new ApiException("404", "no video " + params.get("id"));
        }
        JSONObject info = (JSONObject) video.clone();
        info.remove("report");
        info.remove("delayTime");
        return info;
    }
}
