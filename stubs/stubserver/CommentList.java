package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: the first-level comments of a post or article, each with
 * its first replies. dynamic.getcommentslist pages those of params[id] by floor: params[order]
 * "asc" after params[floor], "desc" before it ("0": from the newest). news.getposts pages those of
 * params[topicId] newest first, after params[lastId]; news.gethotcomment (hot) gives the ten most
 * liked of params[id].
 */
public class CommentList implements Api {
    /** 0 dynamic.getcommentslist, 1 news.getposts, 2 news.gethotcomment. */
    private final int kind;

    public CommentList(int kind) {
        this.kind = kind;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        String topicId = params.get(kind == 1 ? "topicId" : "id");
        List<JSONObject> comments = Sns.where(store, "comments", "topic_id", topicId == null ? "" : topicId);
        comments.removeIf(c -> !"0".equals(c.getString("parent_id")));
        Sns.newestFirst(comments);
        JSONObject viewer = Sns.viewer(store, params);
        JSONArray page = new JSONArray();
        if (kind == 0) {
            final boolean asc = !"desc".equals(params.get("order"));
            long cursor = Sns.num(params.get("floor"));
            comments.sort(Comparator.comparingLong(c -> asc ? Sns.num(c.getString("floor")) : -Sns.num(c.getString("floor"))));
            for (JSONObject c : comments) {
                long floor = Sns.num(c.getString("floor"));
                if ((asc ? floor > cursor : cursor == 0 || floor < cursor) && page.size() < Sns.PAGE_SIZE) {
                    page.add(Sns.comment(store, c, viewer, true));
                }
            }
        } else if (kind == 1) {
            for (Object c : Sns.pageBefore(comments, params.get("lastId"), Sns.PAGE_SIZE)) {
                page.add(Sns.comment(store, (JSONObject) c, viewer, true));
            }
        } else {
            comments.sort(Comparator.comparingInt(c -> -Sns.count(c, "good_count")));
            for (int i = 0; i < comments.size() && i < Sns.PAGE_SIZE; i++) {
                page.add(Sns.comment(store, comments.get(i), viewer, true));
            }
        }
        return Sns.list(page);
    }
}
