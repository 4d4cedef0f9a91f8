/*
 * Routes each request by its path: paths under FileServer.PATH and /attachments/ get file bytes
 * back, /mobiles/ goes to PageFiles, and any other request is parsed as a multipart body or a
 * URL-encoded form, with the query string ahead of the body so that a body field replaces a query
 * field of the same name. The params[...] fields are stripped to bare keys and passed, with the
 * shared Store, to the Api registered under the api field. An unknown api name replies 404, and an
 * ApiException replies with its own code, message and HTTP status. start binds to the loopback
 * address and handles requests on a cached pool of daemon threads; url and stop rely on the server
 * that start sets.
 */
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        apis.put("info.detail", new InfoDetail());
        apis.put("info.degree", new InfoDegree());
        apis.put("info.postdegree", new InfoPostDegree());
        apis.put("info.share", new InfoShare());
        apis.put("info.search", new InfoSearch());
        apis.put("info.favlist", new InfoFavList());
        apis.put("comment.list", new InfoCommentList(false));
        apis.put("comment.mine", new InfoCommentList(true));
        apis.put("comment.add", new InfoCommentAdd());
        apis.put("comment.hot", new CommentHot());
        apis.put("user.changepsw", new UserChangePassword());
        apis.put("video.album", new AlbumVideos());
        apis.put("wallpaper.list", new WallpaperList());
        apis.put("info.ads", new InfoAds());
        apis.put("info.catalog", new InfoCatalog());
        apis.put("info.list", new InfoList());
        apis.put("video.catalog", new VideoCatalog());
        apis.put("video.updates", new VideoUpdates());
        apis.put("user.postavatar", new PostAvatar());
        apis.put("ad.list", new AdList());
        apis.put("recommend.list", new RecommendList(false));
        apis.put("topic.playlistwithimage", new RecommendList(true));
        apis.put("topic.search", new TopicSearch());
        apis.put("topic.getdynamic", new TopicActions("topicId"));
        apis.put("news.getdynamic", new TopicActions("id"));
        apis.put("dynamic.getfrontdynamictopic", new SubjectList(false));
        apis.put("dynamic.gethotdynamictopic", new SubjectList(true));
        apis.put("dynamic.getdynamictopicbyid", new SubjectDetail());
        apis.put("dynamic.getlist", new FeedList(false));
        apis.put("dynamic.getHotList", new FeedList(true));
        apis.put("dynamic.getbyid", new TopicContent("dynamics"));
        apis.put("news.getbyid", new TopicContent("news"));
        apis.put("news.getabout", new NewsAbout());
        apis.put("dynamic.getcommentslist", new CommentList(0));
        apis.put("news.getposts", new CommentList(1));
        apis.put("news.gethotcomment", new CommentList(2));
        apis.put("dynamic.getchildrencommentslist", new CommentReplies());
        apis.put("dynamic.commentadd", new CommentAdd());
        apis.put("news.dopost", new CommentAdd());
        apis.put("dynamic.deletecomment", new CommentDelete());
        apis.put("post.delete", new CommentDelete());
        apis.put("dynamic.add", new FeedAdd());
        apis.put("dynamic.delete", new FeedDelete());
        apis.put("attachment.add", new AttachmentAdd());
        apis.put("useraction.add", new UserAction());
        apis.put("userfav.add", new UserFav(false));
        apis.put("userfav.delete", new UserFav(true));
        apis.put("user.login", new UserLogin());
        apis.put("user.loginwithcode", new LoginWithCode());
        apis.put("user.getregistcode", new IssueCode("regist"));
        apis.put("user.verifycode4regist", new VerifyCode("regist"));
        apis.put("user.register", new UserRegister(false));
        apis.put("user.checknicknameenable", new CheckNickname());
        apis.put("user.findmypsw", new IssueCode("findpwd"));
        apis.put("user.verifyfindpwdcode", new VerifyCode("findpwd"));
        apis.put("user.resetpswbycode", new ResetPassword());
        apis.put("user.getbindphonecode", new IssueCode("bindphone"));
        apis.put("user.bindphone", new BindPhone());
        apis.put("user.existthirdpartinfo4login", new ThirdPartyExists());
        apis.put("user.loginwiththirdpartinfo", new ThirdPartyLogin(false));
        apis.put("user.thirdpartylogin", new ThirdPartyLogin(true));
        apis.put("user.applyverifycode4thirdpartinfo", new IssueCode("thirdpart"));
        apis.put("user.verifycode4thirdpartinfo", new VerifyCode("thirdpart"));
        apis.put("user.registthirdpartinfo", new ThirdPartyLink(true));
        apis.put("user.savethirdpartytoken", new ThirdPartyLink(false));
        apis.put("user.registwiththirdpartinfo", new UserRegister(true));
        apis.put("user.getmyugc", new UserUgc(true));
        apis.put("user.getotherugc", new UserUgc(false));
        apis.put("user.getuserinfo", new UserInfo());
        apis.put("user.getgamebindinfo", new GameBindInfo());
        apis.put("user.addgamebindinfo", new GameBindSave(true));
        apis.put("user.savegameinfo", new GameBindSave(false));
        apis.put("user.getserverlist", new ServerList(false));
        apis.put("user.getplatserverlist", new ServerList(true));
        apis.put("taskcenter.list", new TaskList());
        apis.put("coins.info", new CoinsInfo());
        apis.put("user.getfans", new FollowList(true));
        apis.put("user.getattentions", new FollowList(false));
        apis.put("user.setuserattention", new UserAttention(true));
        apis.put("user.canceluserattention", new UserAttention(false));
        apis.put("guess.betinfo", new GuessBetInfo());
        apis.put("guess.bet", new GuessBet());
        apis.put("guess.share", new GuessShare());
        apis.put("guess.mybetinfo", new GuessMyBetInfo());
        apis.put("guess.myrecords", new GuessMyRecords());
        apis.put("guess.recorddetail", new GuessRecordDetail());
        apis.put("competition.complist", new CompetitionList("competitions"));
        apis.put("competition.schedules", new CompetitionList("matches"));
        apis.put("competition.teamlist", new CompetitionList("teams"));
        apis.put("competition.playerlist", new CompetitionList("players"));
        apis.put("competition.match", new CompetitionMatch());
        apis.put("competition.ding", new CompetitionDing());
        apis.put("video.info", new VideoInfo());
        apis.put("video.report", new VideoReport());
        apis.put("liveshow.getrooms", new LiveRooms());
        apis.put("liveshow.getstaranchors", new LiveStarAnchors());
        apis.put("liveshow.getroomdetail", new LiveRoomDetail());
        apis.put("liveshow.isfocusroom", new LiveIsFocusRoom());
        apis.put("liveshow.focusroom", new LiveRoomFlag("is_focus"));
        apis.put("liveshow.enableroomremind", new LiveRoomFlag("is_remind"));
        apis.put("liveshow.getuserfocusrooms", new LiveFocusRooms(false));
        apis.put("liveshow.getuserfocusroomnum", new LiveFocusRooms(true));
        apis.put("user.setuserinfo", new UserSetInfo());
        apis.put("user.uploadavatar", new UserAvatar());
        apis.put("useritem.useritemcheck", new UserItem(false));
        apis.put("useritem.changenickname", new UserItem(true));
        apis.put("guidedata.pushdata", new DataPush());
        apis.put("supersubject.getsub", new SupersubjectSub("parent_id", "parentId"));
        apis.put("supersubject.getheaderbyalias", new SupersubjectSub("alias", "alias"));
        apis.put("supersubject.list", new SupersubjectList());
        apis.put("video.list", new VideoList());
        apis.put("video.search", new VideoSearch());
        apis.put("messagegroup.list", new MessageGroups());
        apis.put("messagegroup.ignore", new MessageIgnore());
        apis.put("notification.list", new MessagePage(true));
        apis.put("announcement.list", new MessagePage(false));
        apis.put("notification.truncate", new MessageTruncate(true));
        apis.put("announcement.truncate", new MessageTruncate(false));
        apis.put("user.getotheruserinfo", new OtherUserInfo());
        apis.put("dynamic.userdynamiclist", new UserFeeds());
        apis.put("user.myfavitem", new UserFavList());
        apis.put("user.mypost", new UserReplies());
    }

    public static StubServer start(int port, String seedJson) throws IOException {
        StubServer stub = new StubServer(seedJson);
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub);
        stub.server.createContext("/mobiles/", new PageFiles(stub.store));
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
        if (exchange.getRequestURI().getPath().startsWith("/attachments/")) {
            sendAttachment(exchange);
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields;
        if (type != null && type.startsWith("multipart/form-data")) {
            fields = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            fields.put("params[file_url]", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/attachments/");
        } else {
            String form = new String(body, StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            fields = parseForm(query == null ? form : query + "&" + form);
        }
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
                status = e.status;
            }
        }
        byte[] answer = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /**
     * The fields of a multipart/form-data body; an uploaded file's bytes go to params[file] (Base64),
     * its name and size to params[file_name] and params[file_size].
     */
    private static Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> fields = new HashMap<String, String>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            if (name.group(3) == null) {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                byte[] file = value.getBytes(StandardCharsets.ISO_8859_1);
                fields.put("params[file]", Base64.getEncoder().encodeToString(file));
                fields.put("params[file_name]", name.group(3));
                fields.put("params[file_size]", String.valueOf(file.length));
            }
        }
        return fields;
    }

    /** GET /attachments/&lt;id&gt;: the bytes of an uploaded file. */
    private void sendAttachment(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/attachments/".length());
        JSONObject attachment = store.find("attachments", "id", id);
        byte[] file = attachment == null ? new byte[0] : Base64.getDecoder().decode(attachment.getString("data"));
        exchange.sendResponseHeaders(attachment == null ? 404 : 200, file.length == 0 ? -1 : file.length);
        OutputStream out = exchange.getResponseBody();
        out.write(file);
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
