// Stand-in for ShareSDK's Platform: signs in with the account put into ShareSDK, and records shares.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    /** What a share sends; each platform's ShareParams holds its own fields. */
    public static class ShareParams {
    }

    static final int ACTION_USER_INFO = 1;
    static final int ACTION_SHARE = 2;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True while an account is signed in. */
    public boolean isValid() {
        return db.isValid();
    }

    public void removeAccount() {
        db.clear();
    }

    public synchronized void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in and fetches the profile; null asks for the signed-in user's own. It completes with
     * the account ShareSDK.putAccount gave this platform, and is cancelled when there is none.
     */
    public void showUser(String account) {
        // In this stub the account argument is ignored and no network call is made; ShareSDK
        // fetches that user's profile from the platform instead.
        final String[] given = ShareSDK.account(name);
        deliver(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener current = listener();
                if (given == null) {
                    if (current != null) {
                        current.onCancel(Platform.this, ACTION_USER_INFO);
                    }
                    return;
                }
                db.signIn(given[0], given[1], given[2]);
                HashMap<String, Object> res = new HashMap<String, Object>();
                if (given[2] != null) {
                    res.put("nickname", given[2]);
                }
                if (current != null) {
                    current.onComplete(Platform.this, ACTION_USER_INFO, res);
                }
            }
        });
    }

    /** Records the share's params (see ShareSDK.getShares) and reports it complete. */
    public void share(ShareParams params) {
        ShareSDK.recordShare(params);
        deliver(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener current = listener();
                if (current != null) {
                    current.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    private synchronized PlatformActionListener listener() {
        return listener;
    }

    private static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
