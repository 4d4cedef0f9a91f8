package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: video.report keeps the report of a video that failed
 * (params[id], params[parseTime]) in the table "video_reports" and answers, as data, what the
 * video's record says to do (its field report): "goweb" (play it on its source page),
 * "requestDelay" (report again after its delayTime seconds) or, by default, "videoInfo": the video
 * parsed again, with last_parse_time set to now.
 */
public class VideoReport implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject video = store.find("videos", "id", params.get("id"));
        if (video == null) {
            throw new ApiException("404", "no video " + params.get("id"));
        }
        store.add("video_reports", new JSONObject().fluentPut("video_id", params.get("id"))
                .fluentPut("parseTime", params.get("parseTime")));
        String type = video.getString("report") == null ? "videoInfo" : video.getString("report");
        JSONObject data = new JSONObject().fluentPut("type", type);
        if ("requestDelay".equals(type)) {
            data.put("delayTime", video.getString("delayTime"));
        } else if ("videoInfo".equals(type)) {
            video.put("last_parse_time", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("videoInfo", VideoInfo.video(params, store));
        }
        return new JSONObject().fluentPut("data", data);
    }
}
