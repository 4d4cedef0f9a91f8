/*
 * Base of every share target. create maps a PlatformType to its subclass, and any type not listed,
 * MORE included, falls to MorePlatform. share asks the callback for this type's content, reports
 * START and hands the content to the subclass. A missing callback or content reports
 * ERROR_EMPTY_SHARE_DATA instead. Subclasses using ShareSDK call shareTo, whose listener posts
 * COMPLETE, ERROR or CANCEL through MAIN. report on its own runs on the caller's thread.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * One share target. The content comes from the host screen (the context, as ShareCallback) and
 * the outcome goes to it (as ShareActionListener), on the main thread.
 */
public abstract class BasePlatform {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * One handler shared by all instances; reportOnMain posts through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    private final PlatformType type;

    protected BasePlatform(Context context, PlatformType type) {
        this.context = context;
        this.type = type;
    }

    public static BasePlatform create(Context context, PlatformType type) {
        // A null type throws NullPointerException here, as any switch on a null enum does.
        switch (type) {
            case WX_FRIEND:
                return new WXFriendPlatform(context);
            case WX_MOMENTS:
                return new WXMomentsPlatform(context);
            case Q_ZONE:
                return new QZonePlatform(context);
            case SINA_WEIBO:
                return new WeiBoPlatform(context);
            case QQ:
                return new QQPlatform(context);
            case COPY_LINK:
                return new CopyPlatform(context);
            default:
                return new MorePlatform(context);
        }
    }

    public static boolean isWechatInstalled(Context context) {
        try {
            // Only whether the package exists matters. An absent one throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share() {
        // A context that is not a ShareCallback gives a null callback, which ends in
        // ERROR_EMPTY_SHARE_DATA.
        share(context instanceof ShareCallback ? (ShareCallback) context : null);
    }

    public void share(ShareCallback callback) {
        ShareContent content = callback == null ? null : callback.getShareContent(type);
        if (content == null) {
            report(ActionType.ERROR_EMPTY_SHARE_DATA);
            return;
        }
        // START goes out before the subclass runs. Listeners hear START and then either the
        // outcome or an early error such as ERROR_NO_WX_CLIENT.
        report(ActionType.START);
        share(content);
    }

    protected abstract void share(ShareContent content);

    protected void report(ActionType action) {
        // Contexts that do not implement ShareActionListener hear nothing; the type sent is the
        // one given to the constructor.
        if (context instanceof ShareActionListener) {
            ((ShareActionListener) context).onPlatformAction(action, type);
        }
    }

    /** Hands the params to the ShareSDK platform of that name; its outcome is reported. */
    protected void shareTo(String platformName, Platform.ShareParams params) {
        Platform platform = ShareSDK.getPlatform(context, platformName);
        // An unknown platform name reports ERROR_EMPYT_PLATFORM after START had already been sent.
        if (platform == null) {
            report(ActionType.ERROR_EMPYT_PLATFORM);
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                reportOnMain(ActionType.COMPLETE);
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                reportOnMain(ActionType.ERROR);
            }

            @Override
            public void onCancel(Platform p, int action) {
                reportOnMain(ActionType.CANCEL);
            }
        });
        // Returns at once; COMPLETE, ERROR or CANCEL arrive later via the listener above.
        platform.share(params);
    }

    private void reportOnMain(final ActionType action) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                report(action);
            }
        });
    }
}
