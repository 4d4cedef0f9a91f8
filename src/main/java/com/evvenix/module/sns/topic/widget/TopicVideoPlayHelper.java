/*
 * Plays a topic's video inline inside an activity. It collects up to three quality sources from a
 * VideoBean, connects an IjkVideoView to a MediaControllerOverlay that carries definition,
 * error-report and touch controllers, and starts playback after checking the network. The usual
 * call order is onVideoInit, then onPlayClick or the positive button of the mobile-data dialog,
 * which run initVideoView, init and startPlay in that order. Three handlers share state with the
 * player callbacks: one seeks to the saved position, one polls until playback runs, and one falls
 * back to errorhand if nothing plays within its timeout. Playback positions, the preferred quality
 * and the cache flag are stored in the PLAY_SETTING SharedPreferences.
 */
package com.evvenix.module.sns.topic.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.util.Logger;
import com.evvenix.anzoplayer.widget.DefinitionController;
import com.evvenix.anzoplayer.widget.ErrorReportController;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.MediaControllerOverlay;
import com.evvenix.anzoplayer.widget.TouchController;
import com.evvenix.app.AppContext;
import com.evvenix.bean.Params;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener;

/**
 * Serves as its own listener for the player events, the overlay's quality queries and the dialog
 * buttons, so each of these callbacks reads and updates the same fields below.
 */
public class TopicVideoPlayHelper
        implements MediaControllerOverlay.QualityProvider, DialogButtonListener,
        OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
        OnInfoListener, OnPreparedListener, OnSeekCompleteListener {
    private String tag = "TopicVideoPlayHelper";

    /**
     * Buffer sizes in bytes: 1024 * 512 = 524288 for sd and hd, and 1024 * 1024 = 1048576 for shd.
     * The size picked for the current quality is held in BUFFER_SIZE.
     */
    protected static int LOW_BUFFER_SIZE = 1024 * 512;
    protected static int MIDDLE_BUFFER_SIZE = 1024 * 512;
    protected static int HEIGHT_BUFFER_SIZE = 1024 * 1024;
    /**
     * Host callbacks for adding and removing the video view and for reports. It may be null, and
     * each use in this class checks it first.
     */
    private VideoPlayListener mTopicVideoListener = null;

    /**
     * Hidden by endMediaBuffer once playback is running, and shown again by both release methods.
     */
    protected RelativeLayout mQualitySettingRelativeLayout;
    /**
     * Null until initVideoView looks it up, and set back to null by the release methods, which is
     * why most methods guard against null.
     */
    protected IjkVideoView mVideoView;

    /**
     * Source handed to the player by startPlay. It starts empty, so startPlay does nothing until
     * onVideoInit or init assigns it; quality switches and the error fallback then replace it.
     */
    protected String url = "";

    /**
     * Null means that quality has no usable source; onVideoInit resets all three for each new
     * video.
     */
    protected String hd_url;
    protected String sd_url;
    protected String shd_url;
    protected String title;
    /**
     * Quality tags are "sd", "hd" or "shd": mCurrentQuality is what is playing now,
     * mDefaultQuality is the saved preference read in init.
     */
    protected String mCurrentQuality = "sd";
    protected String mDefaultQuality = "sd";

    protected TextView loadRateView;
    protected LinearLayout loadRateLayout;
    protected MediaControllerOverlay mediaController;
    protected TextView downloadRateView;
    protected FrameLayout videoContainerLayout;

    protected static final String PLAY_SETTING = "PLAY_SETTING";
    protected static final String DEFAULT_USE_CACHE = "DEFAULT_USE_CACHE";
    public static final int DIALOG_PLAYT_REQ = 10;
    protected VideoBean mVideoBean = null;
    /**
     * Set by init, the definition listener and nothing else in this class; it follows the quality
     * chosen there.
     */
    protected int BUFFER_SIZE = LOW_BUFFER_SIZE;
    /**
     * Availability flags indexed sd, hd, shd. init sets an entry true when its URL is non-null,
     * non-empty and not the text "null".
     */
    protected boolean isValids[] = {false, false, false};
    /**
     * Read from preferences in initVideoView; setUseCache writes the same key.
     */
    protected boolean isUseCache;
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;

    /**
     * Starts true, so definition changes are refused until the first buffering start while
     * playing, or endMediaBuffer, clears it; a switch sets it true again.
     */
    protected boolean isChangeingVideoQulity = true;
    /**
     * Set by the two orientation methods; the back button and completion only force portrait when
     * it is true.
     */
    protected boolean mIsFullIsScreen = false;
    
    protected boolean isComplete = false;
    /**
     * Null when the constructor was given a contentView, so every later use checks it.
     */
    protected ImageView closeView;

    /**
     * Offset computed in onPlayClick and passed to the host's addVideoView.
     */
    private int mVideoToTop = 0;
    private int mVideoType = 0;

    //log的ID号和错误信息字段
    protected Integer mCode = 101;
    protected String mReason;

    /**
     * Set to true by onSeekComplete.
     */
    protected boolean isSeekBuffer = false;

    /**
     * Message codes for the three handlers below; each handler only sends and removes its own
     * code.
     */
    protected final int MSG_PALY_VIDEO = 100;
    protected final int MSG_CHECK_PALY_VIDEO = 101;
    protected final int MSG_CHECK_PALY_LOADING_TIME_VIDEO = 102;
    /**
     * Delays in milliseconds: 300 ms between play-state polls and 20000 ms (20 seconds) before a
     * start that never plays counts as failed.
     */
    protected final int MSG_TIME_DELAY_TIME = 600;
    protected final int MSG_CHECK_PALY_VIDEO_TIME = 300;
    protected final int MSG_CHECK_PALY_LOADING_TIME_VIDEO_TIME = 20000;
    /**
     * Only a flag for the caller: setPause and setResume change it but do not touch the player.
     */
    private boolean isPause = false;
    /**
     * Bound to the looper of the thread that builds this helper. MSG_PALY_VIDEO arrives 500 ms
     * after startPlay; it seeks a non-live video to the saved position, then focuses the view and
     * keeps the controller visible.
     */
    protected Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PALY_VIDEO:
                    // Zero means no saved position, for example after completion cleared it, so
                    // playback starts from the beginning.
                    if (mCurrentPosition != 0) {
                        if (mVideoBean != null) {
                            // An is_live value of "0" marks on-demand video; live streams are
                            // never seeked. A failure in seekTo is ignored so the steps below
                            // still run.
                            if ("0".equals(mVideoBean.getIs_live())) {
                                try {
                                    mVideoView.seekTo((int) mCurrentPosition);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                    if (mVideoView != null) {
                        mVideoView.requestFocus();
                    }
                    if (mediaController != null) {
                        mediaController.keepAlive();
                    }
                    break;
            }
        }
    };
    /**
     * Polls every 300 ms after startPlay. Any message it receives checks the player; once playing,
     * endMediaBuffer hides the loading UI and polling stops, otherwise it reschedules itself until
     * a release removes the message.
     */
    protected Handler checkPlayStateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoView != null && mVideoView.isPlaying()) {
                endMediaBuffer();
                checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
            } else {
                checkPlayStateHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_VIDEO, MSG_CHECK_PALY_VIDEO_TIME);
            }
        }
    };

    /**
     * Fires once, 20 seconds after startPlay. If the player is still not playing, errorhand turns
     * the loading text into a retry button; endMediaBuffer and the release methods cancel it
     * earlier.
     */
    protected Handler checkPlayLoadingTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoView != null && mVideoView.isPlaying()) {
                checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
            } else {
                errorhand();
            }
        }
    };
    private BaseActivity mActivity;
    private View mRootView;
    private ProgressBar mProgressBarView;

    /**
     * With no contentView, inflates topic_video_frame using rootView only for layout parameters
     * (attach is false), so the host must add getContentView() itself. Either way, the child views
     * are found by id inside that root.
     */
    public TopicVideoPlayHelper(BaseActivity activity, ViewGroup rootView, View contentView) {
        mActivity = activity;
        if (contentView == null) {
            mRootView = LayoutInflater.from(mActivity).inflate(R.layout.topic_video_frame, rootView, false);
        } else {
            mRootView = contentView;
        }

        mQualitySettingRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.quality_seting_layout);
        mProgressBarView = (ProgressBar) mRootView.findViewById(R.id.probar);
        loadRateView = (TextView) mRootView.findViewById(R.id.load_rate);
        loadRateLayout = (LinearLayout) mRootView.findViewById(R.id.rate_layout);
        downloadRateView = (TextView) mRootView.findViewById(R.id.download_rate);
        videoContainerLayout = (FrameLayout) mRootView.findViewById(R.id.video_frame_layout);
        closeView = (ImageView) mRootView.findViewById(R.id.close_video);
        // A host-supplied content view gets no close button: hiding it and nulling the field makes
        // onVideoInit and the orientation methods skip it.
        if (contentView != null) {
            closeView.setVisibility(View.GONE);
            closeView = null;
        }
    }

    public void setTopicVideoListener(VideoPlayListener topicVideoListener) {
        this.mTopicVideoListener = topicVideoListener;
    }

    public View getContentView() {
        return mRootView;
    }

    protected long mCurrentPosition;

    /**
     * Shows a toast and returns when offline. Otherwise it reads the saved position first;
     * getVideoLastPosition gives 0 while mVideoView is null, so initVideoView must run before this
     * for resuming to work. mVideoBean must already be set.
     */
    public void startPlay() {
        if (!showNetworkErrorDialog()) {
            mCurrentPosition = getVideoLastPosition(mVideoBean.getId());

            // Posting defers the player calls to the handler's next loop pass, after the current
            // caller such as a dialog click has returned.
            playHandler.post(new Runnable() {
                public void run() {
                    // A null or empty url, for example when no sd source was found, leaves the
                    // player untouched and schedules no checks.
                    if (url != null && !"".equals(url)) {
                        if (mVideoView != null) {
                            isComplete = false;
                            mVideoView.setVideoPath(url);
                            mVideoView.start();
                            mVideoView.showMediaController();

                            // The 500 ms delay gives the new source time to open before the
                            // saved-position seek in playHandler.
                            playHandler.sendEmptyMessageDelayed(MSG_PALY_VIDEO, 500);
                            // Removing before sending keeps only one pending message of each kind
                            // when startPlay is called again by a quality switch or error
                            // fallback, and restarts the 20 second timeout from this call.
                            checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
                            checkPlayStateHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_VIDEO, MSG_CHECK_PALY_VIDEO_TIME);
                            checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
                            checkPlayLoadingTimeHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_LOADING_TIME_VIDEO, MSG_CHECK_PALY_LOADING_TIME_VIDEO_TIME);
                        }
                    }
                }
            });
        }
    }

    /**
     * Pause and resume act on the current player only, so both do nothing before initVideoView or
     * after a release.
     */
    public void pausePlay() {
        if(mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void resumePlay() {
        if(mVideoView != null) {
            mVideoView.start();
        }
    }

    /**
     * Returns true when offline, after showing a toast rather than a dialog; startPlay then skips
     * playback.
     */
    private boolean showNetworkErrorDialog() {
        boolean isHasErrorDialog = false;
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            isHasErrorDialog = true;
            Toast.makeText(mActivity, "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
        }
        return isHasErrorDialog;
    }

    /**
     * 初始化影片播放
     *
     * @param videoBean 影片播放物件
     */
    public void onVideoInit(VideoBean videoBean, String title) {
        // A null bean returns at once and leaves the previous video's state unchanged.
        if (videoBean == null) {
            return;
        }
        mVideoBean = videoBean;
        this.title = title;
        // Clearing first keeps a previous video's sources from surviving when this bean lacks that
        // quality.
        sd_url = null;
        hd_url = null;
        shd_url = null;
        // For each quality, a direct URL is preferred. Otherwise the path returned by
        // FileSizeUtils.createConcatFile for the segmented list, keyed by quality and video id, is
        // used; an empty result leaves that quality null.
        if (mVideoBean != null && mVideoBean.getVideo_urls() != null) {
            if (!TextUtils.isEmpty(videoBean.getVideo_urls().getSd())) {
                sd_url = videoBean.getVideo_urls().getSd();
            } else {
                String tempSdurl = FileSizeUtils.createConcatFile(videoBean.getVideo_urls().getMulti_mp4_sd(), "sd", videoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(tempSdurl)) {
                    sd_url = tempSdurl;
                }
            }

            if (!TextUtils.isEmpty(videoBean.getVideo_urls().getHd())) {
                hd_url = videoBean.getVideo_urls().getHd();
            } else {
                String tempHdurl = FileSizeUtils.createConcatFile(videoBean.getVideo_urls().getMulti_mp4_hd(), "hd", videoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(tempHdurl)) {
                    hd_url = tempHdurl;
                }
            }

            if (!TextUtils.isEmpty(videoBean.getVideo_urls().getShd())) {
                shd_url = videoBean.getVideo_urls().getShd();
            } else {
                String tempShdurl = FileSizeUtils.createConcatFile(videoBean.getVideo_urls().getMulti_mp4_shd(), "shd", videoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(tempShdurl)) {
                    shd_url = tempShdurl;
                }
            }
        }

        // Plays sd by default; init can later replace it with the saved preference.
        url = sd_url;

        // A tap on the video area hides a visible overlay and otherwise calls keepAlive on it.
        videoContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.keepAlive();
                    }
                }
            }
        });

        // The close button saves the position, asks the host to remove the view and releases the
        // player.
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseVideoAndVideoView();
                }
            });
        }
    }


    public void onPlayClick(int addVideoToTop) {
        // Requires onVideoInit to have set a bean first; otherwise the click is ignored.
        if (mVideoBean == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.NETWORK_NOT_CONNECTED));
        } else {
            // The host's offset is converted into content coordinates, e.g. 900 - 75 (status bar)
            // - 168 (action bar) = 657.
            Rect r = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // The top of the window's visible display frame is used as the status-bar height.
            int statusBarHeight = r.top;//状态栏高度
            int toolbarHeight = KeyboardUtil.getActionBarHeight(mActivity);//actionbar高度

            mVideoToTop = addVideoToTop;
            mVideoToTop = mVideoToTop - statusBarHeight;
            mVideoToTop = mVideoToTop - toolbarHeight;

            Log.i(tag, "mVideoBean.getVideo_type():" + mVideoBean.getVideo_type());
            // Link-type videos are not played here; they open the source URL through starWebPlay.
            if ("link".equals(mVideoBean.getVideo_type())) {
                starWebPlay(mVideoBean);
            } else {
                // Any network type other than "wifi" asks first, and the dialog's positive button
                // continues in onPositiveButtonClicked under DIALOG_PLAYT_REQ.
                if (NetworkUtil.getNetworkType(mActivity).compareTo("wifi") != 0) {
                        SimpleDialogFragment.Builder dialogBuilder = SimpleDialogFragment.create(mActivity, mActivity.getSupportFragmentManager()).setTitle(R.string.dialog_tip_title)
                                    .setMessage("在非wifi环境下观看视频，可能会耗费您一定流量，是否继续？").setPositiveButton(R.string.positive_button)
                                    .setNegativeButton(R.string.negative_button).setRequestCode(DIALOG_PLAYT_REQ);
                            SimpleDialogFragment dialog = dialogBuilder.build();
                            dialog.setButtonListener(TopicVideoPlayHelper.this);
                            dialogBuilder.show(dialog);
                } else if (NetworkUtil.getNetworkType(mActivity).compareTo(
                        "wifi") == 0) {
                    //计算视频高度
                        try {
                            // Scales the video to screen width with integer division, e.g. 720 *
                            // 1080 / 1280 = 607. A non-numeric size or a zero width throws and is
                            // caught, leaving mVideoHeight unchanged.
                            int width = Integer.parseInt(mVideoBean.getVideo_width());
                            int height = Integer.parseInt(mVideoBean.getVideo_height());
                            mVideoHeight = height * (DisplayUtil.getScreenWidth(mActivity)) / width;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    // The order matters: initVideoView creates mVideoView and the overlay, init
                    // then picks the url and refreshes the title, and startPlay needs both.
                    initVideoView();
                    init();
                    if (mTopicVideoListener != null) {
                        mTopicVideoListener.addVideoView(mVideoToTop);
                    }
                    startPlay();
                }
            }
        }
    }

    /**
     * Rebuilds the player and starts again with the same three steps as onPlayClick, but never
     * calls addVideoView; any exception is printed and dropped.
     */
    public void restartVideoView() {
        try {
            //初始化视频播放接口
            initVideoView();
            //视频数据初始化
            init();
            startPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPause() {
        isPause = true;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mVideoView != null) {
            isPlaying = mVideoView.isPlaying();
        }
        return isPlaying;
    }

    public void setResume() {
        isPause = false;
    }

    /**
     * True between initVideoView and either release method.
     */
    public boolean checkVideoView() {
        return mVideoView != null;
    }

    /**
     * Opens source_url through the data manager's openAlt with code 2; nothing happens when the
     * bean is null or its source_url is empty.
     */
    protected void starWebPlay(VideoBean videoBean) {
        if (videoBean != null) {
            if (videoBean == null || !TextUtils.isEmpty(videoBean.getSource_url())) {
                Bundle extras = new Bundle();
                extras.putString("url", videoBean.getSource_url());
                AppContext.getInstance().getDataManager().openAlt(mActivity, 2, extras);
            }
        }
    }

    /**
     * Quality provider for the overlay: both getters return the tags held in this helper.
     */
    @Override
    public String getDefaultQuality() {
        return mDefaultQuality;
    }

    @Override
    public String getCurrentQuality() {
        return mCurrentQuality;
    }

    /**
     * Display height computed in onPlayClick from the bean's size and the screen width.
     */
    protected int mVideoHeight;


    /**
     * Also updates mCurrentQuality and the overlay title, so mediaController must exist. Only a
     * null URL counts as missing here: asking for "hd" with hd_url null yields "sd" and sd_url,
     * and unknown tags also fall to sd.
     */
    protected String getVideoUrl(String definition) {
        String url;
        if (hd_url != null && "hd".equals(definition)) {
            mediaController.setTitle(title + getCurrentQualityText("hd"));
            mCurrentQuality = "hd";
            url = hd_url;
        } else if (shd_url != null && "shd".equals(definition)) {
            mediaController.setTitle(title + getCurrentQualityText("shd"));
            mCurrentQuality = "shd";
            url = shd_url;
        } else {
            mediaController.setTitle(title + getCurrentQualityText("sd"));
            mCurrentQuality = "sd";
            url = sd_url;
        }
        return url;
    }

    /**
     * Resets url to sd_url, then applies the DEFAULT_TYPE preference; an empty value means none
     * has been saved yet.
     */
    public void init() {
        SharedPreferences settings = mActivity.getSharedPreferences(
                PLAY_SETTING, Context.MODE_PRIVATE);
        String definiton = settings.getString("DEFAULT_TYPE", "");

        // 默认是标清
        url = sd_url;
        // Cases: "hd" with a usable hd_url plays hd; "shd" with a usable shd_url plays shd; "shd"
        // with an empty shd_url plays hd when hd_url is non-empty. In any other case url stays
        // sd_url and mCurrentQuality keeps its previous value.
        if (!"".equals(definiton)) {
            mDefaultQuality = definiton;
            // 设为高清
            if (mDefaultQuality.equals("hd") && hd_url != null && !"".equals(hd_url) && !"null".equals(hd_url)) {
                url = hd_url;
                mCurrentQuality = mDefaultQuality;
                BUFFER_SIZE = MIDDLE_BUFFER_SIZE;
            } else if (mDefaultQuality.equals("shd") && shd_url != null && !"".equals(shd_url) && !"null".equals(shd_url)) {
                url = shd_url;
                mCurrentQuality = mDefaultQuality;
                BUFFER_SIZE = HEIGHT_BUFFER_SIZE;
            } else if (mDefaultQuality.equals("shd") && TextUtils.isEmpty(shd_url)) {
                if (!TextUtils.isEmpty(hd_url)) {
                    url = hd_url;
                    mCurrentQuality = "hd";
                }
                BUFFER_SIZE = MIDDLE_BUFFER_SIZE;
            }
        }
        // Availability uses the same test as above: not null, not empty and not the text "null".
        if (sd_url != null && !"".equals(sd_url) && !"null".equals(sd_url)) {
            isValids[0] = true;
        }

        if (hd_url != null && !"".equals(hd_url) && !"null".equals(hd_url)) {
            isValids[1] = true;
        }

        if (shd_url != null && !"".equals(shd_url) && !"null".equals(shd_url)) {
            isValids[2] = true;
        }
        // The overlay only exists when initVideoView ran first, as it does in onPlayClick.
        if (mediaController != null) {
            mediaController.setTitle(title + getCurrentQualityText(mCurrentQuality));
        }
    }

    /**
     * Returns an empty suffix, so titles show the plain title here; a subclass can override it to
     * append a quality label.
     */
    protected String getCurrentQualityText(String qualityType) {
        return "";
    }

    /**
     * commit writes synchronously; initVideoView reads the flag back into isUseCache.
     */
    protected void setUseCache(boolean useCache) {
        SharedPreferences settings = mActivity.getSharedPreferences(
                PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(DEFAULT_USE_CACHE, useCache);
        editor.commit();
    }

    /**
     * Finds the player view inside the root again on each call, then builds a new overlay, which
     * needs mVideoView to be set. After that it registers this helper for info, error, buffering,
     * completion and seek events.
     */
    protected void initVideoView() {
        mVideoView = (IjkVideoView) mRootView
                .findViewById(R.id.buffer);
        mVideoView.setFullScreen(false);

        initMediaController();
        SharedPreferences settings = mActivity.getSharedPreferences(
                PLAY_SETTING, Context.MODE_PRIVATE);
        isUseCache = settings.getBoolean(DEFAULT_USE_CACHE, false);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnSeekCompleteListener(this);
    }

    /**
     * Builds a fresh DefinitionController, ErrorReportController, overlay and TouchController on
     * each call and attaches them to the current player view.
     */
    private void initMediaController() {
        DefinitionController definitionController = new DefinitionController(
                mActivity, isValids);
        definitionController.setDefinitionChangeListener(
                new DefinitionController.DefinitionChangeListener() {
                    @Override
                    public void onDefinitionChanged(String definition, String currentDefinition) {
                        Log.i(tag, "视频切换调用");
                        // Switches are refused while a start or an earlier switch is still
                        // loading, which is what isChangeingVideoQulity tracks.
                        if (isChangeingVideoQulity) {
                            Toast.makeText(mActivity, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
                        } else {
                            // Choosing the quality already playing restarts nothing, but the
                            // preference below is still saved.
                            if (definition != null && !definition.equals(mCurrentQuality)) {
                                mCurrentQuality = definition;
                                // getVideoUrl falls back to sd when the chosen source is null, and
                                // that can change mCurrentQuality again.
                                url = getVideoUrl(mCurrentQuality);

                                Log.i(tag, "url:" + url);
                                loadRateView.setVisibility(View.VISIBLE);
                                loadRateLayout.setVisibility(View.VISIBLE);
                                loadRateView.setText("正在加载，请稍候");
                                mediaController.setTitle(title + getCurrentQualityText
                                        (mCurrentQuality));

                                // Saving the position before startPlay lets startPlay read it
                                // back, since mVideoView is still set, so the new quality resumes
                                // where the old one stopped.
                                setVideoLastPosition(mVideoBean.getId());
                                isChangeingVideoQulity = true;

                                // Matches the buffer-size mapping in init: hd and sd use 524288
                                // bytes, shd uses 1048576.
                                if ("hd".equals(definition)) {
                                    BUFFER_SIZE = MIDDLE_BUFFER_SIZE;
                                } else if ("shd".equals(definition)) {
                                    BUFFER_SIZE = HEIGHT_BUFFER_SIZE;
                                } else {
                                    BUFFER_SIZE = LOW_BUFFER_SIZE;
                                }
                                startPlay();
                            }
                            // The resulting quality is stored as DEFAULT_TYPE, so init uses it on
                            // later plays.
                            SharedPreferences settings = mActivity.getSharedPreferences(
                                    PLAY_SETTING, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings
                                    .edit();
                            editor.putString("DEFAULT_TYPE", mCurrentQuality);
                            editor.commit();
                        }
                    }
                });


        ErrorReportController errorReportController = new ErrorReportController(
                mActivity);
        errorReportController
                .setOnFeedbackSubmitListener(new ErrorReportController.OnFeedbackSubmitListener() {
                    @Override
                    public void onFeedbackSubmit(Integer code, String errorMsg) {
                        // The submitted code and message are only kept here; they are sent to the
                        // host by setOrientaionPortrait.
                        mReason = errorMsg;
                        mCode = code;
                        ToastUtils.show(mActivity, mActivity.getString(R.string.global_commit_ok));
                    }
                });

        mediaController = new MediaControllerOverlay(mActivity, videoContainerLayout);
        mediaController.setQualityProvider(this);
        mediaController.addErrorReportController(errorReportController);
        mediaController.addSettingController(definitionController);
        // In fullscreen, back only requests portrait; the layout change itself is left to whoever
        // calls setOrientaionPortrait.
        mediaController.setBackListener(new MediaControllerOverlay.BackListener() {
            @Override
            public void onBack() {
                if (mIsFullIsScreen) {
                    mActivity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        if (mVideoBean != null) {
            //直播视频不显示进度条
            if ("1".equals(mVideoBean.getIs_live())) {
                mediaController.hideSeekBar();
            }
        }
        mVideoView.setMediaController(mediaController);
        TouchController touchController = new TouchController(mActivity);
        if (mVideoBean != null && "1".equals(mVideoBean.getIs_live())) {
            touchController.setLiveMode(true);
        } else {
            touchController.setLiveMode(false);
        }
        mVideoView.setTouchController(touchController);
    }

    /**
     * Callbacks the host implements to place and remove the video view and to receive error and
     * parse reports.
     */
    public interface VideoPlayListener {
        public void removeVideoView();

        /**
         * 发送视频错误信息上报
         *
         * @param urlHead     视频地址
         * @param code1       错误类型
         * @param description 错误原因
         */
        public void sendVideoErrorReport(String urlHead,
                                         Integer code1, String description);


        /**
         * Gets false when a lower-quality fallback was started in onError, and true from errorhand
         * when playback could not be recovered.
         */
        public void sendVideoParseReport(boolean isParsePlay);

        /**
         * Gets the offset computed in onPlayClick, after status-bar and action-bar heights were
         * subtracted.
         */
        public void addVideoView(int videoToTop);
    }

    /**
     * Has effect only after initVideoView has created the overlay, and must be called again for
     * each new overlay.
     */
    public void setOnAllScreenClickListener(View.OnClickListener onAllScreenClickListener) {
        if (mediaController != null) {
            mediaController.setFullScreenListener(onAllScreenClickListener);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
    }

    /**
     * Sets the flag and takes no other action.
     */
    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        isSeekBuffer = true;
    }

    /**
     * Steps down one quality per error: shd falls to hd, or to sd when hd_url is null; hd falls to
     * sd; sd gives up through errorhand. Since getVideoUrl updates mCurrentQuality, repeated
     * errors walk this chain, and returning true marks each error as handled.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
        Log.i(tag, "清晰度失效");
        if (mCurrentQuality.equals("shd")) {
            url = getVideoUrl("hd");
            startPlay();
            if (url.equals(sd_url)) {
                Toast.makeText(mActivity, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
            }
            if (mTopicVideoListener != null) {
                mTopicVideoListener.sendVideoParseReport(false);
            }
            // The overlay's definition label follows the source actually chosen; "标清" means
            // standard definition and "高清" high definition.
            mediaController.getDefinitionText().setText(url.equalsIgnoreCase(sd_url) ? "标清" : "高清");
        } else if (mCurrentQuality.equals("hd")) {
            url = getVideoUrl("sd");
            startPlay();
            Toast.makeText(mActivity, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
            if (mTopicVideoListener != null) {
                mTopicVideoListener.sendVideoParseReport(false);
            }
            mediaController.getDefinitionText().setText("标清");
        } else {
            errorhand();
        }
        return true;
    }

    /**
     * Turns the loading text into a retry button that calls onPlayClick with offset 0 and reports
     * a parse failure to the host; any exception is printed and dropped.
     */
    private void errorhand() {
        try {
            loadRateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayClick(0);
                }
            });
            if (mTopicVideoListener != null) {
                mTopicVideoListener.sendVideoParseReport(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ended state, releases the player and the host view, then writes 0 as the saved
     * position so the next play starts from the beginning. mVideoBean must be set, and a
     * fullscreen player is switched back to portrait.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mediaController != null) {
            mediaController.showPlaybackEnded();
        }
        downloadRateView.setVisibility(View.GONE);
        mCurrentPosition = 0;
        isComplete = true;
        releaseVideoAndVideoView();
        clearVideoLastPosition(mVideoBean.getId());
        if (mIsFullIsScreen) {
            mediaController.disableFullScreen();
            mActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Buffering percentages are ignored.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    /**
     * Buffering start while playing pauses the player, clears the loading text and lifts the
     * switch lock, then shows the spinner and loading views. Buffering end restores playback
     * through endMediaBuffer, and code -110 shows a network toast. Every event returns true.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                    downloadRateView.setText("");
                    isChangeingVideoQulity = false;
                }

                Logger.debug("MEDIA_INFO_BUFFERING_START");
                mProgressBarView.setVisibility(View.VISIBLE);
                loadRateView.setVisibility(View.VISIBLE);
                loadRateLayout.setVisibility(View.VISIBLE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                endMediaBuffer();
                Logger.debug("MEDIA_INFO_BUFFERING_END");
                break;
            case -110:
                ToastUtils.show(mActivity, "您的网络设置有问题，请稍后重试！");
                break;
        }

        return true;

    }

    /**
     * Called on buffering end and by the 300 ms poll once the player runs. It restarts playback,
     * hides the loading UI, allows quality switches again and cancels the 20 second timeout;
     * mVideoView must be non-null.
     */
    private void endMediaBuffer() {
        Logger.debug("endMediaBuffer");
        if (mIsFullIsScreen) {
            if (mediaController != null) {
                mediaController.enableFullScreen();
            }
        }

        mVideoView.start();
        mProgressBarView.setVisibility(View.GONE);
        loadRateView.setVisibility(View.GONE);
        loadRateLayout.setVisibility(View.GONE);
        isChangeingVideoQulity = false;
        downloadRateView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        if (mediaController != null) {
            mediaController.updatePlayPauseIcon();
        }
        if (mQualitySettingRelativeLayout != null) {
            mQualitySettingRelativeLayout.setVisibility(View.GONE);
        }
        //清除定时器
        if (checkPlayLoadingTimeHandler != null) {
            checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
        }
    }

    /**
     * Keeps the host's view and any pending seek message, unlike releaseVideoAndVideoView. The
     * position is saved first because saving reads it from the player that release discards.
     */
    public void releaseVideo() {
        //保存当前播放位置
        setVideoLastPosition(mVideoBean.getId());

        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        if (mQualitySettingRelativeLayout != null) {
            mQualitySettingRelativeLayout.setVisibility(View.VISIBLE);
        }

        if (checkPlayStateHandler != null) {
            checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
        }

        if (checkPlayLoadingTimeHandler != null) {
            checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
        }
    }

    /**
     * removeVideoView must run before mVideoView is nulled, because it only notifies the host
     * while the player still exists.
     */
    public void releaseVideoAndVideoView() {
        //保存当前播放位置
        setVideoLastPosition(mVideoBean.getId());

        removeVideoView();

        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        if (mQualitySettingRelativeLayout != null) {
            mQualitySettingRelativeLayout.setVisibility(View.VISIBLE);
        }

        if (checkPlayStateHandler != null) {
            checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
        }

        if (checkPlayLoadingTimeHandler != null) {
            checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
        }
    }

    /**
     * Also drops a pending seek so it cannot fire against a released player.
     */
    private void removeVideoView() {
        if (mTopicVideoListener != null) {
            if (mVideoView != null) {
                mTopicVideoListener.removeVideoView();
            }
        }
        if (playHandler != null) {
            playHandler.removeMessages(MSG_PALY_VIDEO);
        }
    }

    /**
     * 清除视频最后播放位置
     */
    private void clearVideoLastPosition(String id) {
        // The stored 0 makes playHandler skip its seek on the next start.
        SharedPreferences settings = mActivity.getSharedPreferences(
                PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(id, 0);
        editor.commit();
    }


    /**
     * 设置视频最后播放位置
     */
    private void setVideoLastPosition(String id) {
        // Nothing is saved without a player, at the exact end (position equal to duration), or for
        // anything but on-demand video with is_live "0". The key is the video id in the same file
        // as DEFAULT_TYPE.
        if (mVideoView != null) {
            if (mVideoView.getCurrentPosition() == mVideoView.getDuration()) {
                return;
            }
            if (mVideoBean != null) {
                //直播不用存最后播放位置
                if ("0".equals(mVideoBean.getIs_live())) {
                    SharedPreferences settings = mActivity.getSharedPreferences(
                            PLAY_SETTING, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong(id, mVideoView.getCurrentPosition());
                    editor.commit();
                }
            }
        }
    }

    /**
     * Returns 0 when no player exists yet or no entry is stored for the id.
     */
    private long getVideoLastPosition(String id) {
        long position = 0;
        if (mVideoView != null) {
            SharedPreferences settings = mActivity.getSharedPreferences(
                    PLAY_SETTING, Context.MODE_PRIVATE);
            position = settings.getLong(id, 0);
        }
        return position;
    }

    /**
     * Sets the root to full width and 200 dp high, creating LinearLayout parameters if it has
     * none, and hides the overlay. Each call also sends the current url, mCode and mReason to the
     * host's error report.
     */
    public void setOrientaionPortrait() {
        try {
            mIsFullIsScreen = false;
            int height = DisplayUtil.dip2px(mActivity, 200.0F);
            if (mVideoView != null) {
                mVideoView.setFullScreen(false);
            }
            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = height;
            }
            mRootView.setLayoutParams(params);
            if (mediaController != null) {
                mediaController.disableFullScreen();
                mediaController.hide();
            }
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
            }
            if (mTopicVideoListener != null) {
                mTopicVideoListener.sendVideoErrorReport(url, mCode, mReason);
            }
            toggleHideyBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the root to full width with its height taken from ContentDetailActivity.mScreenWidth,
     * enables fullscreen on the overlay and the player, and hides the close button.
     */
    public void setOrientationLandspace() {
        try {
            mIsFullIsScreen = true;
            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ContentDetailActivity.mScreenWidth;
            }
            mRootView.setLayoutParams(params);
            if (mediaController != null) {
                mediaController.enableFullScreen();
                mediaController.hide();
            }
            if (mVideoView != null) {
                mVideoView.setFullScreen(true);
            }
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
            toggleHideyBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the overlay created by initVideoView; called earlier it would dereference null.
     */
    public void setVideoLiveBottom(boolean isHostAudience, String name) {
        mediaController.showRightAudience(isHostAudience, name);
    }

    /**
     * Empty hook here; both orientation methods call it last, so a subclass can override it.
     */
    public void toggleHideyBar() {

    }

    /**
     * Uses request code 1004: positive releases the player and opens the source page, negative
     * only releases.
     */
    public void showVideoErrorDilaog() {
        String url = "";
        if (mVideoBean != null) {
            url = mVideoBean.getSource_url();
        }
        String content = mActivity.getString(R.string.video_source_play);
        SimpleDialogFragment.Builder dialogBuilder = SimpleDialogFragment.create(
                mActivity, mActivity.getSupportFragmentManager())
                .setTitle(R.string.video_play_url_error).setMessage(content)
                .setPositiveButton(R.string.positive_button)
                .setNegativeButton(R.string.negative_button).setRequestCode(1004);
        ((SimpleDialogFragment.Builder) dialogBuilder).setTag("");
        SimpleDialogFragment dialog = dialogBuilder.build();
        dialog.setButtonListener(this);
        dialogBuilder.show(dialog);
    }

    /**
     * DIALOG_PLAYT_REQ repeats the wifi path of onPlayClick after the user accepts mobile data,
     * but leaves mVideoHeight as it was.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case DIALOG_PLAYT_REQ:
                initVideoView();
                init();
                if (mTopicVideoListener != null) {
                    mTopicVideoListener.addVideoView(mVideoToTop);
                }
                startPlay();
                break;
            case 1004:
                releaseVideoAndVideoView();
                starWebPlay(mVideoBean);
                break;
        }
    }

    /**
     * Only the source-error dialog acts on negative; declining the mobile-data dialog leaves
     * nothing started.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case 1004:
                releaseVideoAndVideoView();
                break;
        }
    }

    /**
     * No dialog here uses a neutral button.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }
}
