package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: user.mypost gives page params[page] (from 1) of the
 * comments and replies of the user params[userid], newest first, each with the post or article
 * it is under (topic_type "2" for an article, topic_title) and where it stands: parent_id (the
 * comment it replies to, "0" for a comment), post_last_id (its own id for a comment, "0" for a
 * reply), floor (the floor before its own, where the comments open) and sort (its id).
 */
public class UserReplies implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        List<JSONObject> comments = Sns.where(store, "comments", "user_id", params.get("userid") == null ? "" : params.get("userid"));
        Sns.newestFirst(comments);
        JSONArray page = new JSONArray();
        for (JSONObject comment : page(comments, params.get("page"))) {
            JSONObject topic = store.find("dynamics", "id", comment.getString("topic_id"));
            boolean news = topic == null;
            topic = news ? store.find("news", "id", comment.getString("topic_id")) : topic;
            boolean reply = !"0".equals(comment.getString("parent_id"));
            JSONObject item = new JSONObject();
            item.put("id", comment.getString("id"));
            item.put("content", comment.getString("content"));
            item.put("create_time", comment.getString("publish_time"));
            item.put("topic_id", comment.getString("topic_id"));
            item.put("topic_type", news ? "2" : "1");
            item.put("topic_title", topic == null ? null : news ? topic.getString("title") : topic.getString("content"));
            item.put("parent_id", comment.getString("parent_id"));
            item.put("post_last_id", reply ? "0" : comment.getString("id"));
            item.put("floor", String.valueOf(Sns.count(comment, "floor") - 1));
            item.put("sort", comment.getString("id"));
            page.add(item);
        }
        return Sns.list(page);
    }

    /** Page number page (from 1; none: the first) of the rows, Sns.PAGE_SIZE a page. */
    static List<JSONObject> page(List<JSONObject> rows, String page) {
        int from = (int) Math.max(0, (Math.max(1, Sns.num(page)) - 1) * Sns.PAGE_SIZE);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + Sns.PAGE_SIZE, rows.size()));
    }
}
