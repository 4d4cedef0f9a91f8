package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: dynamic.getbyid and news.getbyid give the post or article
 * params[id] in full. A post's text becomes HTML with its pictures below it; an article's content
 * is HTML already. image_urls lists the pictures' addresses.
 */
public class TopicContent implements Api {
    private final String table;

    public TopicContent(String table) {
        this.table = table;
    }

    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        JSONObject topic = store.find(table, "id", params.get("id"));
        if (topic == null) {
            throw new ApiException("404", "no " + table + " " + params.get("id"));
        }
        JSONObject data = (JSONObject) topic.clone();
        JSONArray images = topic.getJSONArray("images") == null ? new JSONArray() : topic.getJSONArray("images");
        JSONArray urls = topic.getJSONArray("image_urls") == null ? new JSONArray() : topic.getJSONArray("image_urls");
        if ("dynamics".equals(table)) {
            StringBuilder html = new StringBuilder("<p>").append(escape(topic.getString("content"))).append("</p>");
            for (Object image : images) {
                String url = ((JSONObject) image).getString("url");
                urls.add(url);
                html.append("<img src=\"").append(url).append("\" onclick=\"androidInterface.imageClick('{&quot;url&quot;:&quot;")
                        .append(url).append("&quot;}')\"/>");
            }
            data.put("content", html.toString());
        }
        data.put("images", images);
        data.put("image_urls", urls);
        data.putIfAbsent("videos", new JSONArray());
        data.putIfAbsent("good_count", "0");
        data.putIfAbsent("comment_count", "0");
        return new JSONObject().fluentPut("data", data);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
