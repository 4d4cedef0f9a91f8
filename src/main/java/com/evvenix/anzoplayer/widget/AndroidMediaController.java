/*
 * Builds the top and bottom playback bars for a video screen. It attaches them to a container
 * RelativeLayout on show, removes them on hide, and drives a MediaPlayerControl from their buttons
 * and seek bar. A main-thread Handler carries two messages: a delayed hide scheduled by show, and
 * a progress refresh that re-posts itself about once a second while the bars are visible and no
 * drag is in progress. Seek bar positions use a 0–1000 scale mapped against the cached duration.
 * Popup controllers are kept in a map by key: the setting and error-report buttons open them,
 * layoutControllers sizes them and hide dismisses them all.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.R;
import com.evvenix.anzoplayer.util.TimeFormatter;
import com.evvenix.anzoplayer.util.Logger;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *界面控制
 * 布局的处理
 */
public class AndroidMediaController implements IMediaController {
    /**
     * Settings preferences file, shared with DefinitionController; it holds DEFAULT_TYPE, which
     * getDefaultDefinitionLabel reads, and DEFAULT_USE_CACHE.
     */
    protected static final String PLAY_SETTING_PREFS = "PLAY_SETTING";
    /**
     * Delay passed to show by button taps, bar touches and keepAlive; each such call restarts the
     * auto-hide countdown.
     */
    private static final int AUTO_HIDE_DELAY_MS = 3000;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_READY = 2;

    private String logTag = "AndroidMediaController";
    private Context context;

    private RelativeLayout container;
    private MediaController.MediaPlayerControl mediaPlayer;
    private AudioManager audioManager;
    //是否为直播
    private boolean live = false;
    /**
     * Duration in ms stored by syncProgress and used to turn seek bar progress into a position;
     * until the first refresh it is 0, so any drag maps to position 0.
     */
    private long duration;

    /**
     * While locked, show and syncProgress skip the buffer (secondary) progress, and keepAlive
     * shows the bars even without a network.
     */
    private boolean locked = false;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; it makes syncProgress return early
     * and stops the refresh loop from re-posting.
     */
    private boolean seeking;

    private View topView;
    private View bottomView;

    private ImageButton backButton;
    private TextView episodeNameView;
    private ImageButton playPauseButton;
    private SeekBar seekBar;

    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView settingButton;
    private TextView errorReportButton;
    private TextView webPlayButton;

    private BackListener backListener;
    private PlayPauseListener playPauseListener;
    private VisibilityListener visibilityListener;
    private WebPlayListener webPlayListener;
    /**
     * Popups by key: "setting_controller" and "error_report_controller" are filled by the register
     * methods below, and layoutControllers also checks a third key.
     */
    private Map<String, BaseController> controllers = new HashMap<>();

    /**
     * When true, each drag step seeks at once with music audio muted; when false, a single seek
     * happens on release in onStopTrackingTouch.
     */
    private boolean canSeek = false;
    /**
     * Tracks whether both bars are currently in the container, so show never adds them twice and
     * hide never removes them twice.
     */
    private boolean showing = false;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * The context is later cast to Activity in show, so it must be the hosting Activity; the bars
     * are inflated here but only attached by show.
     */
    public AndroidMediaController(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        initViews();
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
        // The icon is refreshed at once so it matches the new player's state before the bars are
        // shown.
        this.mediaPlayer = mediaPlayer;
        updatePlayPauseIcon();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public View getTopView() {
        return topView;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public TextView getSettingButton() {
        return settingButton;
    }

    /**
     * Both bars are inflated with no parent, and ids, layouts and drawables are looked up by name
     * through getIdentifier at runtime. Every button is wired to its listener, and the touch
     * listener on each bar restarts the auto-hide timer.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 初始化头部视图组件
        topView = inflater.inflate(
                context.getResources().getIdentifier("mediacontroller_top", "layout", context.getPackageName()),
                null);
        topView.setOnTouchListener(touchListener);

        settingButton = (TextView) topView
                .findViewById(context.getResources().getIdentifier("episode_setting", "id", context.getPackageName()));
        // The label starts from the saved default definition, not from the quality that is
        // actually playing.
        settingButton.setText(getDefaultDefinitionLabel());
        // Each click applies the selected style and re-registers both listeners on the setting
        // controller before showing it anchored at this button. With no controller registered, the
        // click only restyles the button.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingButton.setTextColor(context.getResources().getColor(R.color.tv_definition));
                settingButton.setBackgroundResource(R.drawable.definition_selected);

                DefinitionController definitionController = (DefinitionController) controllers.get("setting_controller");
                if (definitionController != null) {
                    definitionController.setQualitySelectedListener(new DefinitionController.QualitySelectedListener() {
                        @Override
                        public void onQualitySelected(String quality) {
                            // Any value other than "hd" or "shd" shows the sd label.
                            if (quality.equals("hd")) {
                                settingButton.setText(context.getString(R.string.definition_hd));
                            } else if (quality.equals("shd")) {
                                settingButton.setText(context.getString(R.string.definition_shd));
                            } else {
                                settingButton.setText(context.getString(R.string.definition_sd));
                            }

                            settingButton.setTextColor(context.getResources().getColor(R.color.white));
                            settingButton.setBackgroundResource(R.drawable.definition_normal);

                            // Padding is set after the background because a new background
                            // drawable can change the view's padding.
                            settingButton.setPadding(0, 0, 3, 0);
                        }
                    });

                    // Dismissing without a choice restores the normal look but leaves the label
                    // unchanged.
                    definitionController.setDismissListener(new BaseController.DismissListener() {
                        @Override
                        public void onDismiss() {
                            settingButton.setTextColor(context.getResources().getColor(R.color.white));
                            settingButton.setBackgroundResource(R.drawable.definition_normal);
                            settingButton.setPadding(0, 0, 3, 0);
                        }
                    });

                    definitionController.show(settingButton);
                }
            }
        });

        errorReportButton = (TextView) topView.findViewById(
                context.getResources().getIdentifier("error_report", "id", context.getPackageName()));
        errorReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no error report controller has been registered.
                ErrorReportController errorController = (ErrorReportController)controllers.get("error_report_controller");
                if (errorController != null) {
                    errorController.showReport();
                }
            }
        });

        episodeNameView = (TextView) topView
                .findViewById(context.getResources().getIdentifier("episode_name", "id", context.getPackageName()));
        backButton = (ImageButton) topView
                .findViewById(context.getResources().getIdentifier("back_btn", "id", context.getPackageName()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick();
                }
            }
        });

        // 网页播放按钮
        webPlayButton = (TextView) topView
                .findViewById(context.getResources().getIdentifier("web_play", "id", context.getPackageName()));
        webPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (webPlayListener != null) {
                    webPlayListener.onWebPlayClick();
                }
            }
        });

        // 初始化底部视图组件
        bottomView = inflater.inflate(
                context.getResources().getIdentifier("mediacontroller_bottom", "layout", context.getPackageName()),
                null);
        bottomView.setOnTouchListener(touchListener);

        playPauseButton = (ImageButton) bottomView.findViewById(
                context.getResources().getIdentifier("mediacontroller_play_pause", "id", context.getPackageName()));
        // The bottom layout may lack a play button or seek bar, so each lookup is null-checked.
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseClickListener);
        }

        seekBar = (SeekBar) bottomView
                .findViewById(context.getResources().getIdentifier("mediacontroller_seekbar", "id", context.getPackageName()));
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }

            // Progress runs from 0 to 1000, so position = duration * progress / 1000; for example,
            // 120000 ms at progress 250 is 30000 ms.
            seekBar.setMax(1000);
        }

        totalTimeView = (TextView) bottomView.findViewById(
                context.getResources().getIdentifier("mediacontroller_time_total", "id", context.getPackageName()));
        currentTimeView = (TextView) bottomView.findViewById(
                context.getResources().getIdentifier("mediacontroller_time_current", "id", context.getPackageName()));
    }

    /**
     * Registers the popup opened by the setting button; a null controller is ignored, and a later
     * one replaces the earlier one.
     */
    public void addSettingController(BaseController controller) {
        if (controller != null) {
            controllers.put("setting_controller", controller);
        }
    }

    public void setErrorReportController(BaseController controller) {
        if (controller != null) {
            controllers.put("error_report_controller", controller);
        }
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setWebPlayListener(WebPlayListener listener) {
        this.webPlayListener = listener;
    }

    /**
     * A null or empty name keeps the previous title.
     */
    public void setEpisodeName(String episodeName) {
        if (episodeName != null && !"".equals(episodeName)) {
            episodeNameView.setText(episodeName);
        }
    }

    /**
     * Matching is exact and case-sensitive: "shd" and "hd" pick their labels, and null or anything
     * else gives the sd label. getDefaultDefinitionLabel makes the same choice but ignores case.
     */
    public void setDefinitionLabel(String type) {
        String t = " 标清";

        if (type != null && type.equals("shd")) {
            t = " 超清";
        } else if (type != null && type.equals("hd")) {
            t = " 高清";
        }

        settingButton.setText(t);
    }

    @Override
    public void hideErrorReport() {
        if (errorReportButton != null) {
            errorReportButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSettingButton() {
        if (settingButton != null) {
            settingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the current time text and the seek bar to the start and shows an end-of-playback
     * toast; the total time label is left as it was.
     */
    public void onPlaybackCompleted() {
        if (currentTimeView != null) {
            currentTimeView.setText("00:00");
        }

        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        Toast.makeText(context, "播放结束", Toast.LENGTH_LONG).show();
    }

    @Override
    public void keepAlive() {
        // Shows the bars for the default delay only when a network is available or the controller
        // is locked; otherwise it does nothing.
        if (NetworkUtil.isNetworkAvailable(context) || locked) {
            show(AUTO_HIDE_DELAY_MS);
        }
    }

    /**
     * 显示控制界面，timeout 毫秒后自动隐藏控制界面（为 0 时不自动隐藏）
     */
    @Override
    public void show(int timeout) {
        Logger.debug("show");
        // Views are added only on the first show after a hide; later calls just refresh state and
        // the timer.
        if (!showing && container != null) {
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }

            // Both bars take the full screen width from DisplayUtil rather than the container's
            // width.
            LayoutParams topParams = new LayoutParams(DisplayUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(topView, topParams);

            LayoutParams bottomParams = new LayoutParams(DisplayUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(bottomView, bottomParams);

            showing = true;
        }

        // Full-screen mode is applied again on every show, which needs the context to be an
        // Activity.
        BitmapUtil.applyFullScreen((Activity) context);
        //更新播放或者暂停图标
        updatePlayPauseIcon();

        // When playing, an immediate message 2 starts the refresh loop. When paused, only the
        // buffer bar is set, at percent × 10 on the 0–1000 scale; for example, 45% gives 450.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.sendEmptyMessage(2);
        } else if (seekBar != null && mediaPlayer != null && !locked) {
            seekBar.setSecondaryProgress((int) (10 * mediaPlayer.getBufferPercentage()));
        }

        // Live streams hide the seek bar and both time labels, and other streams show them again,
        // so a change made with setLive takes effect on the next show.
        if (live) {
            if (seekBar != null) {
                seekBar.setVisibility(View.GONE);
                totalTimeView.setVisibility(View.GONE);
                currentTimeView.setVisibility(View.GONE);
            }
        } else {
            seekBar.setVisibility(View.VISIBLE);
            totalTimeView.setVisibility(View.VISIBLE);
            currentTimeView.setVisibility(View.VISIBLE);
        }


        // Clearing the pending hide first makes each show restart the countdown; a timeout of 0
        // leaves any earlier pending hide in place.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }

        // The listener is notified on every call, not only when the bars first appear.
        if (visibilityListener != null) {
            visibilityListener.onShown();
        }
    }

    @Override
    public void hide() {

        Logger.debug("hide");
        // Removing message 2 before the views are removed ends the progress loop, and any open
        // popups are dismissed along with the bars.
        if (showing && container != null) {
            handler.removeMessages(2);
            container.removeView(topView);
            container.removeView(bottomView);

            releaseControllers();

            showing = false;
        }

        // The listener is notified even when the bars were already hidden.
        if (visibilityListener != null) {
            visibilityListener.onHidden();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    // 消息 1：隐藏控制界面；消息 2：刷新进度
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    // Each refresh re-posts only while the bars are visible and no drag is active.
                    // The delay 1000 - pos % 1000 aligns the next tick to the next whole second;
                    // for example, pos 30250 gives 750 ms.
                    pos = syncProgress();
                    Logger.debug("position=" + pos);
                    if (!seeking && showing) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayPauseIcon();
                    }
                    break;
            }
        }
    };

    /**
     * Toggles first, then reports the player's new state: onPlay if it is now playing, onPause
     * otherwise.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            show(AUTO_HIDE_DELAY_MS);

            if (playPauseListener != null) {
                if (mediaPlayer.isPlaying()) {
                    playPauseListener.onPlay();
                } else {
                    playPauseListener.onPause();
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            // A one-hour timeout keeps the bars up during the drag, and the refresh loop is
            // stopped so it cannot move the thumb under the finger.
            show(3600000);
            handler.removeMessages(2);
            if (canSeek) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            Logger.debug("onStartTrackingTouch");
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Updates made by syncProgress are ignored; only user drags seek or change the current
            // time text.
            if (!fromuser) {
                return;
            }

            long newposition = (duration * progress) / 1000L;
            String time = TimeFormatter.format(newposition);


            Logger.debug("onProgressChanged-time=" + time + "newposition" + newposition + "mDuration=" + duration);

            if (canSeek) {
                // A seek to exactly the end is moved back one second; for example, progress 1000
                // with duration 120000 seeks to 119000.
                if (newposition == duration) {
                    mediaPlayer.seekTo((int) (newposition - 1000l));
                } else {
                    mediaPlayer.seekTo((int) newposition);
                }
            }

            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Without live seeking, the single seek happens here from the thumb's final position,
            // with the same end-of-stream rule.
            if (!canSeek) {
                long trackPos = (duration * bar.getProgress()) / 1000L;

                if (trackPos == duration) {
                    mediaPlayer.seekTo((int) (trackPos - 1000l));
                } else {
                    mediaPlayer.seekTo((int) trackPos);
                }

                Logger.debug("onStopTrackingTouch-seekTo" + (duration * bar.getProgress()) / 1000L + "mDuration" + duration + "trackPos=" + trackPos);
            }

            // Pending updates are dropped and the drag is marked finished before show, so the
            // refresh that show posts when playing restarts the progress loop.
            handler.removeMessages(2);
            seeking = false;
            show(AUTO_HIDE_DELAY_MS);
            // Unmutes whether or not canSeek is set; muting happens only in onStartTrackingTouch
            // when canSeek is true.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    };

    /**
     * Reads position and duration from the player, mirrors them into the seek bar and time labels,
     * caches the duration for drag mapping and returns the position. When there is no player or a
     * drag is active, it returns 0 without touching any view.
     */
    private long syncProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }

        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            // A zero or negative duration leaves the primary progress alone, which avoids dividing
            // by zero. For example, 30500 of 120000 ms gives 254 by integer division.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                Logger.debug("pos=" + pos + ",position=" + position + ",duration=" + duration);
                seekBar.setProgress((int) pos);
            }

            if (!locked) {
                seekBar.setSecondaryProgress((int) (10 * mediaPlayer.getBufferPercentage()));
            }
        }

        this.duration = duration;

        if (totalTimeView != null) {
            totalTimeView.setText(TimeFormatter.format(duration));
        }

        if (currentTimeView != null) {
            currentTimeView.setText(TimeFormatter.format(position));
        }

        Logger.debug(TimeFormatter.format(position));
        return position;
    }

    /**
     * 各个控制器的布局
     */
    @Override
    public void layoutControllers(View view) {
        // Sizes each registered popup against the given view: the error report is 300×200 dp, the
        // "small_mediacontroller_bottom" key is 300×50 dp, and all others wrap their content.
        Iterator<Map.Entry<String, BaseController>> iterator = controllers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BaseController> entry = iterator.next();
            BaseController controller = entry.getValue();
            Log.i(logTag, "entry.getKey():" + entry.getKey());
            if (controller != null) {
                if ("error_report_controller".equals(entry.getKey())) {
                    controller.initWindow(view, DisplayUtil.dip2px(context, 300), DisplayUtil.dip2px(context, 200));
                } else if ("small_mediacontroller_bottom".equals(entry.getKey())) {
                    controller.initWindow(view, DisplayUtil.dip2px(context, 300), DisplayUtil.dip2px(context, 50));
                } else {
                    controller.initWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    //释放controller
    @Override
    public void releaseControllers() {
        // Dismisses every registered popup; the entries stay in the map for later shows.
        for (Map.Entry<String, BaseController> entry : controllers.entrySet()) {
            BaseController controller = entry.getValue();
            if (controller != null) {
                controller.dismiss();
            }
        }
    }

    @Override
    public void updatePlayPauseIcon() {
        // The pause icon appears while playing and the play icon otherwise, so the icon names the
        // action a tap will take.
        if (playPauseButton != null && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(context.getResources()
                        .getIdentifier("mediacontroller_pause", "drawable", this.context.getPackageName()));
            } else {
                playPauseButton.setImageResource(context.getResources()
                        .getIdentifier("mediacontroller_play", "drawable", this.context.getPackageName()));
            }
        }
    }

    @Override
    public void setPauseIcon() {
        // Unlike updatePlayPauseIcon, this and setPlayIcon set the icon without checking the
        // player.
        if (playPauseButton != null) {
            playPauseButton.setImageResource(context.getResources()
                    .getIdentifier("mediacontroller_pause", "drawable", context.getPackageName()));
        }
    }

    @Override
    public void setPlayIcon() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(context.getResources()
                    .getIdentifier("mediacontroller_play", "drawable", context.getPackageName()));
        }
    }

    @Override
    public void togglePlayPause() {
        // Does nothing without a player; the icon is refreshed right after the state changes.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }

            updatePlayPauseIcon();
        }
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Only the play button and seek bar are affected; the top bar buttons stay active.
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }

        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    /**
     * Read by show to hide or reveal the seek bar and time labels, so a change takes effect on the
     * next show.
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isLive() {
        return live;
    }

    public void setOffsetX(int offset) {
        this.offsetX = offset;
    }

    public void setOffsetY(int offset) {
        this.offsetY = offset;
    }

    @Override
    public void hideWebPlay() {
        if (this.webPlayButton != null) {
            this.webPlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returning true consumes touches on the bars so they do not reach the views beneath, and each
     * touch restarts the auto-hide timer.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            show(AUTO_HIDE_DELAY_MS);
            return true;
        }
    };

    /**
     * Reads DEFAULT_TYPE from the settings file; a missing or empty value gives the sd label, and
     * matching ignores case.
     */
    public String getDefaultDefinitionLabel() {
        String t = " 标清";
        SharedPreferences sp = context.getSharedPreferences(PLAY_SETTING_PREFS, Context.MODE_PRIVATE);
        String type = sp.getString("DEFAULT_TYPE", "");
        if (!StringUtils.isEmpty(type) && "shd".equalsIgnoreCase(type)) {
            t = " 超清";
        } else if (!StringUtils.isEmpty(type) && "hd".equalsIgnoreCase(type)) {
            t = " 高清";
        }

        return t;
    }

    /**
     * Callbacks set by the host for the back button, the play or pause result, bar visibility and
     * the web play button.
     */
    public interface BackListener {
        void onBackClick();
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }

    public interface WebPlayListener {
        void onWebPlayClick();
    }
}
