/*
 * Carries out the share and sign-in requests of one screen. Its ShareBase overrides show the sheet
 * or dialog and pass a picked platform to it. When there is no sheet, they pass it to a newly
 * built BasePlatform. Multi-share hands one ShareCallback to each listed platform in turn.
 * thirdLogin looks up the ShareSDK platform and keeps it in loginPlatform for logout. It reports
 * every outcome, early errors included, through loginResult, which posts to the main thread.
 */
package com.evvenix.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.interfaces.ShareLoginListener;
import com.evvenix.share.platform.BasePlatform;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The sharer of one screen (the context): shows the share sheet, shares to a platform, and signs in
 * through a platform. The context supplies the content (ShareCallback) and hears the outcome
 * (ShareActionListener, ShareLoginListener).
 */
public class ShareManager extends ShareBase {

    /**
     * Main-looper handler, so login outcomes reach the listener on the main thread whatever thread
     * the ShareSDK callback runs on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set only once thirdLogin has found a usable platform. logout clears it, so a second logout
     * does nothing.
     */
    private Platform loginPlatform;

    public ShareManager(Context context) {
        super(context);
    }

    @Override
    protected void displayPopup(PopupShare popupShare) {
        popupShare.showDialog();
    }

    @Override
    protected void displayDialog(ShareDialog dialog) {
        dialog.showDialog();
    }

    @Override
    protected void displayPopupPlatform(PopupShare popupShare, PlatformType t) {
        // Without a sheet, the platform takes its content from the context as ShareCallback.
        if (popupShare != null) {
            popupShare.sharePlatform(t);
        } else {
            BasePlatform.create(context, t).share();
        }
    }

    @Override
    protected void doPopupShare(PopupShare popupShare, PlatformType t) {
        popupShare.sharePlatform(t);
    }

    @Override
    protected void doDialogShare(ShareDialog dialog, PlatformType t) {
        dialog.sharePlatform(t);
    }

    @Override
    protected void doPopupMultiShare(PopupShare popupShare, PlatformType[] ts, ShareCallback callback) {
        // A null or empty list reports ERROR_EMPYT_PLATFORM with a null platform type, right away
        // rather than posted, and only if the context listens.
        if (ts == null || ts.length == 0) {
            if (context instanceof ShareActionListener) {
                ((ShareActionListener) context).onPlatformAction(ActionType.ERROR_EMPYT_PLATFORM, null);
            }
            return;
        }
        // Each platform asks the same callback for its own content, so one type can end in
        // ERROR_EMPTY_SHARE_DATA while the others share.
        for (PlatformType t : ts) {
            BasePlatform.create(context, t).share(callback);
        }
    }

    /**
     * Signs in through QQ, Sina Weibo or WeChat (WX_FRIEND); the result goes to the context as
     * ShareLoginListener.
     */
    public void thirdLogin(final PlatformType t) {
        // Only QQ, SINA_WEIBO and WX_FRIEND map to a sign-in name. Any other type gives null and
        // ends in ERROR_EMPYT_PLATFORM.
        String name = t == PlatformType.QQ ? QQ.NAME : t == PlatformType.SINA_WEIBO ? SinaWeibo.NAME
                : t == PlatformType.WX_FRIEND ? Wechat.NAME : null;
        Platform platform = name == null ? null : ShareSDK.getPlatform(context, name);
        if (platform == null) {
            loginResult(t, ActionType.ERROR_EMPYT_PLATFORM, null);
            return;
        }
        // The WeChat client is checked only after the platform was found, so a missing platform
        // wins over a missing client.
        if (t == PlatformType.WX_FRIEND && !BasePlatform.isWechatInstalled(context)) {
            loginResult(t, ActionType.ERROR_NO_WX_CLIENT, null);
            return;
        }
        // Kept before showUser starts, so logout can remove the account even while sign-in is
        // still under way.
        loginPlatform = platform;
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                PlatformDb db = p.getDb();
                // A model is built only when the stored account has a user id; otherwise COMPLETE
                // arrives with a null model.
                ThirdLoginModel model = db.getUserId() == null ? null : new ThirdLoginModel(
                        db.getUserId(), db.getToken(), p.getName(), db.get("nickname"), db.get("icon"));
                loginResult(t, ActionType.COMPLETE, model);
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                loginResult(t, ActionType.ERROR, null);
            }

            @Override
            public void onCancel(Platform p, int action) {
                loginResult(t, ActionType.CANCEL, null);
            }
        });
        // Starts the sign-in and returns at once; the outcome comes later through the listener set
        // above.
        platform.showUser(null);
    }

    private void loginResult(final PlatformType t, final ActionType action, final ThirdLoginModel model) {
        // A context that is not a ShareLoginListener hears nothing. Even the early errors are
        // posted, so the listener never runs inside thirdLogin's own call.
        if (context instanceof ShareLoginListener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    ((ShareLoginListener) context).onThirdLoginResult(t, action, model);
                }
            });
        }
    }

    /** Signs out of the platform last signed in with through thirdLogin. */
    public void logout() {
        if (loginPlatform != null) {
            loginPlatform.removeAccount();
            loginPlatform = null;
        }
    }

    /** Signs out of every platform. */
    public void clearAuthorization() {
        // Only platforms holding a valid account are signed out; loginPlatform keeps its value.
        for (Platform platform : ShareSDK.getPlatformList(context)) {
            if (platform.isValid()) {
                platform.removeAccount();
            }
        }
    }
}
