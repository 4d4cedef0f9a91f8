/*
 * Builds a player control overlay from two inflated bars: a top bar with the title, back button,
 * quality label and error-report entry, and a bottom bar with play/pause, full-screen toggle, seek
 * bar and time text. show attaches both bars to the caller's FrameLayout, starts a
 * self-rescheduling progress loop on the handler while the player is playing, and schedules an
 * auto-hide. hide detaches the bars, stops the loop and dismisses the registered popup
 * controllers. A seek-bar drag sets the seeking flag, which pauses the loop until the finger
 * lifts. The bar uses a 0–1000 scale that is mapped onto the player's duration in milliseconds.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.R;
import com.evvenix.anzoplayer.util.Logger;
import com.evvenix.anzoplayer.util.TimeFormatter;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部控制栏覆盖层
 */
public class MediaControllerOverlay implements IMediaController {

    /**
     * Returns the top bar that show attaches and hide removes. If setTopBar replaces it while the
     * overlay is showing, hide removes the new view rather than the one that was attached.
     */
    public View getTopBar() {
        return topBar;
    }

    public void setTopBar(View topBar) {
        this.topBar = topBar;
    }

    /**
     * Player queried for position, duration, buffer and playing state. It is null until
     * setMediaPlayer is called, and most methods skip their work while it is null.
     */
    private MediaController.MediaPlayerControl player;
    private Context context;
    private FrameLayout container;
    /**
     * Popup controllers keyed "setting_controller" and "error_report_controller". Adding again
     * under the same key replaces the earlier controller. All of them are dismissed on hide and
     * laid out by layoutControllers.
     */
    private Map<String, BaseController> controllers = new HashMap<>();
    private View topBar;
    private View bottomBar;
    private ImageButton playPauseButton;
    private ImageButton fullScreenButton;
    private SeekBar seekBar;
    private TextView timeText;
    private TextView errorReportText;//错误报告
    private TextView definitionText;//清晰度设置
    private TextView titleText;//标题
    private ImageButton backButton;
    private BackListener backListener;
    private HideListener hideListener;
    private OnClickListener fullScreenListener = null;
    /**
     * Chooses how a drag seeks. When set, the player seeks on every user move and the music stream
     * is muted during the drag. Otherwise a single seek happens on release.
     */
    private boolean seekable = false;
    /**
     * Duration in ms as last stored by updateProgress. It stays 0 until the first update, so any
     * seek-bar mapping made before then yields position 0.
     */
    private long duration;
    /**
     * True while both bars are attached to the container. It stops show from adding the views a
     * second time and stops hide from removing views that are absent.
     */
    private boolean showing = false;
    private static final String TAG = MediaControllerOverlay.class.getName();
    private boolean locked;
    /**
     * True from the start of a drag until the finger lifts. While it is set, updateProgress
     * returns 0 without touching the bar, and the progress loop does not reschedule itself.
     */
    private boolean seeking;
    private static final int AUTO_HIDE_DELAY_MS = 3000;
    private AudioManager audioManager;
    private QualityProvider qualityProvider;
    private int screenWidth = 0;
    private int videoHeight = 0;
    /**
     * The top bar is visible only in full-screen mode, and the activity's full-screen flags are
     * applied on every show while this is set.
     */
    private boolean fullScreen = false;//是否是全屏
    protected final static String SETTINGS_PREF_NAME = "PLAY_SETTING";//用于判断是否选择过分辨率
    private TextView audienceText;
    private ImageView refreshButton;
    private String currentQuality;//当前的清晰度
    /**
     * Read on each show call, where it hides or reveals the seek bar and the time text together.
     */
    private boolean seekBarHidden = false; //是否隐藏进度条

    /**
     * Message codes for the handler. MSG_HIDE hides the overlay, and MSG_PROGRESS refreshes
     * progress and may queue the next refresh.
     */
    private static final int MSG_NONE = 0;
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;

    public TextView getDefinitionText() {
        return definitionText;
    }

    /**
     * The change takes effect on the next show call, not immediately.
     */
    public void setSeekBarHidden(boolean hidden) {
        seekBarHidden = hidden;
    }

    public boolean isSeekBarHidden() {
        return seekBarHidden;
    }

    public interface BackListener {
        void onBack();
    }

    public interface HideListener {
        void onHide();
    }

    /**
     * Supplies the current and default quality keys, which are passed to the setting controller
     * when the quality label is tapped.
     */
    public interface QualityProvider {

        /**
         * 获取当前数据源的清晰度
         *
         * @return 清晰度
         */
        String getCurrentQuality();

        String getDefaultQuality();

    }


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the overlay, so
     * progress and hide messages run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // updateProgress returns 0 when no player is set or a drag is under way. In
                    // that case the reschedule delay below is a full 1000 ms.
                    long pos = updateProgress();
                    if (!seeking && showing) {
                        msg = obtainMessage(MSG_PROGRESS);
                        // Reschedules at the next whole-second boundary of playback position so
                        // the time text ticks in step with the clip, e.g. at position 4300 ms the
                        // next update comes after 700 ms. The loop stops on its own once a seek
                        // starts or the overlay is hidden, and show restarts it.
                        sendMessageDelayed(msg, 1000 - pos % 1000);
                        updatePlayPauseIcon();
                    }
                    break;
                case MSG_HIDE:
                    hide();
                    break;
            }
        }
    };

    /**
     * Leaves the context, container and every view unset, because initViews is not run.
     */
    public MediaControllerOverlay() {

    }

    /**
     * The context must be an Activity, because the full-screen paths cast it. The container
     * receives both bars while the overlay is showing.
     */
    public MediaControllerOverlay(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // Layouts and ids are resolved by name with getIdentifier in the context's package, so the
        // host's resources must define them. The bars are inflated without a parent and are added
        // to the container only in show.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        topBar = inflater.inflate(context.getResources().getIdentifier("small_mediacontroller_top", "layout", context.getPackageName()), null);
        topBar.setOnTouchListener(touchListener);
        definitionText = (TextView) topBar.findViewById(context.getResources().getIdentifier("episode_setting", "id", context.getPackageName()));
        // The label starts from the saved preference, before any quality provider is consulted.
        currentQuality = loadDefaultQuality();
        Log.i(TAG, "mCurrentQuality:" + currentQuality);
        definitionText.setText(currentQuality);
        definitionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the label while the setting popup is open. Both listeners registered
                // below restore white text and the normal background on selection or dismissal.
                definitionText.setTextColor(context.getResources().getColor(R.color.tv_definition));
                definitionText.setBackgroundResource(R.drawable.definition_selected);
                // Looks up the setting controller and returns if none was added. The selected-quality
                // callback maps "hd" and "shd" to their labels and shows any other key as standard
                // definition.
                DefinitionController settingController = (DefinitionController) controllers.get("setting_controller");
                if (null == settingController)
                    return;
                settingController.setQualitySelectedListener(new DefinitionController.QualitySelectedListener() {
                    @Override
                    public void onQualitySelected(String quality) {
                        if (quality.equals("hd")) {
                            definitionText.setText(context.getString(R.string.definition_hd));
                        } else if (quality.equals("shd")) {
                            definitionText.setText(context.getString(R.string.definition_shd));
                        } else {
                            definitionText.setText(context.getString(R.string.definition_sd));
                        }
                        definitionText.setPadding(0, 0, 3, 0);
                        definitionText.setTextColor(context.getResources().getColor(R.color.white));
                        definitionText.setBackgroundResource(R.drawable.definition_normal);
                    }
                });
                settingController.setDismissListener(new BaseController.DismissListener() {
                    @Override
                    public void onDismiss() {
                        definitionText.setPadding(0, 0, 3, 0);
                        definitionText.setTextColor(context.getResources().getColor(R.color.white));
                        definitionText.setBackgroundResource(R.drawable.definition_normal);
                    }
                });
                // qualityProvider must have been set before the first tap, since its methods are
                // called here without a null check.
                if (null != settingController)
                    settingController.showSelected(qualityProvider.getCurrentQuality(), qualityProvider.getDefaultQuality(), definitionText);
            }
        });

        // Tapping opens a report only if an error-report controller has been added; otherwise the
        // tap does nothing.
        errorReportText = (TextView) topBar.findViewById(context.getResources().getIdentifier("error_report", "id", context.getPackageName()));
        errorReportText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ErrorReportController errorReportController = (ErrorReportController) controllers
                        .get("error_report_controller");
                if (null != errorReportController) {
                    errorReportController.showReport();
                }
            }
        });
        titleText = (TextView) topBar.findViewById(context.getResources().getIdentifier("episode_name", "id", context.getPackageName()));
        backButton = (ImageButton) topBar.findViewById(context.getResources().getIdentifier("back_btn", "id", context.getPackageName()));
        // Back is delegated entirely to the listener, so without one the button has no effect.
        backButton.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                if (null != backListener) {
                    backListener.onBack();
                }
            }
        });
        bottomBar = inflater.inflate(context.getResources().getIdentifier("small_mediacontroller_bottom", "layout", context.getPackageName()), null);
        bottomBar.setOnTouchListener(touchListener);
        playPauseButton = (ImageButton)
                bottomBar.findViewById(context.getResources().getIdentifier("mediacontroller_play_pause", "id", context.getPackageName()));
        // The play/pause button is optional in the layout; without it, the icon updates and
        // enabling are skipped.
        if (null != playPauseButton) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
        }
        fullScreenButton = (ImageButton) bottomBar.findViewById(context.getResources().getIdentifier("mediacontroller_all_screen", "id", context.getPackageName()));
        if (fullScreenButton != null) {
            fullScreenButton.requestFocus();
            // The listener is notified first. The orientation flip is posted so that it runs after
            // the current click handling: landscape goes to portrait, and any other orientation
            // goes to landscape.
            fullScreenButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != fullScreenListener) {
                        fullScreenListener.onClick(v);
                    }
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }
                    });
                }
            });
        }
        // The bar's max is set to 1000, so progress is in thousandths of the duration; for
        // example, 45% played gives progress 450.
        seekBar = (SeekBar) bottomBar.findViewById(context.getResources().getIdentifier("mediacontroller_seekbar", "id", context.getPackageName()));
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = seekBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            seekBar.setMax(1000);
        }
        timeText = (TextView) bottomBar.findViewById(context.getResources().getIdentifier("mediacontroller_time", "id", context.getPackageName()));
        refreshButton = (ImageButton) bottomBar.findViewById(context.getResources().getIdentifier("mediacontroller_refresh", "id", context.getPackageName()));
        audienceText = (TextView) bottomBar.findViewById(context.getResources().getIdentifier("mediacontroller_right_audience", "id", context.getPackageName()));

    }

    public void showSeekBar() {
        if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideSeekBar() {
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    public void setFullScreenListener(OnClickListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * Always hides the seek bar. For a replay, it shows the refresh button and the audience count
     * and hides the full-screen button. Otherwise, the whole bottom bar is hidden. The next show
     * makes the seek bar visible again unless seekBarHidden is set.
     */
    public void showRightAudience(boolean isReplay, String audienceCount) {
        hideSeekBar();
        if (isReplay) {
            refreshButton.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.GONE);
            audienceText.setVisibility(View.VISIBLE);
            audienceText.setText(audienceCount);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null is ignored, so a previously added setting controller stays in place.
     */
    public void addSettingController(BaseController controller) {
        if (null != controller) {
            controllers.put("setting_controller", controller);
        }
    }

    public void addErrorReportController(BaseController controller) {
        if (null != controller) {
            controllers.put("error_report_controller", controller);
        }
    }

    /**
     * 设置返回键
     */
    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * 控制隐藏
     */
    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // A null or empty title keeps the previous text.
        if (null != title && !"".equals(title)) {
            titleText.setText(title);
        }
    }

    /**
     * 播放结束后调用
     */
    public void showPlaybackEnded() {
        // Shows zero against the last stored duration and fills the bar to 1000. If updateProgress
        // never ran, the duration shown is 0.
        if (timeText != null) {
            timeText.setText("00:00/" + TimeFormatter.format(duration));
        }
        if (seekBar != null) {
            seekBar.setProgress(1000);
        }
        Toast.makeText(context, "播放结束", Toast.LENGTH_LONG).show();
    }

    @Override
    public void keepAlive() {
        // Restarts the three-second auto-hide timer and re-shows the overlay if it was hidden.
        show(AUTO_HIDE_DELAY_MS);
    }

    @Override
    public void show(int timeout) {
        Logger.debug("show");
        screenWidth = DisplayUtil.getScreenWidth(context);
        if (!showing && container != null) {
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            if (fullScreen) {
                topBar.setVisibility(View.VISIBLE);
            } else {
                topBar.setVisibility(View.GONE);
            }
            container.addView(topBar, params);
            FrameLayout.LayoutParams bparams = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            bparams.gravity = Gravity.BOTTOM;
            container.addView(bottomBar, bparams);
            showing = true;
        }
        if (seekBarHidden) {
            if (seekBar != null) {
                seekBar.setVisibility(View.GONE);
                // The time text is toggled only when a seek bar exists.
                timeText.setVisibility(View.GONE);
            }
        } else {
            if (seekBar != null) {
                seekBar.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
            }
        }
        if (fullScreen) {
            BitmapUtil.applyFullScreen((Activity) context);
        }
        updatePlayPauseIcon();
        // While playing, progress is refreshed at once and the loop starts. When paused, only the
        // buffered amount is drawn; for example, 37% buffered gives secondary progress 370.
        if (player != null && player.isPlaying()) {
            handler.sendEmptyMessage(MSG_PROGRESS);
        } else {
            if (duration > 0 && seekBar != null && player != null) {
                seekBar.setSecondaryProgress(10 * (int) player.getBufferPercentage());
            }
        }
        // A timeout of 0 schedules no new hide, but an already pending hide still fires. A
        // non-zero timeout replaces any pending hide.
        if (timeout != 0) {
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
        }
    }

    /**
     * 开启全屏模式
     */
    public void enableFullScreen() {
        // Takes effect on the next show call.
        fullScreen = true;
    }

    /**
     * 关闭全屏模式
     */
    public void disableFullScreen() {
        // Takes effect on the next show call; the top bar stays as it is until then.
        fullScreen = false;
    }

    @Override
    public void hide() {
        Logger.debug("hide");
        if (showing && container != null) {
            handler.removeMessages(MSG_PROGRESS);
            container.removeView(topBar);
            container.removeView(bottomBar);
            releaseControllers();
            showing = false;
        }
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        // Syncs the icon with the new player's state immediately.
        this.player = player;
        updatePlayPauseIcon();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Returning true consumes touches on the bars, so they do not reach views underneath. Each
     * touch restarts the auto-hide timer.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            show(AUTO_HIDE_DELAY_MS);
            return true;
        }
    };

    /**
     * Multiplies before dividing in long arithmetic to keep precision; for example, 30,000 ms of
     * 120,000 ms gives 1000*30000/120000 = 250. The buffer percentage of 0–100 is scaled by 10
     * onto the same 0–1000 range. A duration of 0 or less leaves the bar untouched, but the time
     * text is still updated. The position is returned for the handler's reschedule.
     */
    private long updateProgress() {
        if (null == player || seeking)
            return 0;
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                Logger.debug("pos=" + pos);
                seekBar.setProgress((int) pos);
                seekBar.setSecondaryProgress(10 * (int) player.getBufferPercentage());
            }
        }
        // Stored even when it is 0 or negative; seek mapping and the ended display read this
        // value.
        this.duration = duration;

        if (timeText != null) {
            timeText.setText(TimeFormatter.format(position) + "/" + TimeFormatter.format(this.duration));
        }
        Logger.debug(TimeFormatter.format(position));
        return position;
    }

    @Override
    public void layoutControllers(View view) {
        for (Map.Entry<String, BaseController> controller : controllers.entrySet()) {
            BaseController baseController = controller.getValue();
            if (baseController != null) {
                baseController.initWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    @Override
    public void hideErrorReport() {

    }

    @Override
    public void hideSettingButton() {

    }

    @Override
    public void releaseControllers() {
        for (Map.Entry<String, BaseController> controller : controllers.entrySet()) {
            BaseController baseController = controller.getValue();
            if (baseController != null) {
                baseController.dismiss();
            }
        }
    }

    @Override
    public void updatePlayPauseIcon() {
        if (playPauseButton != null && player != null) {
            if (player.isPlaying()) {
                playPauseButton.setImageResource(context.getResources().getIdentifier("mediacontroller_pause", "drawable", context.getPackageName()));
            } else {
                playPauseButton.setImageResource(context.getResources().getIdentifier("mediacontroller_play", "drawable", context.getPackageName()));
            }
        }
    }

    @Override
    public void setPauseIcon() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(context.getResources().getIdentifier("mediacontroller_pause", "drawable", context.getPackageName()));
        }
    }

    @Override
    public void setPlayIcon() {

    }

    @Override
    public void togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayPauseIcon();
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    /**
     * Re-shows after toggling, so the auto-hide timer restarts from the click.
     */
    private OnClickListener playPauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            show(AUTO_HIDE_DELAY_MS);

        }
    };

    public void setQualityProvider(QualityProvider qualityProvider) {
        this.qualityProvider = qualityProvider;
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Set before show so the progress loop triggered by show neither moves the bar under
            // the finger nor reschedules itself.
            seeking = true;
            // A one-hour timeout keeps the overlay up during a long drag; onStopTrackingTouch
            // replaces it with the three-second delay.
            show(3600000);
            // Removes the progress update that show may have just queued while playing.
            handler.removeMessages(MSG_PROGRESS);
            // The music stream is muted only in live-seek mode. It is unmuted on release in either
            // mode.
            if (seekable)
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            Logger.debug("onStartTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            // Only user moves are handled, so setProgress calls from updateProgress do not seek.
            // For example, progress 250 with a duration of 120,000 ms maps to 30,000 ms. Landing
            // exactly on the end seeks to duration minus 1000, which is 119,000 here, so one
            // second remains.
            if (fromuser) {
                long newposition = duration * progress / 1000L;
                String time = TimeFormatter.format(newposition);
                Logger.debug("onProgressChanged-time=" + time + "newposition" + newposition + "mDuration=" + duration);
                if (seekable) {
                    if (newposition == duration) {
                        player.seekTo((int) (newposition - 1000));
                    } else {
                        player.seekTo((int) newposition);
                    }
                }
                if (null != timeText) {
                    timeText.setText(time + "/" + TimeFormatter.format(duration));
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Without live seeking, one seek is made from the final progress using the same
            // mapping and end rule as during the drag.
            if (!seekable) {
                long newposition = duration * seekBar.getProgress() / 1000L;
                if (player != null) {
                    if (newposition == duration) {
                        player.seekTo((int) (newposition - 1000));
                    } else {
                        player.seekTo((int) newposition);
                    }
                }
                Logger.debug("onStopTrackingTouch-seekTo"
                        + (duration * seekBar.getProgress() / 1000L) + "mDuration" + duration);
            }
            // Pending updates are dropped and the drag is marked finished before show, so the
            // progress update that show queues when playing restarts the progress loop.
            handler.removeMessages(MSG_PROGRESS);
            seeking = false;
            show(AUTO_HIDE_DELAY_MS);
            // Runs in both modes, so the stream is unmuted even when it was never muted.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    };

    /**
     * show overwrites this value with the measured display width on each call.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    public void hideWebPlay() {

    }

    /**
     * 获取默认的清晰度
     */
    public String loadDefaultQuality() {
        // Reads "DEFAULT_TYPE" and matches it case-insensitively. "shd" and "hd" map to the ultra
        // and high definition labels, and anything else, including a missing value, maps to
        // standard. Each label begins with a space.
        String defaultQuality = null;
        SharedPreferences mySharedPreferences = context.getSharedPreferences(SETTINGS_PREF_NAME, Activity.MODE_PRIVATE);
        defaultQuality = mySharedPreferences.getString("DEFAULT_TYPE", "");
        if (!StringUtils.isEmpty(defaultQuality) && "shd".equalsIgnoreCase(defaultQuality)) {
            defaultQuality = " 超清";
        } else if (!StringUtils.isEmpty(defaultQuality) && "hd".equalsIgnoreCase(defaultQuality)) {
            defaultQuality = " 高清";
        } else {
            defaultQuality = " 标清";
        }
        return defaultQuality;
    }

}
