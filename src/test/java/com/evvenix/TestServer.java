package com.evvenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evvenix.app.AppContext;
import com.evvenix.app.ServerManager;
import com.evvenix.bean.UserBean;

import java.io.IOException;
import java.util.function.BooleanSupplier;


import stubserver.StubServer;

/**
 * What the tests share: the server stand-in that the app is pointed at, waiting for answers on the
 * main looper, and logging in as a stored user.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts the stand-in on a free port with the seed (JSON, or null) and points the app at it. The
     * user state (NetManager) is the one GameApplication keeps.
     */
    public static StubServer start(String seedJson) throws IOException {
        StubServer server = StubServer.start(0, seedJson);
        ServerManager.setServer(server.url());
        return server;
    }

    /** Idles the main looper, where answers arrive, until done or millis have passed. */
    public static boolean waitFor(BooleanSupplier done, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Keeps the stored user with this user_id in NetManager, as a login does. */
    public static void loginAs(StubServer server, String userId) {
        AppContext.getInstance().getNetManager().setUserData(JSON.parseObject(
                server.store.find("users", "user_id", userId).toJSONString(), UserBean.UserMasterBean.class));
    }
}
