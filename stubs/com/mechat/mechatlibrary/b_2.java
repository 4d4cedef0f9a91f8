// Stand-in for the Mechat SDK's manager (obfuscated name b): init reports success, opening a chat records its config.
package com.mechat.mechatlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mechat.mechatlibrary.b.e;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static final b_2 instance = new b_2();

    private String appKey;
    private final List<MCOnlineConfig> openedChats = new ArrayList<MCOnlineConfig>();

    /** Starts the client with the app key; the callback hears on the main looper (b for an empty key). */
    public static void a(Context context, final String appKey, final e callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    callback.b("no app key");
                    return;
                }
                synchronized (instance) {
                    instance.appKey = appKey;
                }
                callback.a("initialized");
            }
        });
    }

    public static b_2 a() {
        return instance;
    }

    /** Opens the chat with this config; it is recorded (see getOpenedChats). */
    public synchronized void a(MCOnlineConfig config) {
        openedChats.add(config);
    }

    /** The app key given to a successful init, or null. */
    public synchronized String getAppKey() {
        return appKey;
    }

    public synchronized List<MCOnlineConfig> getOpenedChats() {
        return new ArrayList<MCOnlineConfig>(openedChats);
    }
}
