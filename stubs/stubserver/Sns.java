package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's content server: what the community api methods share. Tables: "news"
 * (articles: title, content as HTML, author, tag_id, ...), "dynamics" (posts of the square:
 * user_id, content, images, subject_id, ...), "subjects", "comments" (topic_id of the post or
 * article, parent_id "0" for a first-level comment, floor, user_id, to_user_id, ...), "actions"
 * (likes: user_id, target_type 0 post or article / 1 comment, target_id), "favs" (user_id,
 * topic_id) and "attachments" (uploaded pictures).
 */
final class Sns {
    static final int PAGE_SIZE = 10;

    private Sns() {
    }

    static long num(String id) {
        try {
            return Long.parseLong(id);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int count(JSONObject record, String field) {
        return (int) num(record.getString(field));
    }

    /** The records of the table whose field has the value (all when value is null or "0"). */
    static List<JSONObject> where(Store store, String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        synchronized (store) {
            for (Object row : store.table(table)) {
                if (value == null || "0".equals(value) || value.equals(((JSONObject) row).getString(field))) {
                    rows.add((JSONObject) row);
                }
            }
        }
        return rows;
    }

    /** Newest first: the records by id, from high to low. */
    static void newestFirst(List<JSONObject> rows) {
        rows.sort(new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(num(b.getString("id")), num(a.getString("id")));
            }
        });
    }

    /**
     * A page of newest-first records: those older than lastId ("0" or empty: the first page;
     * "-id": from the record id on, as a notice opens the list at the comment it names).
     */
    static JSONArray pageBefore(List<JSONObject> rows, String lastId, int size) {
        JSONArray page = new JSONArray();
        long last = lastId == null || lastId.isEmpty() || "0".equals(lastId) ? Long.MAX_VALUE
                : lastId.startsWith("-") ? num(lastId.substring(1)) + 1 : num(lastId);
        for (JSONObject row : rows) {
            if (num(row.getString("id")) < last && page.size() < size) {
                page.add(row);
            }
        }
        return page;
    }

    /** A reply holding one page of a list. */
    static JSONObject list(JSONArray page) {
        return new JSONObject().fluentPut("data", page).fluentPut("list_size", PAGE_SIZE);
    }

    /** The post or the article with the id. */
    static JSONObject topic(Store store, String id) throws ApiException {
        JSONObject topic = store.find("dynamics", "id", id);
        if (topic == null) {
            topic = store.find("news", "id", id);
        }
        if (topic == null) {
            throw new ApiException("404", "no topic " + id);
        }
        return topic;
    }

    /** The user of the token, or null when the call comes from nobody logged in. */
    static JSONObject viewer(Store store, java.util.Map<String, String> params) {
        try {
            return store.caller(params);
        } catch (ApiException e) {
            return null;
        }
    }

    static boolean liked(Store store, JSONObject viewer, String type, String targetId) {
        if (viewer != null) {
            for (JSONObject like : where(store, "actions", "target_id", targetId)) {
                if (type.equals(like.getString("target_type")) && viewer.getString("user_id").equals(like.getString("user_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An item of a content list, as the apps's TopicBean: a news article is type "2", a post "1";
     * its content is plain text (the markup of an article's HTML removed).
     */
    static JSONObject item(JSONObject topic) {
        JSONObject item = (JSONObject) topic.clone();
        if (topic.getString("content") != null) {
            item.put("content", topic.getString("content").replaceAll("<[^>]*>", ""));
        }
        boolean news = topic.containsKey("title");
        item.put("type", news ? "2" : "1");
        if (!news) {
            String text = topic.getString("content");
            item.put("title", text.length() > 30 ? text.substring(0, 30) : text);
        }
        item.put("topic_id", topic.getString("id"));
        item.put("reply_time", topic.getString("publish_time"));
        item.putIfAbsent("recommend_time", topic.getString("publish_time"));
        item.putIfAbsent("sticky_type", "0");
        item.putIfAbsent("good_count", "0");
        item.putIfAbsent("comment_count", "0");
        return item;
    }

    /** A post of the feed as the viewer sees it. */
    static JSONObject feed(Store store, JSONObject post, JSONObject viewer, String sort) {
        JSONObject feed = (JSONObject) post.clone();
        feed.put("is_up", liked(store, viewer, "0", post.getString("id")) ? "1" : "0");
        feed.put("sort", sort);
        feed.putIfAbsent("images", new JSONArray());
        feed.putIfAbsent("dynamic_topic_relations", new JSONArray());
        feed.putIfAbsent("gender", "0");
        feed.putIfAbsent("good_count", "0");
        feed.putIfAbsent("comment_count", "0");
        return feed;
    }

    /** The replies of a comment, oldest first. */
    static List<JSONObject> replies(Store store, String commentId) {
        List<JSONObject> replies = where(store, "comments", "parent_id", commentId);
        replies.sort(new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(num(a.getString("id")), num(b.getString("id")));
            }
        });
        return replies;
    }

    /**
     * A comment as the viewer sees it: whether it is by the topic's author (is_lz), liked
     * (is_up), with its first replies (comments, when withReplies) and their count.
     */
    static JSONObject comment(Store store, JSONObject comment, JSONObject viewer, boolean withReplies) {
        JSONObject view = (JSONObject) comment.clone();
        JSONObject topic = store.find("dynamics", "id", comment.getString("topic_id"));
        String author = topic == null ? null : topic.getString("user_id");
        view.put("is_lz", comment.getString("user_id").equals(author) ? "1" : "0");
        view.put("to_user_is_lz", author != null && author.equals(comment.getString("to_user_id")) ? "1" : "0");
        view.put("is_up", liked(store, viewer, "1", comment.getString("id")) ? "1" : "0");
        view.put("sort", comment.getString("id"));
        view.putIfAbsent("good_count", "0");
        view.putIfAbsent("images", new JSONArray());
        JSONArray replies = new JSONArray();
        List<JSONObject> all = replies(store, comment.getString("id"));
        if (withReplies) {
            for (int i = 0; i < all.size() && i < 4; i++) {
                replies.add(comment(store, all.get(i), viewer, false));
            }
        }
        view.put("comments", replies);
        view.put("comment_count", String.valueOf(all.size()));
        return view;
    }

    /** Adds delta to a count field of the record, never below 0. */
    static void add(JSONObject record, String field, int delta) {
        record.put(field, String.valueOf(Math.max(0, count(record, field) + delta)));
    }
}
