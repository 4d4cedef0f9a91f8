package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's content server: what the older screens load by GET. /mobiles/item/&lt;id&gt;
 * is the page of an article (its title and content), /mobiles/vlist/&lt;catwordid&gt; the page of a
 * video album (the titles of its videos); anything else is 404. Files (/files/) are FileServer's.
 */
public class PageFiles implements HttpHandler {
    private final Store store;

    public PageFiles(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        if (path.length == 4 && "item".equals(path[2])) {
            JSONObject article = store.find("articles", "id", path[3]);
            if (article != null) {
                body = html(article.getString("title"), article.getString("content"));
            }
        } else if (path.length == 4 && "vlist".equals(path[2])) {
            StringBuilder list = new StringBuilder();
            for (JSONObject video : InfoRecords.select(store, "album_videos", r -> path[3].equals(r.getString("catwordid")))) {
                list.append("<p>").append(video.getString("title")).append("</p>");
            }
            body = html(path[3], list.toString());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] html(String title, String content) {
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }
}
