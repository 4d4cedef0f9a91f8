package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: topic.getdynamic (params[topicId]) and news.getdynamic
 * (params[id]) give the counts of a post or article and whether the caller liked it (had_good) or
 * keeps it as a favourite (is_fav).
 */
public class TopicActions implements Api {
    private final String idParam;

    public TopicActions(String idParam) {
        this.idParam = idParam;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject topic = Sns.topic(store, params.get(idParam));
        JSONObject viewer = Sns.viewer(store, params);
        boolean fav = false;
        if (viewer != null) {
            for (JSONObject row : Sns.where(store, "favs", "topic_id", topic.getString("id"))) {
                fav |= viewer.getString("user_id").equals(row.getString("user_id"));
            }
        }
        JSONObject data = new JSONObject();
        data.put("good_count", String.valueOf(Sns.count(topic, "good_count")));
        data.put("comment_count", String.valueOf(Sns.count(topic, "comment_count")));
        data.put("had_good", Sns.liked(store, viewer, "0", topic.getString("id")));
        data.put("is_fav", fav ? "1" : "0");
        return new JSONObject().fluentPut("data", data);
    }
}
