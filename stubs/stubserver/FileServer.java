package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's content server: the video files. GET /files/&lt;name&gt; answers the body
 * (text) of the record of the table "files" with that name, or 404; a "Range: bytes=N-" request
 * gets the rest from byte N (206), or 416 past the end. A file with "stall": N stands for a slow
 * link: its first N bytes come at once, the rest a second later. Each request is kept in the table
 * "file_requests" (name, range).
 */
public class FileServer {
    static final String PATH = "/files/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    static void serve(HttpExchange exchange, Store store) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        String range = exchange.getRequestHeaders().getFirst("Range");
        store.add("file_requests", new JSONObject().fluentPut("name", name).fluentPut("range", range));
        JSONObject file = store.find("files", "name", name);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = file.containsKey("base64") ? Base64.getDecoder().decode(file.getString("base64"))
                : file.getString("body").getBytes(StandardCharsets.UTF_8);
        int from = 0;
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches()) {
            from = Integer.parseInt(matcher.group(1));
            if (from >= body.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        OutputStream out = exchange.getResponseBody();
        int stall = file.getIntValue("stall");
        if (from < stall) {
            out.write(body, from, stall - from);
            out.flush();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            from = stall;
        }
        out.write(body, from, body.length - from);
        out.close();
    }
}
