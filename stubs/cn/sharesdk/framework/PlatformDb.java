// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the account only in memory here, unlike ShareSDK's PlatformDb, which stores it on the
 * device.
 */
public class PlatformDb {

    private String userId;
    private String token;
    private final Map<String, String> values = new HashMap<String, String>();

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getToken() {
        return token;
    }

    /** A profile value such as "nickname", or null. */
    public synchronized String get(String key) {
        return values.get(key);
    }

    synchronized void signIn(String userId, String token, String nickname) {
        this.userId = userId;
        this.token = token;
        values.clear();
        values.put("nickname", nickname);
    }

    synchronized boolean isValid() {
        return userId != null && token != null;
    }

    synchronized void clear() {
        userId = null;
        token = null;
        values.clear();
    }
}
