package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: competition.match answers the match params[match_id] of
 * the table "matches" (match_id, comp_id, title, phase, date, time, timestamp in seconds, status "0"
 * not started / "1" on / "2" over, webview, cover_pic, teams [{name, logo, score, support}],
 * video_url [{topic_id, name, url, hd, fhd, source_url, video_type}]).
 */
public class CompetitionMatch implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject match = store.find("matches", "match_id", params.get("match_id"));
        if (match == null) {
            throw new ApiException("404", "no such match");
        }
        return new JSONObject().fluentPut("data", match);
    }
}
