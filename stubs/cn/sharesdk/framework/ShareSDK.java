// Stand-in for ShareSDK's ShareSDK entry point: the sign-in and share platforms, with accounts a test or run puts in.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private static final List<Platform.ShareParams> shares = new ArrayList<Platform.ShareParams>();

    static {
        for (Platform platform : new Platform[] {
                new QQ(), new QZone(), new SinaWeibo(), new TencentWeibo(), new Wechat(),
                new WechatMoments()}) {
            platforms.put(platform.getName(), platform);
        }
    }

    /** The platforms are ready from the start: there is nothing to set up. */
    public static void initSDK(Context context) {
    }

    /** The platform of that name, or null for a name this stand-in does not have. */
    public static synchronized Platform getPlatform(Context context, String name) {
        return platforms.get(name);
    }

    public static synchronized Platform[] getPlatformList(Context context) {
        return platforms.values().toArray(new Platform[0]);
    }

    /** Gives a platform the account its sign-in completes with; without one, sign-in is cancelled. */
    public static synchronized void putAccount(String platformName, String userId, String token,
            String nickname) {
        accounts.put(platformName, new String[] {userId, token, nickname});
    }

    /** Every share made so far, oldest first. */
    public static synchronized List<Platform.ShareParams> getShares() {
        return new ArrayList<Platform.ShareParams>(shares);
    }

    /** Forgets the accounts put in, the sign-ins and the shares. */
    public static synchronized void clear() {
        accounts.clear();
        shares.clear();
        for (Platform platform : platforms.values()) {
            platform.removeAccount();
        }
    }

    static synchronized String[] account(String platformName) {
        return accounts.get(platformName);
    }

    static synchronized void recordShare(Platform.ShareParams params) {
        shares.add(params);
    }
}
