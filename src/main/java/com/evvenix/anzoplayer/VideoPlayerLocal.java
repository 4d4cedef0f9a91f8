/*
 * Plays a video file with no network, taking the extras "path", "title" and "quality". onCreate
 * sets up the controls with the title and quality, hides the error report and web play, then gives
 * the path to the IjkVideoView and starts it while it is still preparing; the view starts playback
 * once preparation ends. onPause pauses the video, and onDestroy frees the player and the
 * controls' popups.
 */
package com.evvenix.anzoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evvenix.anzoplayer.widget.AndroidMediaController;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.TouchController;

/**
 * Plays a downloaded video from its file (extras "path", "title" and "quality"); it needs no
 * network, so the quality is the one downloaded and the error report and web play are hidden.
 */
public class VideoPlayerLocal extends Activity {
	private IjkVideoView playerView;
	private String quality;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature and the full-screen flags are set before super.onCreate and
		// setContentView, because a window feature must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videobuffer);
		quality = getIntent().getStringExtra("quality");
		findViewById(R.id.viatmio_loading_layout).setVisibility(android.view.View.GONE);

		AndroidMediaController mediaController = new AndroidMediaController(this,
				(RelativeLayout) findViewById(R.id.video_layout));
		mediaController.setEpisodeName(getIntent().getStringExtra("title"));
		mediaController.setDefinitionLabel(quality);
		mediaController.hideErrorReport();
		mediaController.hideWebPlay();
		mediaController.setBackListener(new AndroidMediaController.BackListener() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		playerView = (IjkVideoView) findViewById(R.id.buffer);
		playerView.setMediaController(mediaController);
		playerView.setTouchController(new TouchController(this));
		// setVideoPath opens the player, and because the controller is already set it is attached
		// here. In the reverse order, setMediaController would attach it instead, since attaching
		// needs both a player and a controller.
		playerView.setVideoPath(getIntent().getStringExtra("path"));
		// The player is not prepared yet, so start only records that play was asked for; the
		// view's prepared listener then calls start again.
		playerView.start();
		playerView.showMediaController();
	}

	/**
	 * The quality of the downloaded file.
	 */
	public String getCurrentQuality() {
		// With no "quality" extra the file is reported as "sd".
		return quality == null ? "sd" : quality;
	}

	public String getDefaultQuality() {
		return getCurrentQuality();
	}

	@Override
	protected void onPause() {
		super.onPause();
		playerView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Besides the player, release also closes the controls' popups.
		playerView.release();
	}
}
