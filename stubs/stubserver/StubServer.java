package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server, on the JDK's HTTP server. Every call is a form POST with
 * api=&lt;method&gt; and params[...] fields, on any path; the reply is JSON with code "200" and
 * message "ok", or the code and message of a refused call. Records are kept in memory (Store).
 * GET /files/&lt;name&gt; serves the video files (FileServer).
 * Run: StubServer &lt;port&gt; [seed.json]; tests use start(0, seed) and url().
 */
public class StubServer implements HttpHandler {
    private final Map<String, Api> apis = new HashMap<String, Api>();
    public final Store store;
    private HttpServer server;

    public StubServer(String seedJson) {
        store = new Store(seedJson);
        apis.put("report.add", new ReportAdd());
        apis.put("tag.list", new TagList());
        apis.put("video.info", new VideoInfo());
        apis.put("video.report", new VideoReport());
    }

    public static StubServer start(int port, String seedJson) throws IOException {
        StubServer stub = new StubServer(seedJson);
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub);
        // A slow file (FileServer) must not hold up the other requests.
        stub.server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(FileServer.PATH)) {
            FileServer.serve(exchange, store);
            return;
        }
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = parseForm(query == null ? form : query + "&" + form);
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String name = field.getKey();
            if (name.startsWith("params[") && name.endsWith("]")) {
                params.put(name.substring(7, name.length() - 1), field.getValue());
            }
        }
        Api api = apis.get(fields.get("api"));
        int status = 200;
        JSONObject reply;
        if (api == null) {
            status = 404;
            reply = new JSONObject().fluentPut("code", "404").fluentPut("message", "no api " + fields.get("api"));
        } else {
            try {
                reply = new JSONObject().fluentPut("code", "200").fluentPut("message", "ok");
                reply.putAll(api.call(params, store));
            } catch (ApiException e) {
                reply = new JSONObject().fluentPut("code", e.code).fluentPut("message", e.getMessage());
            }
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        String seed = args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8) : null;
        StubServer stub = start(Integer.parseInt(args[0]), seed);
        System.out.println("content server stand-in at " + stub.url());
    }
}
