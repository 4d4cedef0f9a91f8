// Stand-in for the Getui push SDK's PushManager: keeps the client's state, its client id and alias.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private String clientId;
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the client once; later calls keep the client id it was given. */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            // The client id is set at once here, whereas Getui receives it from its server later.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Binds an alias to this client; it fails before initialize or for an empty alias. */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (clientId == null || TextUtils.isEmpty(alias)) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /** The client id, or null while the client is not started. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized String getAlias() {
        return alias;
    }
}
