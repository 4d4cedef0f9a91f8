package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's content server: dynamic.add keeps a post of the caller with
 * params[content] and the uploaded pictures params[imageIds][0], [1], ... A #title# of a known
 * subject files the post under it (subject_id, dynamic_topic_relations) and counts it there.
 * Refused without a login, or with neither text nor pictures.
 */
public class FeedAdd implements Api {
    private static final Pattern SUBJECT = Pattern.compile("#([^#]+)#");

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject user = store.caller(params);
        String content = params.get("content") == null ? "" : params.get("content").trim();
        JSONArray images = new JSONArray();
        for (int i = 0; params.containsKey("imageIds][" + i); i++) {
            JSONObject attachment = store.find("attachments", "id", params.get("imageIds][" + i));
            if (attachment != null) {
                JSONObject image = (JSONObject) attachment.clone();
                image.remove("data");
                images.add(image);
            }
        }
        if (content.isEmpty() && images.isEmpty()) {
            throw new ApiException("400", "empty post");
        }
        JSONObject post = new JSONObject();
        JSONArray relations = new JSONArray();
        Matcher m = SUBJECT.matcher(content);
        while (m.find()) {
            JSONObject subject = store.find("subjects", "title", m.group(1).trim());
            if (subject != null) {
                relations.add(subject);
                post.putIfAbsent("subject_id", subject.getString("id"));
                synchronized (store) {
                    Sns.add(subject, "topic_count", 1);
                }
            }
        }
        post.put("user_id", user.getString("user_id"));
        post.put("user_name", user.getString("nickname"));
        post.put("avatar_url", user.getString("avatar"));
        post.put("gender", user.getString("sex"));
        post.put("content", content);
        post.put("images", images);
        post.put("dynamic_topic_relations", relations);
        post.put("good_count", "0");
        post.put("comment_count", "0");
        post.put("publish_time", String.valueOf(System.currentTimeMillis() / 1000));
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("id", store.add("dynamics", post)));
    }
}
