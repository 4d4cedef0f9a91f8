package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.getlist pages the posts of the square, of the
 * subject params[dynamicTopicId] ("0": all), by the author's params[gender] ("0": any) and
 * params[serviceAreaId] ("0": any). params[rankType] 0 (or none) lists the newest first, paged by
 * id (sort is the id); 1, 2 and 3 rank by likes over a day, a week or all time, paged by rank
 * (sort is the rank). dynamic.getHotList (hot) pages the liked posts of a subject by likes, three a
 * page.
 */
public class FeedList implements Api {
    static final long DAY = 24 * 3600;
    private final boolean hot;

    public FeedList(boolean hot) {
        this.hot = hot;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String subject = params.get("dynamicTopicId");
        if (hot) {
            return Sns.list(page(store, params, subject, "0", "3", params.get("sort"), 3, true));
        }
        return Sns.list(page(store, params, subject, params.get("gender"), params.get("rankType"), params.get("sort"),
                Sns.PAGE_SIZE, false));
    }

    static JSONArray page(Store store, Map<String, String> params, String subject, String gender, String rankType,
                          String sort, int size, boolean likedOnly) {
        final int rank = (int) Sns.num(rankType);
        long now = System.currentTimeMillis() / 1000;
        long since = rank == 1 ? now - DAY : rank == 2 ? now - 7 * DAY : 0;
        String area = params.get("serviceAreaId");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject post : Sns.where(store, "dynamics", "subject_id", subject)) {
            if ((gender == null || "0".equals(gender) || gender.equals(post.getString("gender")))
                    && (area == null || "0".equals(area) || area.equals(post.getString("service_area_id")))
                    && Sns.num(post.getString("publish_time")) >= since
                    && (!likedOnly || Sns.count(post, "good_count") > 0)) {
                rows.add(post);
            }
        }
        Sns.newestFirst(rows);
        if (rank > 0) {
            rows.sort(new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Integer.compare(Sns.count(b, "good_count"), Sns.count(a, "good_count"));
                }
            });
        }
        JSONObject viewer = Sns.viewer(store, params);
        JSONArray page = new JSONArray();
        long cursor = Sns.num(sort);
        for (int i = 0; i < rows.size() && page.size() < size; i++) {
            JSONObject post = rows.get(i);
            String position = rank > 0 ? String.valueOf(i + 1) : post.getString("id");
            if (cursor == 0 || (rank > 0 ? i + 1 > cursor : Sns.num(position) < cursor)) {
                page.add(Sns.feed(store, post, viewer, position));
            }
        }
        return page;
    }
}
