/*
 * Builds the personal-center screen: it inflates one layout, wires every entry view to one shared
 * click listener, and fills the header, counters, points row and game-role card from asynchronous
 * DAO requests. Every DAO reports back to this fragment's onSuccess and onError, which switch on
 * the integer request code each load passes (106 profile, 105 game binding, 104 points, 103 video
 * live count). Config flags read from UcmManager decide which sections are visible and whether the
 * binding and points requests are sent at all. Login state is checked at each step, and when
 * logged out the header and counters are reset through showUnloginState instead of loading. Data
 * is reloaded after any return from a started activity, and the profile also on a resume more than
 * three seconds after the previous one.
 */
package com.evvenix.module.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.component.download.DownloadController;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.CoinsBean;
import com.evvenix.bean.GameBindBean;
import com.evvenix.module.user.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.module.user.bean.UserVideoLiveBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.module.user.dao.UserVideoLiveDao;
import com.evvenix.module.user.helper.GameConfigManager;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.UserTaskActivity;
import com.evvenix.report.IconLoader;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 新版本个人中心布局
 *
 */
public class UserFragment extends BaseFragment implements ResponseListener {

    /**
     * Passed as the tag argument of the profile, game-binding and video-live requests, and used as
     * the log tag.
     */
    public static final String TAG = "UserFragment";
    /**
     * At most one header is shown at a time: showUserInfo shows loginHeaderLayout only when logged
     * in with a non-null profile, and showUnloginState shows the other one.
     */
    private RelativeLayout loginHeaderLayout;   //已登录状态布局
    private RelativeLayout unloginHeaderLayout; // 未登录状态布局
    /**
     * 绑定游戏角色View
     */
    private RelativeLayout gameBindWrapper;
    /**
     * These two layouts are toggled as a pair: case 105 of onSuccess shows the info layout once a
     * binding is returned, while showUnloginState or a missing binding config switches back to the
     * unbound one.
     */
    private RelativeLayout gameBindLayout;  //未绑定状态布局
    private RelativeLayout gameBindInfoLayout; //已绑定状态布局
    private ImageView gameBindIcon; //游戏绑定后图标
    private TextView gameBindNickname;  //游戏绑定后别名
    private TextView gameBindLevel; //游戏绑定后等级
    private TextView gameBindServerArea;    //游戏绑定后服务器
    private TextView gameBindFaction;   //游戏绑定后帮会
    private TextView gameBindId;    //游戏绑定后Id
    private TextView gameBindRight; //设置未绑定图标
    /**
     * 关注与粉丝View
     */
    private TextView userFollows;   //关注个数
    private TextView userFans;  // 粉丝个数
    /**
     * 用户资料
     */
    private ImageView avatarUser;   //用户头像
    private ImageView avatarFrame;  //用户头像框
    private View sexWrap;
    private ImageView userSex;  //用户性别
    private TextView userAge;   // 用户年龄
    private TextView nickName;  // 用户昵称

    private TextView userCommentCount;  //用户回帖个数
    private TextView userFavCount;  //用户收藏个数
    private TextView userVideoCount;    //用户视频下载个数
    private TextView userVideoLiveCount;    //用户视频直播个数

    /**
     * Created in onCreate and shared by every clickable view; it dispatches on the view id, so a
     * new entry needs an id branch there and a setOnClickListener call in bindViews.
     */
    private View.OnClickListener clickListener;

    /**
     * Captured once in onCreate and reused as the context for navigation and network checks.
     */
    private Activity activity;
    //积分
    private View scoreLayout;
    private TextView scoreContent;
    private TextView scoreHelp;
    /**
     * 任务
     */
    private View userTaskLayout;
    private TextView userTaskCount;
    /**
     * 竞猜
     */
    private View userGuessLayout;
    private TextView userGuessCount;
    /**
     * Last profile shown; null while logged out or before the 106 response arrives, and the click
     * branches that need a user id do nothing in that case.
     */
    private UserBean.UserMasterBean userMasterBean;
    private UgcDao ugcDao;
    private GameBindDao gameBindDao;
    /**
     * Loaded once in onCreate; getGameMouldIcon searches its entries to turn a role model code
     * into an icon URL.
     */
    private GameMouldBean gameMouldBean;
    private TaskDao taskDao;
    /**
     * Loaded once in onCreate; its entries decide which JSON field of the binding response feeds
     * which view of the game-role card.
     */
    private GameBindBean gameBindBean;
    /**
     * Data array of the most recent non-empty binding response; only its first element is
     * rendered.
     */
    private JSONArray gameBindInfoData;
    /**
     * Wall-clock time of the previous onResume in milliseconds; it is 0 until the first resume,
     * which therefore never triggers a refresh.
     */
    private long lastResumeTime;
    //避免coins接口重复请求
    private boolean coinsRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        // Each DAO gets this fragment as listener, so all responses arrive in onSuccess or onError
        // and are told apart only by the request code passed with each call.
        ugcDao = new UgcDao();
        ugcDao.setListener(this);
        gameBindDao = new GameBindDao();
        gameBindDao.setListener(this);
        taskDao = new TaskDao(getActivity());
        taskDao.setListener(this);
        gameBindBean = GameConfigManager.loadBindConfig();
        gameMouldBean = GameConfigManager.loadMouldConfig();
        // Must run before onCreateView, because bindViews attaches clickListener to each view and
        // would otherwise attach null.
        createClickListener();
    }

    /**
     * 加载个人游戏绑定信息
     */
    private void loadGameBind(boolean isCache) {
        // With the f_game_bind flag off no request is sent, so the binding card keeps whatever
        // state the layout or showUnloginState gave it.
        if (UcmManager.getInstance().getBoolConfig("f_game_bind")) {
            HashMap<String, String> params = new HashMap<>();
            // Request code 105 routes the response to the binding branch of onSuccess; isCache is
            // forwarded to the DAO unchanged.
            gameBindDao.getGameBindData(params, TAG, 105, isCache);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_new, container, false);
        bindViews(view);
        // isCache is true when no network is available and goes to the profile and binding loads;
        // loadCoins takes no such flag.
        if (AppContext.getInstance().getNetManager().isLogin()) {
            boolean isCache = !NetworkUtil.isNetworkAvailable(activity);
            loadUserInfo(isCache);
            loadGameBind(isCache);
            loadCoins();
        } else {
            // Passing null makes showUserInfo fall through to showUnloginState.
            showUserInfo(null);
        }
        return view;
    }


    /**
     * 加载用户个人信息
     */
    private void loadUserInfo(boolean isCache) {
        HashMap<String, String> params = new HashMap<>();
        // Request code 106 is matched by the first case in onSuccess, which stores the profile and
        // calls showUserInfo.
        ugcDao.geMyUserInfo(params, TAG, 106, isCache);
    }

    /**
     * 加载用户视频直播信息
     */
    private void loadVideoLiveCount(boolean isCache) {
        // A new DAO is created on each call rather than kept in a field; its response arrives
        // under request code 103 and only updates userVideoLiveCount.
        UserVideoLiveDao userVideoLiveDao = new UserVideoLiveDao();
        userVideoLiveDao.setListener(this);
        userVideoLiveDao.getUserFocusRoomNum(103, TAG, isCache);
    }

    private void loadCoins() {
        // The switch is on only when the config value is exactly the string 1; any other value
        // hides the points row.
        boolean showCion = "1".equals(UcmManager.getInstance().getConfig("g_config_integral_switch"));
        if (showCion) {
            scoreLayout.setVisibility(View.VISIBLE);
            // coinsRequested blocks a second request while one is in flight; it is cleared in both
            // onSuccess and onError for code 104, so a later call can send again.
            if (!coinsRequested) {
                coinsRequested = true;
                HashMap<String, String> params = new HashMap<>();
                // The points request carries the current user id and token as parameters and uses
                // request code 104.
                params.put("userId", AppContext.getInstance().getNetManager().getUserId());
                params.put("userToken", AppContext.getInstance().getNetManager().getToken());
                taskDao.getCoinsInfo(params, 104);
            }
        } else {
            scoreLayout.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        gameBindWrapper = (RelativeLayout) view.findViewById(R.id.game_bind_warpper);
        // The wrapper is only ever made visible here; with the flag off its visibility stays as
        // the layout defines it.
        boolean showBind = UcmManager.getInstance().getBoolConfig("f_game_bind");
        if (showBind) {
            gameBindWrapper.setVisibility(View.VISIBLE);
        }
        loginHeaderLayout = (RelativeLayout) view.findViewById(R.id.login_header_layout);
        unloginHeaderLayout = (RelativeLayout) view.findViewById(R.id.unlogin_header_layout);
        gameBindLayout = (RelativeLayout) view.findViewById(R.id.game_bind_layout);
        gameBindInfoLayout = (RelativeLayout) view.findViewById(R.id.game_bindinfo_layout);
        gameBindIcon = (ImageView) view.findViewById(R.id.gamebind_icon);
        gameBindNickname = (TextView) view.findViewById(R.id.gamebind_nickname);
        gameBindLevel = (TextView) view.findViewById(R.id.gamebind_level);
        gameBindServerArea = (TextView) view.findViewById(R.id.gamebind_serverarea);
        gameBindFaction = (TextView) view.findViewById(R.id.gamebind_faction);
        gameBindId = (TextView) view.findViewById(R.id.gamebind_id);
        gameBindRight = (TextView) view.findViewById(R.id.game_bind_right);
        userFans = (TextView) view.findViewById(R.id.user_fans);
        userFollows = (TextView) view.findViewById(R.id.user_follows);
        avatarUser = (ImageView) view.findViewById(R.id.avatar_user);
        // A placeholder image is set so the header shows something before showUserInfo loads the
        // profile avatar.
        avatarUser.setImageResource(R.drawable.user_avatar_bg);
        avatarFrame = (ImageView) view.findViewById(R.id.avatar_frame);
        sexWrap = view.findViewById(R.id.sex_wrap);
        userSex = (ImageView) view.findViewById(R.id.user_sex);
        userAge = (TextView) view.findViewById(R.id.user_age);
        nickName = (TextView) view.findViewById(R.id.nike_name);
        userCommentCount = (TextView) view.findViewById(R.id.user_comment_count);
        userFavCount = (TextView) view.findViewById(R.id.user_fav_count);
        userVideoCount = (TextView) view.findViewById(R.id.user_video_count);
        TextView userFollowsLab = (TextView) view.findViewById(R.id.user_follows_lab);
        TextView userFansLab = (TextView) view.findViewById(R.id.user_fans_lab);
        RelativeLayout setting = (RelativeLayout) view.findViewById(R.id.setting);
        RelativeLayout userCommentLayout = (RelativeLayout) view.findViewById(R.id.user_comment_layout);
        RelativeLayout userFavLayout = (RelativeLayout) view.findViewById(R.id.user_fav_layout);
        RelativeLayout userVideoLayout = (RelativeLayout) view.findViewById(R.id.user_video_layout);
        //积分
        scoreLayout = view.findViewById(R.id.score_layout);
        scoreContent = (TextView) view.findViewById(R.id.score_content);
        scoreHelp = (TextView) view.findViewById(R.id.score_help);
        scoreHelp.setOnClickListener(clickListener);
        // Same switch as in loadCoins, applied here so the row is correct before any request
        // returns.
        scoreLayout.setVisibility("1".equals(UcmManager.getInstance().getConfig("g_config_integral_switch")) ? View.VISIBLE : View.GONE);

        //任务
        userTaskLayout = view.findViewById(R.id.user_task_layout);
        userTaskCount = (TextView) view.findViewById(R.id.user_task_count);
        userTaskLayout.setOnClickListener(clickListener);
        // Task and guess rows follow the same rule: shown only when their config value is exactly
        // the string 1.
        userTaskLayout.setVisibility("1".equals(UcmManager.getInstance().getConfig("g_config_task")) ? View.VISIBLE : View.GONE);
        //竞猜
        userGuessLayout = view.findViewById(R.id.user_guess_layout);
        userGuessCount = (TextView) view.findViewById(R.id.user_guess_count);
        userGuessLayout.setOnClickListener(clickListener);
        userGuessLayout.setVisibility("1".equals(UcmManager.getInstance().getConfig("g_config_guess")) ? View.VISIBLE : View.GONE);
        //视频直播
        userVideoLiveCount = (TextView) view.findViewById(R.id.user_video_live_count);
        RelativeLayout userVideoLiveLayout = (RelativeLayout) view.findViewById(R.id.user_video_live_layout);
        // The live count is requested as soon as the views exist, with isCache false and without a
        // login check, unlike the other loads.
        boolean showVideoLive = UcmManager.getInstance().getBoolConfig("f_config_video_live_switch");
        if (showVideoLive) {
            userVideoLiveLayout.setVisibility(View.VISIBLE);
            loadVideoLiveCount(false);
        } else {
            userVideoLiveLayout.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is hidden; a hidden row simply receives no
        // clicks.
        userVideoLiveLayout.setOnClickListener(clickListener);

        unloginHeaderLayout.setOnClickListener(clickListener);
        loginHeaderLayout.setOnClickListener(clickListener);
        avatarUser.setOnClickListener(clickListener);
        userFollowsLab.setOnClickListener(clickListener);
        userFansLab.setOnClickListener(clickListener);
        setting.setOnClickListener(clickListener);
        userCommentLayout.setOnClickListener(clickListener);
        userFavLayout.setOnClickListener(clickListener);
        userVideoLayout.setOnClickListener(clickListener);
        gameBindLayout.setOnClickListener(clickListener);
        gameBindInfoLayout.setOnClickListener(clickListener);
    }

    /**
     * 创建与初始化各进入按钮监听器
     */
    private void createClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlogged header leads straight to login with request code 101; the same call
                // is repeated in each branch below that needs a logged-in user.
                if (v.getId() == R.id.unlogin_header_layout) {
                    // 用户还没有登录, 进入登录界面
                    AppContext.getInstance().getDataManager().openAltForResult(activity, 0, null, 101);
                } else if (v.getId() == R.id.user_follows_lab) {
                    MobclickAgent.onEvent(getActivity(), "me_userAttentions");
                    // 进入我的关注界面, 首先需要判断MasterBean不能为null
                    if (userMasterBean != null) {
                        // The follows and fans branches differ only in the isMyFans flag and which
                        // count string from the profile is passed to UserFanAndAttentionActivity.
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", userMasterBean.getUser_id());
                        bundle.putInt("sex", userMasterBean.getSex());
                        bundle.putBoolean("isMyFans", false);
                        bundle.putString("count", userMasterBean.getAttentions());
                        ActivityNavigator.startActivity(activity, UserFanAndAttentionActivity.class, bundle);
                    }
                } else if (v.getId() == R.id.user_fans_lab) {
                    MobclickAgent.onEvent(getActivity(), "me_userFans");
                    // 进入我的粉丝界面, 首先需要判断MasterBean不能为null
                    if (userMasterBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", userMasterBean.getUser_id());
                        bundle.putInt("sex", userMasterBean.getSex());
                        bundle.putBoolean("isMyFans", true);
                        bundle.putString("count", userMasterBean.getFans());
                        ActivityNavigator.startActivity(activity, UserFanAndAttentionActivity.class, bundle);
                    }
                } else if (v.getId() == R.id.user_fav_layout) {
                    // 点击收藏的时候, 首先需要判断是否登录了, 没有登录提示用户进入登录界面, 如果登录了直接进入收藏界面
                    if (AppContext.getInstance().getNetManager().isLogin()) {
                        // Favourites open with request code 112 and comments without a result;
                        // both pass type, user id and the count string from the profile.
                        MobclickAgent.onEvent(getActivity(), "me_myFavorate");
                        // 进入我的收藏界面，首先需要判断MasterBean不能为null
                        if (userMasterBean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "fav");
                            bundle.putString("user_id", userMasterBean.getUser_id());
                            bundle.putString("count", userMasterBean.getUser_fav());
                            AppContext.getInstance().getDataManager().openForResult(activity, 1, bundle, 112);
                        }
                    } else {
                        // 用户还没有登录, 进入登录界面
                        AppContext.getInstance().getDataManager().openAltForResult(activity, 0, null, 101);
                    }
                } else if (v.getId() == R.id.user_comment_layout) {
                    // 点击评论的时候, 首先需要判断是否登录了, 没有登录提示用户进入登录界面, 如果登录了直接进入评论界面
                    if (AppContext.getInstance().getNetManager().isLogin()) {
                        MobclickAgent.onEvent(getActivity(), "me_myComment");
                        // 进入我的评论界面，首先需要判断MasterBean不能为null
                        if (userMasterBean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "user_reply");
                            bundle.putString("user_id", userMasterBean.getUser_id());
                            bundle.putString("count", userMasterBean.getUser_reply());
                            AppContext.getInstance().getDataManager().open(activity, 2, bundle);
                        }
                    } else {
                        // 用户还没有登录, 进入登录界面
                        AppContext.getInstance().getDataManager().openAltForResult(activity, 0, null, 101);
                    }
                } else if (v.getId() == R.id.user_video_layout) {
                    // The download list opens without any login check.
                    MobclickAgent.onEvent(getActivity(), "me_downloadList");
                    // 进入下载列表
                    ActivityNavigator.startActivity(activity,
                            VideoDownloadManagerFolderActivity.class);
                } else if (v.getId() == R.id.user_video_live_layout) {
                    // Opens the live-room screen with no bundle and no login check.
                    AppContext.getInstance().getDataManager().openAlt(activity, 4, null);
                } else if (v.getId() == R.id.avatar_user) {
                    MobclickAgent.onEvent(getActivity(), "me_userHead");
                    //进入个人中心 --> 个人资料
                    ActivityNavigator.startActivity(activity,
                            UserInfoActivity.class);
                } else if (v.getId() == R.id.setting) {
                    // 跳转到设置中
                    ActivityNavigator.startActivityForResult(activity, SettingActivity.class, 103);
                } else if (v.getId() == R.id.login_header_layout) {
                    // The avatar opens UserInfoActivity, while the rest of the header opens
                    // another screen keyed by the user id, and only once the profile has loaded.
                    MobclickAgent.onEvent(getActivity(), "me_userDetailInfo");
                    // 跳转到用户信息展示界面中
                    if (userMasterBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", userMasterBean.getUser_id());
                        AppContext.getInstance().getDataManager().openAlt(activity, 1,
                                bundle);
                    }
                } else if (v.getId() == R.id.game_bind_layout) {
                    // Request code 102 is used here and for the bound-info branch; any return
                    // lands in onActivityResult, which reloads profile and binding.
                    MobclickAgent.onEvent(getActivity(), "user_gamebind");
                    if (AppContext.getInstance().getNetManager().isLogin()) {
                        Bundle bundle = new Bundle();
                        ActivityNavigator.startActivityForResult(activity, GameBindActivity.class, bundle, 102);
                    } else {
                        //用户未登录
                        AppContext.getInstance().getDataManager().openAltForResult(activity, 0, null, 101);
                    }
                } else if (v.getId() == R.id.game_bindinfo_layout) {
                    MobclickAgent.onEvent(getActivity(), "game_bindinfo");
                    // 已绑定状态，进入到绑定信息
                    AppContext.getInstance().getDataManager().openAltForResult(activity, 3, null, 102);
                } else if (v.getId() == R.id.score_help) {
                    // Opens a fixed help page in WebViewActivity, with the address and title
                    // bundled under the URL and title keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("VIEWTEMPLET_PARAM_WEBURL",
                            "http://m.appsite.example/down/integral-rule.html");
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", "掌豆说明");
                    ActivityNavigator.startActivity(activity, WebViewActivity.class, bundle);
                    MobclickAgent.onEvent(getActivity(), "userCenter_point");
                } else if (v.getId() == R.id.user_task_layout) {
                    // 点击任务的时候, 首先需要判断是否登录了, 没有登录提示用户进入登录界面, 如果登录了直接进入任务界面
                    if (AppContext.getInstance().getNetManager().isLogin()) {
                        MobclickAgent.onEvent(getActivity(), "userCenter_mission");
                        ActivityNavigator.startActivity(activity, UserTaskActivity.class);
                    } else {
                        // 用户还没有登录, 进入登录界面
                        AppContext.getInstance().getDataManager().openAltForResult(activity, 0, null, 101);
                    }
                } else if (v.getId() == R.id.user_guess_layout) {
                    // 点击竞猜的时候, 首先需要判断是否登录了, 没有登录提示用户进入登录界面, 如果登录了直接进入竞猜界面
                    if (AppContext.getInstance().getNetManager().isLogin()) {
                        // Goes through the activity router instead of the data manager used by the
                        // other branches.
                        AppContext.getInstance().getActivityRouter().open(activity, 1, null);
                        MobclickAgent.onEvent(getActivity(), "userCenter_guess");
                    } else {
                        // 用户还没有登录, 进入登录界面
                        AppContext.getInstance().getDataManager().openAltForResult(activity, 0, null, 101);
                    }
                }
            }
        };
    }

    /**
     * 显示未登录状态
     */
    private void showUnloginState() {
        // Counters are cleared to empty text while the score is reset to 0 and its row hidden, so
        // after a later login loadCoins must run to show it again.
        unloginHeaderLayout.setVisibility(View.VISIBLE);
        loginHeaderLayout.setVisibility(View.GONE);
        userCommentCount.setText("");
        userFavCount.setText("");
        userFollows.setText("");
        userFans.setText("");
        gameBindInfoLayout.setVisibility(View.GONE);
        // The unbound card stays visible so a logged-out user can tap it, which leads to login.
        gameBindLayout.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.GONE);
        scoreContent.setText("0");
    }

    /**
     * 显示用户信息到界面中
     */
    private void showUserInfo(UserBean.UserMasterBean dataBean) {
        // The argument replaces userMasterBean even when null, so passing null also disables the
        // profile-dependent click branches.
        userMasterBean = dataBean;
        //获取离线视频的个数
        int n = DownloadController.getDownloadedCount();
        if (n != 0) {
            userVideoCount.setText(String.valueOf(n));
        }
        // Both conditions are needed: a profile passed after the session has ended still leads to
        // the logged-out state.
        if (AppContext.getInstance().getNetManager().isLogin() && userMasterBean != null) {
            unloginHeaderLayout.setVisibility(View.GONE);
            loginHeaderLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userMasterBean.getAvatar_small(), avatarUser,
                    AppConfig.avatarOptionsWithError);
            IconLoader.getInstance().loadIcon(getActivity(), userMasterBean.getUserLogoFrameId(), avatarFrame);
            nickName.setText(userMasterBean.getNickname());

            // Sex 1 and any value other than 2 use the male background and icon; only 2 uses the
            // female pair.
            if (userMasterBean.getSex() == 1) {
                userSex.setVisibility(View.VISIBLE);
                sexWrap.setBackgroundResource(R.drawable.fan_sex_bg_m);
                userSex.setImageResource(R.drawable.male_white);

            } else if (userMasterBean.getSex() == 2) {
                userSex.setVisibility(View.VISIBLE);
                sexWrap.setBackgroundResource(R.drawable.fan_sex_bg_w);
                userSex.setImageResource(R.drawable.female_white);

            } else {
                userSex.setVisibility(View.VISIBLE);
                sexWrap.setBackgroundResource(R.drawable.fan_sex_bg_m);
                userSex.setImageResource(R.drawable.male_white);
            }

            // Empty text when the birth field is missing or its year cannot be parsed.
            userAge.setText(calculateAge(userMasterBean.getBirth()));

            String attentions = userMasterBean.getAttentions();
            String fans = userMasterBean.getFans();
            // Follows and fans fall back to 0 when empty, whereas the reply and favourite counts
            // below are blanked when empty or 0.
            if (TextUtils.isEmpty(attentions)) {
                attentions = "0";
            }

            if (TextUtils.isEmpty(fans)) {
                fans = "0";
            }

            userFollows.setText(attentions);
            userFans.setText(fans);

            String userReply = userMasterBean.getUser_reply();
            String userFav = userMasterBean.getUser_fav();

            Log.i(TAG, "fav:" + userFav);

            // A reply count of 0 shows nothing, and 12 shows 12.
            if (!"0".equals(userReply) && !TextUtils.isEmpty(userReply)) {
                userCommentCount.setText(userReply);
            } else {
                userCommentCount.setText("");
            }

            if (!"0".equals(userFav) && !TextUtils.isEmpty(userFav)) {
                userFavCount.setText(userFav);
            } else {
                userFavCount.setText("");
            }

        } else {
            showUnloginState();
        }
    }

    /**
     * 根据获取的出生日期字符串, 计算出具体的年龄
     *
     * @param birth 出生日期
     * @return 具体的年龄
     */
    private String calculateAge(String birth) {
        // Only the part before the first dash is read, so month and day never affect the result; a
        // first part 25 years before the current calendar year yields 25.
        String result = "";
        if (!TextUtils.isEmpty(birth)) {
            String[] split = birth.split("-");
            // A string made only of dashes splits into an empty array, which this check turns into
            // the empty result; a string with no dash is read whole as the year.
            if (split != null && split.length != 0) {
                //如果出生年份是0或无法解析, 返回空字符串
                String tmpYearStr = split[0];
                int tmpYearInt;
                try {
                    // Integer.valueOf throws NumberFormatException on non-numeric text, and the
                    // catch turns that into the empty result, as does a year of 0.
                    tmpYearInt = Integer.valueOf(tmpYearStr);
                    if (tmpYearInt == 0) {
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
                //当前年份减去出生年份
                Calendar c = Calendar.getInstance();
                int currentYear = c.get(Calendar.YEAR);
                // The difference of calendar years is returned as is, so a year after the current
                // one gives a negative number.
                int age = currentYear - tmpYearInt;
                result = String.valueOf(age);
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not used: any return from a started activity reloads
        // both profile and binding, and exceptions are only printed.
        try {
            // 从其他界面返回时, 要重新请求我的数据
            refreshUserState();
            reloadGameBind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The profile load uses the same isCache rule as onCreateView.
     */
    private void refreshUserState() {
        if (AppContext.getInstance().getNetManager().isLogin()) {
            boolean isCache = !NetworkUtil.isNetworkAvailable(activity);
            loadUserInfo(isCache);
            // 只有网络可用时才请求积分
            if (!isCache) {
                // loadCoins has no cache mode, so while offline the points request is skipped and
                // the last shown value stays.
                loadCoins();
            }
        } else {
            // Logged out: showUserInfo(null) resets header, counters, points and binding card.
            showUserInfo(null);
        }
    }


    /**
     * Does nothing when logged out; in onActivityResult it runs after refreshUserState, which has
     * already switched the card back to the unbound layout.
     */
    private void reloadGameBind() {
        if (AppContext.getInstance().getNetManager().isLogin()) {
            boolean isCache = !NetworkUtil.isNetworkAvailable(activity);
            loadGameBind(isCache);
        }
    }

    /**
     * Matches the code case-insensitively against each mould entry's name and returns the first
     * match's icon; an empty code, missing config or no match gives an empty string.
     */
    public String getGameMouldIcon(String bindmouldcode) {
        if (gameMouldBean == null || gameMouldBean.getData() == null || gameMouldBean.getData().size() <= 0) {
            return "";
        }
        for (GameMouldBean.GameMouldData bean : gameMouldBean.getData()) {
            if (!StringUtils.isEmpty(bindmouldcode) && bindmouldcode.equalsIgnoreCase(bean.getName())) {
                return bean.getIcon_ossdata();
            }
        }
        return "";
    }

    private void bindGameField(JSONObject jsonobj, GameBindBean.GameBindData gamebind, View view) {
        if (view instanceof ImageView) {
            ImageView imageview = (ImageView) view;
            // For the icon, the response value named by bindinputfield is a mould code, turned
            // into an icon URL through getGameMouldIcon.
            String netIcon = getGameMouldIcon(jsonobj.getString(gamebind.getBindinputfield()));
            ImageLoader.getInstance().displayImage(netIcon, imageview,
                    AppConfig.gameOptions);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // When the config's source key is id, the text comes from the showfield entry of the
            // response instead of the bindinputfield entry.
            if ("id".equalsIgnoreCase(gamebind.getSourcekeyfield())) {
                textView.setText(jsonobj.getString(gamebind.getShowfield()));
            } else {
                textView.setText(jsonobj.getString(gamebind.getBindinputfield()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes 2500 ms apart do not refresh, while 3001 ms apart call refreshUserState; binding
        // data is not reloaded here.
        long currentTimeMillis = System.currentTimeMillis();
        // 距上次恢复超过3秒时刷新用户信息
        if (lastResumeTime > 0L && currentTimeMillis - lastResumeTime > 3000L) {
            refreshUserState();
        }
        // Updated on every resume, so each interval is measured from the immediately previous
        // resume.
        lastResumeTime = currentTimeMillis;
    }

    /**
     * Required by ResponseListener; nothing happens when a request starts.
     */
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // Each case casts baseBean to the bean type its request returns; a ClassCastException is
        // caught by that case's try and only printed.
        switch (requestCode) {
            case 106:
                try {
                    UserBean masterBean = (UserBean) baseBean;
                    if (masterBean != null) {
                        // Stored here and again inside showUserInfo; a null data field leads to
                        // the logged-out state.
                        userMasterBean = masterBean.getData();
                        showUserInfo(userMasterBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103:
                try {

                    UserVideoLiveBean videoLiveBean = (UserVideoLiveBean) baseBean;
                    UserVideoLiveBean.UserVideoLiveDetailBean data = videoLiveBean.getData();
                    // Without data the previous live count stays on screen.
                    if (data != null) {
                        userVideoLiveCount.setText(data.getTotal());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 105:
                //根据接口返回的bind信息，解析UI显示
                try {
                    GameBindInfoBean gamebindinfo = (GameBindInfoBean) baseBean;
                    // A missing or empty data array leaves both binding layouts as they were, so a
                    // previously shown role stays visible.
                    if (gamebindinfo != null && gamebindinfo.getData() != null && gamebindinfo.getData().size() > 0) {
                        gameBindInfoLayout.setVisibility(View.VISIBLE);
                        gameBindLayout.setVisibility(View.GONE);
                        gameBindInfoData = gamebindinfo.getData();
                        // Only the first bound role is rendered, and it must be a JSONObject for
                        // the cast to succeed.
                        JSONObject statusjson = (JSONObject) gameBindInfoData.get(0);
                        if (gameBindBean != null && gameBindBean.getData() != null && gameBindBean.getData().size() > 0) {
                            // Each config entry is routed to its view by case-insensitive alias;
                            // other aliases are skipped, and a view with no matching entry keeps
                            // its earlier text or image.
                            for (GameBindBean.GameBindData gamebind : gameBindBean.getData()) {
                                if ("rolemodel".equalsIgnoreCase(gamebind.getAlias())) {
                                    bindGameField(statusjson, gamebind, gameBindIcon);
                                } else if ("rolename".equalsIgnoreCase(gamebind.getAlias())) {
                                    bindGameField(statusjson, gamebind, gameBindNickname);
                                } else if ("tong".equalsIgnoreCase(gamebind.getAlias())) {
                                    bindGameField(statusjson, gamebind, gameBindFaction);

                                } else if ("server".equalsIgnoreCase(gamebind.getAlias())) {
                                    bindGameField(statusjson, gamebind, gameBindServerArea);

                                } else if ("level".equalsIgnoreCase(gamebind.getAlias())) {
                                    bindGameField(statusjson, gamebind, gameBindLevel);

                                } else if ("roleid".equalsIgnoreCase(gamebind.getAlias())) {
                                    // The role id is handled separately because it is prefixed
                                    // with a label and hidden when empty.
                                    bindGameId(statusjson, gamebind);
                                }
                            }

                        } else {
                            // With no binding config there is nothing to map the response onto, so
                            // the unbound layout is restored even though a binding was returned.
                            gameBindInfoLayout.setVisibility(View.GONE);
                            gameBindLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 104:
                try {
                    // Cleared before the cast so that a failing cast or missing data still lets
                    // the next loadCoins send again.
                    coinsRequested = false;
                    CoinsBean coinsBean = (CoinsBean) baseBean;
                    if (coinsBean != null && coinsBean.getData() != null) {
                        // Only the getB_coins value of the response is displayed.
                        scoreContent.setText(coinsBean.getData().getB_coins());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void bindGameId(JSONObject statusjson, GameBindBean.GameBindData gamebind) {
        // Reads the role id through bindinputfield only, without the source-key check
        // bindGameField makes; an empty id hides the row, otherwise the game_bind_id string is put
        // in front of it.
        if (StringUtils.isEmpty(statusjson.getString(gamebind.getBindinputfield()))) {
            gameBindId.setVisibility(View.GONE);
        } else {
            gameBindId.setVisibility(View.VISIBLE);
            gameBindId.setText(getString(R.string.game_bind_id) + statusjson.getString(gamebind.getBindinputfield()));
        }
    }


    @Override
    public void onError(VolleyError error, int requestCode) {
        // Only the points request is handled: clearing coinsRequested lets the next loadCoins
        // retry, and failures of other codes leave the screen as it was.
        switch (requestCode) {
            case 104:
                coinsRequested = false;
                break;
        }
    }
}
