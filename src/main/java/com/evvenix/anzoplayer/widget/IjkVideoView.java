/*
 * Plays one address through an ijkplayer IMediaPlayer and serves as the MediaPlayerControl for the
 * controls and the touch handling. currentState follows what the player is doing, and targetState
 * holds what callers asked for. setVideoPath makes a new player and prepares it asynchronously;
 * once it is ready, the internal prepared listener applies any pending seek and any requested
 * start. The internal listeners update state and then pass each event on to the listener set from
 * outside. Touches reach the TouchController only in a playback state.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件：用ijkplayer播放一个地址，接上控制栏（IMediaController）和手势（TouchController）。
 * start可以在准备好之前调用，准备好后开始播放。
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * Only the states from prepared to completed count as playback states (see isInPlaybackState).
     * Error, idle and preparing block calls to the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String path;
    private IMediaPlayer player;
    private int currentState = STATE_IDLE;
    /**
     * Holds what the caller last asked for, so a start() or pause() made before preparation takes
     * effect in onPrepared.
     */
    private int targetState = STATE_IDLE;
    /**
     * A position in ms saved by seekTo before preparation. 0 means no seek is pending, so a
     * pending seek to 0 is not distinguished from none.
     */
    private int seekWhenPrepared;
    /**
     * The last percent reported by onBufferingUpdate; it is reset for each new player.
     */
    private int bufferPercentage;
    private boolean live;

    private IMediaController mediaController;
    private TouchController touchController;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new path drops any seek still pending for the previous video.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        // The old player is released but targetState is kept, so a start() asked for earlier still
        // applies to the new player.
        releasePlayer(false);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        bufferPercentage = 0;
        try {
            player.setDataSource(path);
            player.prepareAsync();
            // The state becomes preparing only if setDataSource and prepareAsync did not throw.
            currentState = STATE_PREPARING;
            // The controls are attached again for each new player, so their popups are rebuilt
            // over this view.
            attachMediaController();
        } catch (IOException e) {
            // A failure to open the path goes through the same error listener as a player error,
            // with what 1 and extra 0. The state becomes error and any outside error listener
            // hears about it.
            errorListener.onError(player, 1, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state is set before the outside listener runs, so that listener can already read
            // getDuration and the position.
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (mediaController != null) {
                mediaController.setControlsEnabled(true);
            }
            // The pending seek is issued before the start, so playback begins from the saved
            // position.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Completed still counts as a playback state, so the controls can still call start,
            // seekTo and getDuration.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Setting both states to error drops any pending start, and isInPlaybackState becomes
            // false. The method returns true only when an outside listener handles the error.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hide();
            }
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // With no outside listener, the info is reported as not handled.
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private final IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * Attaches the controls; their popups are made over this view when a video opens.
     */
    public void setMediaController(IMediaController controller) {
        // The old controls are hidden before they are replaced.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    /**
     * The controls' popups are made again for each video, so they show its qualities.
     */
    private void attachMediaController() {
        // This is called from setMediaController and from openVideo, and it does nothing until
        // both a player and a controller exist.
        if (player != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // While the player is preparing the controls stay disabled; onPrepared enables them.
            mediaController.setControlsEnabled(isInPlaybackState());
            mediaController.layoutControllers(this);
        }
    }

    public void setTouchController(TouchController controller) {
        touchController = controller;
    }

    public void showMediaController() {
        if (mediaController != null) {
            mediaController.keepAlive();
        }
    }

    /**
     * A live stream has no position to seek to.
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * In full screen the system bars are hidden while the video shows.
     */
    public void setFullScreen(boolean fullScreen) {
        // Full screen hides both the status bar and the navigation bar; otherwise both are shown.
        setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside a playback state, touches get FrameLayout's default handling, so no seek can be
        // made on a player that is not ready.
        if (touchController != null && isInPlaybackState()) {
            return touchController.onTouchEvent(event, this, this, mediaController);
        }
        return super.onTouchEvent(event);
    }

    private boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        // Before preparation only targetState changes; onPrepared calls start again.
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // The player is paused only while it is playing, but the wish to pause is recorded in any
        // state.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        // On a live stream every seek is ignored, including one made before preparation.
        if (live) {
            return;
        }
        if (isInPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Saved until onPrepared, which seeks to it.
            seekWhenPrepared = msec;
        }
    }

    @Override
    public int getDuration() {
        // Returns -1 when there is no usable player; getCurrentPosition returns 0 in that case.
        return isInPlaybackState() ? (int) player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The buffer percentage is reported even while the player is preparing, as long as a
        // player exists.
        return player != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return !live;
    }

    @Override
    public boolean canSeekForward() {
        return !live;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Stops playing and lets go of the player; setVideoPath opens it again.
     */
    public void stopPlayback() {
        releasePlayer(true);
    }

    /**
     * Lets go of the player and closes the controls' popups, when the view is done with.
     */
    public void release() {
        releasePlayer(true);
        if (mediaController != null) {
            mediaController.releaseControllers();
        }
    }

    /**
     * openVideo passes false to keep targetState across a reopen; stopPlayback and release pass
     * true to clear it.
     */
    private void releasePlayer(boolean clearTargetState) {
        if (player != null) {
            player.release();
            player = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }
}
