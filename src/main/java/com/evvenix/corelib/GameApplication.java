/*
 * Starts the application: after the base setup it registers integer-id-to-activity route tables
 * for the core, SNS and guess modules, then initializes components, the video download directory,
 * services, the component manager, the remote-config manager with an ad-switch default, and chat.
 * Each module's tables go to a different holder obtained from AppContext. The cache step resolves
 * a storage path from saved preferences, rewrites it onto the current video subpath, then saves it
 * back and creates it on disk. AppFlags.setReady(true) comes last, after every other step has
 * returned.
 */
package com.evvenix.corelib;

import android.text.TextUtils;

import com.evvenix.AppConfig;
import com.evvenix.AppFlags;
import com.evvenix.app.AppContext;
import com.evvenix.component.utils.PreferenceStore;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.corelib.ui.ChangeEnvironmentActivity;
import com.evvenix.corelib.ui.ServerChooseActivity;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.corelib.ui.WebPlayActivity;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.guess.ui.activity.GuessRecordActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.module.sns.match.MatchListActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.activity.UserCommentActivity;
import com.evvenix.module.sns.topic.activity.UserTopicActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.module.user.helper.MechatHelper;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.UserTaskActivity;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.support.component.util.StorageUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseApplication;
import com.evvenix.videoLive.activity.AnchorDetailActivity;
import com.evvenix.videoLive.activity.AttentionAnchorActivity;

import java.io.File;
import java.util.HashMap;

public class GameApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        registerCoreRoutes();
        registerSnsRoutes();
        registerGuessRoutes();
        initComponents();
        initCacheDirectory();
        initServices();
        ComponentManager.getInstance().init(this.getApplicationContext());
        // Initialized before its default map is filled on the next lines.
        UcmManager.getInstance().init(this);
        //广告开关的默认值
        UcmManager.getInstance().addDefaultMap("g_ad_game_switch", "0");
        MechatHelper.initChat(this);
        // Set last, after every earlier step in onCreate has returned.
        AppFlags.setReady(true);
    }
    /**
     * 这里注册SNS的相关路由id
     */
    private void registerSnsRoutes() {
        // Each module hands over two maps whose ids are separate key spaces, so id 0 names
        // different activities in sns and user.
        HashMap<Integer, Class> sns = new HashMap<Integer, Class>();
        HashMap<Integer, Class> user = new HashMap<Integer, Class>();
        // HashMap ignores insertion order; only the id-to-class pairs count.
        sns.put(0, TopicDetailActivity.class);
        sns.put(2, UserCommentActivity.class);
        sns.put(1, UserTopicActivity.class);
        sns.put(3, NewsDetailActivity.class);
        sns.put(4, UserFanAndAttentionActivity.class);
        sns.put(5, UserInfoActivity.class);
        sns.put(6, TopicFilterActivity.class);
        sns.put(7, VideoLiveCommentsActivity.class);

        user.put(0, LoginActivity.class);
        user.put(1, UserCenterActivity.class);
        user.put(3, GameBindActivity.class);
        user.put(2, WebPlayActivity.class);
        user.put(4, AttentionAnchorActivity.class);
        user.put(5, AnchorDetailActivity.class);
        // The SNS tables go to the data manager, while the guess tables go to a different object,
        // the activity router.
        AppContext.getInstance().getDataManager().registerRoutes(sns, user);
    }

    /**
     * 这里注册core层的路由id
     */
    private void registerCoreRoutes() {
        HashMap<Integer, Class> core = new HashMap<Integer, Class>();
        core.put(0, AboutUsActivity.class);
        core.put(1, ServerChooseActivity.class);
        core.put(2, ChangeEnvironmentActivity.class);
        core.put(3, UserInviteActivity.class);
        // The core router is built with the application, given the core map, and stored through
        // AppContext.setNetManager.
        com.evvenix.corelib.router.CoreRouter coreConfig = new com.evvenix.corelib.router.CoreRouter(this);
        coreConfig.setRouteMap(core);
        AppContext.getInstance().setNetManager(coreConfig);
    }

    /**
     * 这里注册路由id
     */
    private void registerGuessRoutes() {
        HashMap<Integer, Class> guess = new HashMap<Integer, Class>();
        HashMap<Integer, Class> user = new HashMap<Integer, Class>();
        guess.put(0, GuessBetActivity.class);
        guess.put(1, MyGuessActivity.class);
        guess.put(2, GuessRecordActivity.class);
        user.put(0, LoginActivity.class);
        user.put(1, MatchListActivity.class);
        user.put(2, MatchDetailActivity.class);
        user.put(3, UserTaskActivity.class);
        AppContext.getInstance().getActivityRouter().registerRoutes(guess, user);
    }

    protected void initCacheDirectory() {
        PreferenceStore preference = PreferenceStore.getInstance(getBaseContext());
        // Reads the saved download path, defaulting to empty, and lets StorageUtils pick an
        // available path from it.
        String dir = preference.getString(AppConfig.downloadPathKey, "");
        String filepath = StorageUtils.getAvailablePath(appContext,
                dir);
        if (!TextUtils.isEmpty(filepath)) {
            // A path containing /AnZoLOL/video/ is cut before that segment and given the current
            // video subpath; for example /sdcard/AnZoLOL/video/x becomes /sdcard followed by
            // getVideoSubPath's result.
            int index = filepath.indexOf("/AnZoLOL/video/");
            if (index != -1) {
                filepath = filepath.substring(0, index)
                        + StorageUtils.getVideoSubPath(appContext);
            }
        }

        // Only a non-empty path is published to AppConfig.videoDir, saved back to preferences and
        // created on disk; an empty one leaves all three unchanged.
        if (!TextUtils.isEmpty(filepath)) {
            AppConfig.videoDir = filepath;
            PreferenceStore.getInstance(getBaseContext()).putString(AppConfig.downloadPathKey,
                    filepath);
            File file = new File(filepath);
            // mkdirs also creates any missing parent directories.
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
        }
    }
}
