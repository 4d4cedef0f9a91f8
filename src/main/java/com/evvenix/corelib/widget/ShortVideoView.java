package com.evvenix.corelib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvenix.AppConfig;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.corelib.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A short video (a hero skill's, a battlefield's): its preview picture with a play button over the
 * player. A tap on the button tells the OnPlayListener, which starts the video with play() after
 * its own checks; stop(), the end of the video or an error show the preview again.
 */
public class ShortVideoView extends FrameLayout {

    public interface OnPlayListener {
        void onPlay();
    }

    private IjkVideoView videoView;
    private ImageView previewView;
    private View playButton;
    private String videoUrl;
    /** The address the player has opened, null when it holds none. */
    private String openedUrl;
    /** Paused by pause() while playing, so resume() goes on. */
    private boolean paused;
    private OnPlayListener onPlayListener;

    public ShortVideoView(Context context) {
        this(context, null);
    }

    public ShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.short_video_view, this, true);
        videoView = (IjkVideoView) findViewById(R.id.short_video_player);
        previewView = (ImageView) findViewById(R.id.short_video_preview);
        playButton = findViewById(R.id.short_video_play);
        // With no listener set, a tap on the button does nothing.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayListener != null) {
                    onPlayListener.onPlay();
                }
            }
        });
        // Both the end of the video and an error go back to the preview through stop().
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                stop();
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                stop();
                // true reports that the error has been handled here.
                return true;
            }
        });
    }

    public void setOnPlayListener(OnPlayListener listener) {
        onPlayListener = listener;
    }

    public void setPreviewImage(String url) {
        ImageLoader.getInstance().displayImage(url, previewView, AppConfig.plainOptionsD);
    }

    /** The video that play() plays; an empty address plays nothing. */
    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    public void play() {
        // With a null or empty address nothing happens, and the preview stays.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        previewView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        // The path is set only when it differs from the opened one. So play() twice on the same
        // video goes on from where the player stands, without reopening it.
        if (!videoUrl.equals(openedUrl)) {
            openedUrl = videoUrl;
            videoView.setVideoPath(videoUrl);
        }
        // This is cleared so that a later resume() does not call start() a second time.
        paused = false;
        videoView.start();
    }

    public void pause() {
        // Only an opened video that is not already paused gets paused. Calling pause() after
        // stop() or twice in a row does nothing.
        if (openedUrl != null && !paused) {
            paused = true;
            videoView.pause();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            videoView.start();
        }
    }

    /** Stops the video and shows its preview and the play button again. */
    public void stop() {
        videoView.stopPlayback();
        // Cleared so that the next play() sets the path again after stopPlayback().
        openedUrl = null;
        paused = false;
        previewView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike stop(), this leaves the preview and the button as they are. The next play() opens the
     * video anew.
     */
    public void release() {
        videoView.release();
        openedUrl = null;
        paused = false;
    }
}
