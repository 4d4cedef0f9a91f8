package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: competition.ding counts one support for team params[team]
 * (0 or 1) of match params[match_id] and answers that team.
 */
public class CompetitionDing implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        synchronized (store) {
            JSONObject match = store.find("matches", "match_id", params.get("match_id"));
            String team = params.get("team");
            if (match == null || !("0".equals(team) || "1".equals(team))) {
                throw new ApiException("404", "no such team");
            }
            JSONObject supported = match.getJSONArray("teams").getJSONObject(Integer.parseInt(team));
            supported.put("support", String.valueOf(supported.getIntValue("support") + 1));
            return new JSONObject().fluentPut("data", supported);
        }
    }
}
