package com.evvenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.app.AppContext;
import com.evvenix.app.ServerManager;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.DataUpdateManager;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the server stand-in that the app is pointed at, waiting for answers on the
 * main looper, and logging in as a stored user.
 */
public final class TestServer {
    /**
     * Only static helpers; never instantiated.
     */
    private TestServer() {
    }

    /**
     * Starts the stand-in on a free port with the seed (JSON, or null) and points the app at it. The
     * user state (NetManager) is the one GameApplication keeps.
     */
    public static StubServer start(String seedJson) throws IOException {
        // Port 0 lets the server pick any free port, so tests never clash on a fixed one.
        StubServer server = StubServer.start(0, seedJson);
        ServerManager.setServer(server.url());
        return server;
    }

    /** Idles the main looper, where answers arrive, until done or millis have passed. */
    public static boolean waitFor(BooleanSupplier done, int millis) throws InterruptedException {
        // Checks every 20 ms for up to millis/20 rounds, e.g. 5000 gives 250 rounds. Below 20 ms
        // there are no rounds, only the final check.
        for (int i = 0; i < millis / 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that an answer handled in the last round still counts.
        return done.getAsBoolean();
    }

    /** Keeps the stored user with this user_id in NetManager, as a login does. */
    public static void loginAs(StubServer server, String userId) {
        // Converted through a JSON string, which turns the stored row into a
        // UserBean.UserMasterBean.
        AppContext.getInstance().getNetManager().setUserData(JSON.parseObject(
                server.store.find("users", "user_id", userId).toJSONString(), UserBean.UserMasterBean.class));
    }

    /**
     * Keeps a data.7z of the files (path, body, path, body...) on the server as the guide data
     * package of that version, and gives the app a new DataUpdateManager (it keeps the context of
     * the app it was first made on) with room on the device to fetch it.
     */
    public static void publishData(StubServer server, String version, String... files) throws Exception {
        File archive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "data.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            // The files come in path and body pairs; an odd count throws
            // ArrayIndexOutOfBoundsException at files[i + 1].
            for (int i = 0; i < files.length; i += 2) {
                out.putArchiveEntry(out.createArchiveEntry(new File(files[i]), files[i]));
                out.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeArchiveEntry();
            }
        }
        // The archive is stored Base64-encoded as an attachment, and the package's ossUrl points
        // at attachments/<id>.
        JSONObject file = new JSONObject().fluentPut("data", Base64.getEncoder().encodeToString(Files.readAllBytes(archive.toPath())));
        String id = server.store.add("attachments", file);
        server.store.add("datapkgs", new JSONObject().fluentPut("version", version).fluentPut("intro", "new heroes")
                .fluentPut("pushWay", "0").fluentPut("ossUrl", server.url() + "attachments/" + id));
        // The static instance is cleared so that the next getInstance builds a new manager with
        // the current test's context.
        Field instance = DataUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Registers 100000 free and available blocks on the data folder so that the space check
        // before the fetch passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }
}
