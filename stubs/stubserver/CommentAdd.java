package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.commentadd and news.dopost keep a comment of the
 * caller with params[content] on the post or article params[topicId], or as a reply to the
 * comment params[parentId] (to its author, or to params[toUserId]). A first-level comment takes
 * the next floor; the topic's comment count goes up. Refused without a login or text.
 */
public class CommentAdd implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException("400", "empty comment");
        }
        String parentId = params.get("parentId");
        JSONObject parent = parentId == null || parentId.isEmpty() ? null : store.find("comments", "id", parentId);
        if (parentId != null && !parentId.isEmpty() && parent == null) {
            throw new ApiException("404", "no comment " + parentId);
        }
        JSONObject topic = Sns.topic(store, parent == null ? params.get("topicId") : parent.getString("topic_id"));
        if (parent != null && !"0".equals(parent.getString("parent_id"))) {
            parent = store.find("comments", "id", parent.getString("parent_id"));
        }
        JSONObject comment = new JSONObject();
        comment.put("topic_id", topic.getString("id"));
        comment.put("parent_id", parent == null ? "0" : parent.getString("id"));
        comment.put("user_id", user.getString("user_id"));
        comment.put("user_name", user.getString("nickname"));
        comment.put("avatar_url", user.getString("avatar"));
        comment.put("content", content);
        comment.put("publish_time", String.valueOf(System.currentTimeMillis() / 1000));
        comment.put("good_count", "0");
        comment.put("status", "1");
        comment.put("is_lock", "0");
        if (parent == null) {
            int floor = 0;
            for (JSONObject c : Sns.where(store, "comments", "topic_id", topic.getString("id"))) {
                floor = Math.max(floor, Sns.count(c, "floor"));
            }
            comment.put("floor", String.valueOf(floor + 1));
        } else {
            JSONObject to = store.find("users", "user_id", params.containsKey("toUserId") ? params.get("toUserId") : parent.getString("user_id"));
            comment.put("floor", parent.getString("floor"));
            if (to != null) {
                comment.put("to_user_id", to.getString("user_id"));
                comment.put("to_user_name", to.getString("nickname"));
            }
        }
        String id = store.add("comments", comment);
        Messages.replied(store, comment, topic, parent);
        synchronized (store) {
            Sns.add(topic, "comment_count", 1);
        }
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("id", id));
    }
}
