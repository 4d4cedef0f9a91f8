package com.evvenix.anzoplayer.widget;

import android.view.View;
import android.widget.MediaController;

/**
 * The controls over an IjkVideoView: the full-screen bars of the player screen
 * (AndroidMediaController) and the inline overlay of a topic (MediaControllerOverlay).
 */
public interface IMediaController {

    /**
     * Implementations call back through this control to read the position and to play or pause.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Shows the controls; they hide again after timeout ms (0: they stay).
     */
    void show(int timeout);

    /**
     * Shows the controls for the usual delay.
     */
    void keepAlive();

    void hide();

    boolean isShowing();

    /**
     * Makes the popup controllers (quality, error report) over the video view.
     */
    void layoutControllers(View view);

    /**
     * Called when the video view is released, to close the popups.
     */
    void releaseControllers();

    void hideErrorReport();

    void hideSettingButton();

    void hideWebPlay();

    void updatePlayPauseIcon();

    void setPauseIcon();

    void setPlayIcon();

    void togglePlayPause();

    void setControlsEnabled(boolean enabled);
}
