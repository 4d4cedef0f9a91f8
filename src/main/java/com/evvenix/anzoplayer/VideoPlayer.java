/*
 * Plays one video item, chosen by the "itemid" intent extra, in an IjkVideoView, and keeps the
 * user informed through status text, loading overlays and toasts. onCreate loads the native player
 * libraries and builds the views and controllers. It then fetches the item's info over HTTP, and
 * parseVideoUrls fills the sd, hd and shd URLs. selectQuality picks one from the saved
 * "DEFAULT_TYPE" preference, and startPlayback starts it, then seeks and polls until playback
 * runs. A playback error steps down from shd to hd to sd and reports the failure. The report's
 * reply can open a web-play dialog, schedule one delayed re-report, or supply fresh video info to
 * parse again. The playback position is kept per item id in the "PLAY_SETTING" preferences, and a
 * connectivity receiver stops playback on mobile data and reloads on wifi.
 */
package com.evvenix.anzoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.model.VideoParseResult;
import com.evvenix.anzoplayer.util.Logger;
import com.evvenix.anzoplayer.http.HttpClient2;
import com.evvenix.anzoplayer.http.RequestParams;
import com.evvenix.anzoplayer.http.ResponseHandler;
import com.evvenix.anzoplayer.widget.AndroidMediaController;
import com.evvenix.anzoplayer.widget.DefinitionController;
import com.evvenix.anzoplayer.widget.ErrorReportController;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.TouchController;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.report.request.VideoReportDao;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Serves as its own player listener and as the ResponseListener for the error reporter, so report
 * replies arrive in onSuccess, onStart and onError with the message code they were sent with.
 */
public class VideoPlayer extends Activity implements ResponseListener, OnBufferingUpdateListener, OnCompletionListener,
		OnErrorListener, OnInfoListener, OnSeekCompleteListener {
	/**
	 * One preferences file holds the cache flag, the "DEFAULT_TYPE" quality choice and the
	 * per-item positions; the position helpers name the same file with the literal string.
	 */
	private static final String PREFS_NAME = "PLAY_SETTING";
	private static final String USE_CACHE_KEY = "DEFAULT_USE_CACHE";
	public static final String TAG = "VideoPlayer";
	public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

	private IjkVideoView playerView;

	private Button backButton;
	private RelativeLayout networkErrorLayout;
	private TextView refreshView, tipView;

	private ProgressBar loadingBar, retryIcon;
	private TextView loadRateView, downloadRateView, timeView;
	private RelativeLayout loadingLayout;
	private RelativeLayout qualitySettingLayout;//清晰度设置Layout
	private TextView statusText;
	/**
	 * Position in milliseconds that seekHandler jumps to once playback starts; it comes from the
	 * saved position, from onPause, or from the moment a definition switch begins.
	 */
	private long seekPosition;
	private boolean useCache;
	/**
	 * Set by onCompletion; the pause listener checks it to rebuild the player with resetPlayback.
	 */
	private boolean needsReload = false;
	private VideoReportDao errorReporter;// 错误报告后台处理类
	private String errorReason;
	private VideoParseResult parseResult;
	private ProgressDialog progressDialog;

	private String sdUrl; // 标清
	private String hdUrl; // 高清
	private String shdUrl; // 超清
	/**
	 * Starts empty, so startPlayback returns early until selectQuality or resolveQualityUrl
	 * assigns a URL.
	 */
	private String currentUrl = ""; // 当前正在播放的地址
	/**
	 * Holds one of "sd", "hd" or "shd"; onError reads it to decide which source to fall back to.
	 */
	private String currentQuality = "sd"; // 当前的画质
	/**
	 * Time of the last unconfirmed back press; a second press within 2000 ms of it exits.
	 */
	private long lastBackPressTime;
	/**
	 * Returned as "video_error" in the result intent; it stays 101 unless the feedback controller
	 * supplies a code.
	 */
	private Integer errorCode = 101;
	/**
	 * Counts buffering starts that happen during playback; ignoreStalls turns counting off, and
	 * skipNextStall lets one start pass uncounted.
	 */
	private int stallCount = 0;// 卡顿次数
	private boolean skipNextStall = false;
	private boolean ignoreStalls = false;
	private boolean dialogShown = false;
	private String itemId;
	private String title;
	private boolean stopped = false;
	private boolean finished = false;
	private boolean progressSaved = false;
	/**
	 * Blocks a second definition change while one is loading; buffering updates during playback,
	 * buffering starts and onPlaybackStarted clear it.
	 */
	private boolean switchingDefinition = false;// 正在切换清晰度
	private boolean seekRestored = false;
	/**
	 * Accumulates every status line so statusText can show the whole log, and lets replaceStatus
	 * rewrite only its last line.
	 */
	private StringBuilder statusBuilder = new StringBuilder();

	private VideoBean videoBean;
	private String type;

	private String[] sourceUrls;
	/**
	 * Availability per quality, in the order sd, hd, shd; selectQuality only ever sets entries to
	 * true.
	 */
	private boolean[] qualityAvailable = { false, false, false };
	/**
	 * Key passed to createConcatFile when a quality is delivered as a list of MP4 segments.
	 */
	private String urlIndexKey = "index.concat";
	private String defaultQuality = "sd";


	/**
	 * Message code for error reports and for the delayed re-report; it must be a constant because
	 * onSuccess uses it as a case label.
	 */
	private final int startMessage = 100;
	/**
	 * Cap on re-parses of server-supplied video info. With 2, the first two "videoInfo" replies
	 * are parsed and the third opens the web-play dialog.
	 */
	private int maxParseCount = 2;
	private int parseCount = 0;

	/**
	 * Result code used both for back-button exits and for the web-play dialog.
	 */
	private static int RESULT_PLAY_ERROR = 102;
	private static int RESULT_RETRY = 103;
	/**
	 * Message code for the start poll, which pollDelayMs repeats every 300 ms.
	 */
	protected final int MSG_POLL_PROGRESS = 101;
	protected final int pollDelayMs = 300;
	private AndroidMediaController mediaController;

	/**
	 * Runs 500 ms after startPlayback. It focuses the view, shows the controller and seeks when
	 * there is a nonzero target, then hides the loading bar. The message's what value is not
	 * checked.
	 */
	private Handler seekHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			playerView.requestFocus();
			playerView.showMediaController();
			if (seekPosition != 0 && !seekRestored) {
				try {
					playerView.seekTo((int) seekPosition);
					if (null != loadingBar)
						loadingBar.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.e(VideoPlayer.TAG, e.getMessage(), e);
				}
			}
		}
	};
	/**
	 * Re-posts itself every 300 ms until the player reports it is playing, then calls
	 * onPlaybackStarted once and drops any pending polls. For example, if playback begins 700 ms
	 * after start, the third poll, at 900 ms, sees it and stops.
	 */
	protected Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (playerView != null && playerView.isPlaying()) {
				onPlaybackStarted();
				pollHandler.removeMessages(MSG_POLL_PROGRESS);
			}
			else {
				pollHandler.sendEmptyMessageDelayed(MSG_POLL_PROGRESS, pollDelayMs);
			}
		}
	};

	/**
	 * The window feature and flags are set before setContentView, because a window feature cannot
	 * be requested after the content is set.
	 */
	@TargetApi(8)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(VideoPlayer.TAG, "VideoPlayer:onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videobuffer);
		
		// The reporter calls back into this activity, and reportParseError sends through it.
		errorReporter = new VideoReportDao();
		errorReporter.setListener(this);
		statusText = (TextView)this.findViewById(R.id.player_init);
		this.appendStatus("初始化播放器...");
		// The native libraries must be loaded before initViews creates the IjkVideoView player;
		// native_profileEnd in onStop closes this profiling.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		initViews();
		// The receiver registered here is unregistered in onDestroy.
		registerNetworkReceiver();

	}

	/**
	 * Each connectivity broadcast first saves the position. Mobile data stops and releases the
	 * player and shows the error layout with "continue playing" wording. Wifi reloads silently. No
	 * network stops the player and offers refresh.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				savePosition(itemId);
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// 非wifi网络时停止播放并提示用户
						if (NetworkUtil.isNetworkAvailable(VideoPlayer.this) && !NetworkUtil.isWifi(VideoPlayer.this)) {
							if (playerView != null) {
								playerView.stopPlayback();
								playerView.release();
							}
							if (null != networkErrorLayout) {
								networkErrorLayout.setVisibility(View.VISIBLE);
							}
							// 重新设置点击网络错误回调的文字
							refreshView.setText(VideoPlayer.this.getString(R.string.contain_play));
							// 设置提示性信息的文字
							tipView.setText(VideoPlayer.this.getString(R.string.no_wifi_play));
						}
					}
					else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// wifi网络
						retryLoad(false);
					}
				}
				else {
					if (null != networkErrorLayout) {
						networkErrorLayout.setVisibility(View.VISIBLE);
					}
					// 设置提示性信息的文字
					tipView.setText(VideoPlayer.this.getString(R.string.network_error_tip));
					// 重新设置点击网络错误回调的文字
					refreshView.setText(getString(R.string.refresh));
					if (null != playerView) {
						playerView.stopPlayback();
						playerView.release();

					}
				}
				// The click handler is set again on every broadcast, and a manual retry toasts
				// when the network is still down.
				refreshView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						retryLoad(true);
					}
				});
			}
		}
	};

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * Reads the "itemid", "title" and "type" extras and binds the views. initPlayer must run
	 * before loadVideoInfo, because the HTTP callback uses mediaController and playerView.
	 */
	private void initViews() {
		appendStatus("【完毕】");
		if (null != getIntent()) {
			this.itemId = getIntent().getStringExtra("itemid");
			this.title = getIntent().getStringExtra("title");
			this.type = getIntent().getStringExtra("type");
		}

		this.loadingBar = (ProgressBar)this.findViewById(R.id.probar);
		this.loadingBar.setVisibility(View.VISIBLE);

		this.networkErrorLayout = (RelativeLayout)this.findViewById(R.id.network_error_layout);
		this.refreshView = (TextView)this.findViewById(R.id.refresh);
		this.tipView = (TextView)this.findViewById(R.id.tip);
		this.backButton = (Button)findViewById(R.id.back_btn);
		// Saves the position before releasing the player, because savePosition reads it from the
		// view.
		this.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savePosition(itemId);
				if (playerView != null) {
					playerView.release();
				}
				finish();
			}
		});
		this.refreshView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置点击网络错误的文字下划线
		this.loadingLayout = (RelativeLayout)this.findViewById(R.id.viatmio_loading_layout);// 在Buffer播放器上面有个进度条显示播放器buffer的状态
		this.qualitySettingLayout = (RelativeLayout)this.findViewById(R.id.quality_seting_layout);
		this.downloadRateView = (TextView)this.findViewById(R.id.download_rate); // 下载的率
		this.timeView = (TextView)findViewById(R.id.time_show);
		this.loadRateView = (TextView)this.findViewById(R.id.load_rate);
		this.loadRateView.setText("正在加载,请稍候");
		this.downloadRateView.setVisibility(View.VISIBLE);
		this.retryIcon = (ProgressBar)this.findViewById(R.id.retry_icon);

		initPlayer();

		this.loadVideoInfo();
	}

	/**
	 * Rebuilds the controllers and listeners, picks the quality again from the saved preference,
	 * and restarts playback from seekPosition.
	 */
	private void resetPlayback() {
		this.initPlayer();
		this.selectQuality();
		this.startPlayback();
	}

	
	/**
	 * Binds the same view each time it runs, so resetPlayback rewires the existing view with fresh
	 * controllers. useCache defaults to false.
	 */
	private void initPlayer() {
		playerView = (IjkVideoView)this.findViewById(R.id.buffer);
		setupControllers();
		SharedPreferences settingInfo = this.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		useCache = settingInfo.getBoolean(USE_CACHE_KEY, false);
		playerView.setOnInfoListener((OnInfoListener)this);
		playerView.setOnErrorListener((OnErrorListener)this);
		playerView.setOnBufferingUpdateListener((OnBufferingUpdateListener)this);
		playerView.setOnCompletionListener((OnCompletionListener)this);
		playerView.setOnSeekCompleteListener((OnSeekCompleteListener)this);
		playerView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer  mp) {
			}
		});
	}

	/**
	 * Requests the item by id with cache set to 0. On success it sets live mode from is_live,
	 * where "0" means off, "1" means on, and any other value leaves it unchanged. It then parses
	 * URLs even when the JSON failed to parse, so that failure shows in the status text.
	 */
	public void loadVideoInfo() {
		try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", itemId);
			requestParams.put("cache", 0);
			HttpClient2.request(this, HttpClient2.VIDEO_INFO_URL, requestParams, new ResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Log.i(TAG, "responseString:" + responseString);
					parseResult = BaseDao.parseJsonObject(responseString, VideoParseResult.class);
					if (parseResult != null) {
						videoBean = parseResult.getVideoInfo();
						if (videoBean != null) {
							if ("0".equals(videoBean.getIs_live())) {
								mediaController.setLive(false);
								playerView.setLive(false);
							}
							else if ("1".equals(videoBean.getIs_live())) {
								mediaController.setLive(true);
								playerView.setLive(true);
							}
						}
					}
					parseVideoUrls();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onStart() {
					super.onStart();
					appendStatus("开始获取视频地址...");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					appendStatus("获取视频地址失败");
					appendStatus("请检查您的网络连接是否正常");
					// Turns the retry icon into a trigger that repeats the whole request.
					retryIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							loadVideoInfo();
						}
					});
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * For each quality it prefers the single URL. Otherwise it builds a concat file from the
	 * segment list with the tag "sh", "hd" or "shd" and the item id. A field is only overwritten
	 * with a non-empty value, so URLs from an earlier parse survive a later parse that lacks them.
	 * Playback starts only when at least one quality has a URL.
	 */
	private void parseVideoUrls() {
		if (parseResult == null || parseResult.getVideoInfo() == null) {
			appendStatus("获取视频地址失败");
		}
		else {
			VideoBean videoBean = parseResult.getVideoInfo();
			if (!TextUtils.isEmpty(videoBean.getVideo_urls().getSd())) {
				sdUrl = videoBean.getVideo_urls().getSd();
			}
			else {
				List<String> urls = videoBean.getVideo_urls().getMulti_mp4_sd();
				String tSdUrl = FileSizeUtils.createConcatFile(urls, "sh", videoBean.getId(), urlIndexKey);
				if (!TextUtils.isEmpty(tSdUrl)) {
					sdUrl = tSdUrl;
				}
			}

			if (!TextUtils.isEmpty(videoBean.getVideo_urls().getHd())) {
				hdUrl = videoBean.getVideo_urls().getHd();
			}
			else {
				List<String> urls = videoBean.getVideo_urls().getMulti_mp4_hd();
				String tHdUrl = FileSizeUtils.createConcatFile(urls, "hd", videoBean.getId(), urlIndexKey);
				if (!TextUtils.isEmpty(tHdUrl)) {
					hdUrl = tHdUrl;
				}
			}
			if (!TextUtils.isEmpty(videoBean.getVideo_urls().getShd())) {
				shdUrl = videoBean.getVideo_urls().getShd();
			}
			else {
				List<String> urls = videoBean.getVideo_urls().getMulti_mp4_shd();
				String tShdUrl = FileSizeUtils.createConcatFile(urls, "shd", videoBean.getId(), urlIndexKey);
				if (!TextUtils.isEmpty(tShdUrl)) {
					shdUrl = tShdUrl;
				}
			}
			if (TextUtils.isEmpty(shdUrl) && TextUtils.isEmpty(hdUrl) && TextUtils.isEmpty(sdUrl)) {
				ToastUtils.show(VideoPlayer.this, "该视频地址为空");
			}
			else {
				// A stored 0 means no saved position, so seekPosition keeps its current value.
				if (getSavedPosition(itemId) != 0) {
					seekPosition = getSavedPosition(itemId);
				}
				appendStatus("【完成】");
				selectQuality();
				this.startPlayback();
			}
		}
	}

	/**
	 * Each call adds a newline before the text, so the builder always contains a newline once
	 * anything has been appended.
	 */
	private void appendStatus(String status) {
		statusBuilder.append("\n");
		statusBuilder.append(status);
		statusText.setText(statusBuilder.toString());
	}
	/**
	 * Replaces everything from the last newline onward, which lets buffering percentages update
	 * one line in place. It relies on an earlier appendStatus, which onCreate provides.
	 */
	private void replaceStatus(String status) {
		statusBuilder.replace(statusBuilder.lastIndexOf("\n"), statusBuilder.length() , "");
		statusBuilder.append("\n");
		statusBuilder.append(status);
		statusText.setTextColor(Color.WHITE);
		statusText.setText(statusBuilder.toString());
	}

	/**
	 * Starts from sdUrl and switches only for a saved "hd" or "shd" whose URL is non-empty and not
	 * the string "null". A saved "shd" without a shd URL falls back to hd when hd exists. Example:
	 * saved "shd", shdUrl empty, hdUrl set gives hd. On the sd path currentQuality is left
	 * unchanged.
	 */
	private void selectQuality() {
		SharedPreferences settingInfo = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String savedQuality = settingInfo.getString("DEFAULT_TYPE", "");
		this.currentUrl = this.sdUrl;
		if (!"".equals(savedQuality)) {
			defaultQuality = savedQuality;
			// 如果没有指定默认清晰度 或者 默认标清，则播放路径不变；否则播放路径为默认清晰度
			if (defaultQuality.equals("hd") && hdUrl != null && !"".equals(hdUrl) && !"null".equals(hdUrl)) {
				this.currentUrl = hdUrl;
				this.currentQuality = defaultQuality;
				this.appendStatus("清晰度检测：高清");
			}
			else if (defaultQuality.equals("shd") && shdUrl != null && !"".equals(shdUrl) && !"null".equals(shdUrl)) {
				this.currentUrl = shdUrl;
				this.currentQuality = defaultQuality;
				this.appendStatus("清晰度检测：超清");
			}
			else if (defaultQuality.equals("shd") && TextUtils.isEmpty(shdUrl)) {
				if (!TextUtils.isEmpty(hdUrl)) {
					this.currentUrl = hdUrl;
					this.currentQuality = "hd";
					this.appendStatus("清晰度检测：高清");
				}
				else {
					this.appendStatus("清晰度检测：标清");
				}
			}
		}
		// These flags tell the definition controller which qualities can be offered.
		if (sdUrl != null && !"".equals(sdUrl) && !"null".equals(sdUrl)) {
			qualityAvailable[0] = true;
		}
		if (hdUrl != null && !"".equals(hdUrl) && !"null".equals(hdUrl)) {
			qualityAvailable[1] = true;
		}
		if (shdUrl != null && !"".equals(shdUrl) && !"null".equals(shdUrl)) {
			qualityAvailable[2] = true;
		}
		if (null != mediaController) {
			mediaController.setEpisodeName(title + qualityLabel(currentQuality));
			mediaController.setDefinitionLabel(currentQuality);
		}
	}

	/**
	 * Creates the definition and error-report controllers, attaches them to a new media
	 * controller, and wires back, play/pause and visibility callbacks before handing it to the
	 * view.
	 */
	private void setupControllers() {
		DefinitionController definitionController = new DefinitionController(this, this.qualityAvailable);
		definitionController.setDefinitionChangeListener(new DefinitionController.DefinitionChangeListener() {
			@Override
			public void onDefinitionChanged(String type, String label) {
				Log.e(VideoPlayer.TAG, "VideoPlayer");
				System.out.println("VideoPlayer");
				// A switch is refused while offline or while another switch is still loading.
				if (!isNetworkConnected()) {
					Toast.makeText(VideoPlayer.this, "您的网络异常，请稍候重试", Toast.LENGTH_LONG).show();
					return;
				}
				if (switchingDefinition) {
					Toast.makeText(VideoPlayer.this, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
					return;
				}
				if (type != null && !type.equals(currentQuality)) {
					currentQuality = type;
					// resolveQualityUrl can override currentQuality; asking for "hd" with no hd
					// URL yields "sd".
					currentUrl = resolveQualityUrl(currentQuality);
					qualitySettingLayout.setVisibility(View.VISIBLE);
					loadRateView.setVisibility(View.VISIBLE);
					loadRateView.setText("正在切换清晰度，请稍候");

					mediaController.setEpisodeName(title + qualityLabel(currentQuality));
					// The current position is captured so seekHandler resumes the new source at
					// the same point.
					seekPosition = playerView.getCurrentPosition();

					switchingDefinition = true;
					startPlayback();
				}
				// Saved even when the chosen type equals the current one.
				SharedPreferences settingInfo = VideoPlayer.this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor myEditor = settingInfo.edit();
				myEditor.putString("DEFAULT_TYPE", currentQuality);
				myEditor.commit();
			}
		});
		// Only stores the code and reason for the result intent; no request is sent here.
		ErrorReportController errorReportController = new ErrorReportController(this);
		errorReportController.setOnFeedbackSubmitListener(new ErrorReportController.OnFeedbackSubmitListener() {
			@Override
			public void onFeedbackSubmit(Integer code, String reason) {
				if (!isNetworkConnected()) {
					Toast.makeText(VideoPlayer.this, "您的网络异常，请稍候重试", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(VideoPlayer.this, "已收到您的视频报错反馈，我们会进行核实处理，谢谢", Toast.LENGTH_LONG).show();

				errorReason = reason;
				errorCode = code;
			}
		});

		mediaController = new AndroidMediaController(this, (RelativeLayout)findViewById(R.id.video_layout));
		mediaController.setErrorReportController(errorReportController);
		mediaController.addSettingController(definitionController);
		// Returns the stored error code and reason with RESULT_PLAY_ERROR. The position is saved
		// unless progressSaved is set.
		mediaController.setBackListener(new AndroidMediaController.BackListener() {
			@Override
			public void onBackClick() {
				if (!progressSaved) {
					savePosition(itemId);
				}
				Intent result = new Intent();
				result.putExtra("video_error", errorCode);
				result.putExtra("error_reason", errorReason);
				setResult(RESULT_PLAY_ERROR, result);
				finish();
			}
		});
		// After completion has set needsReload, the next pause rebuilds the player and restarts
		// it.
		mediaController.setPlayPauseListener(new AndroidMediaController.PlayPauseListener() {
			
			@Override
			public void onPlay() {}
			
			@Override
			public void onPause() {
				downloadRateView.setText("");
				if (needsReload) {
					resetPlayback();
					needsReload = false;
				}
			}
		});
		// Showing the controls reveals a clock formatted as "HH:mm", plus the download rate while
		// playing; hiding them hides both.
		mediaController.setVisibilityListener(new AndroidMediaController.VisibilityListener() {
			
			@Override
			public void onShown() {
				final boolean playing = playerView != null && playerView.isPlaying();
				if (playing) {
					downloadRateView.setVisibility(View.VISIBLE);
				}
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				String date = format.format(new Date());
				timeView.setText(date);
				timeView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onHidden() {
				if (playerView != null) {
					downloadRateView.setVisibility(View.GONE);
				}
				timeView.setVisibility(View.GONE);
			}
		});
		playerView.setMediaController(mediaController);
		playerView.setTouchController(new TouchController(this));
	}

	/**
	 * Returns an empty suffix, so episode names are just the title unless a subclass overrides it.
	 */
	protected String qualityLabel(String quality) {
		return "";
	}

	/**
	 * Toasts and stops when offline, and returns when there is no URL. The path is set before the
	 * finishing or stopped check, so onResume's start can pick it up. It then starts, schedules
	 * the seek after 500 ms and restarts polling.
	 */
	private void startPlayback() {
		if (!isNetworkUnavailable()) {
			appendStatus("正在加载播放器，即将开始播放...");
			if (this.currentUrl == null || "".equals(this.currentUrl)) {
				return;
			}
			if (null != this.networkErrorLayout) {
				this.networkErrorLayout.setVisibility(View.GONE);
			}
			playerView.setVideoPath(this.currentUrl);
			if (isFinishing() || stopped) {
				return;
			}
			
			playerView.start();
			if(seekHandler != null){
				seekHandler.sendEmptyMessageDelayed(100, 500);
			}
			// Clearing pending polls first keeps repeated calls from running parallel poll chains.
			this.pollHandler.removeMessages(MSG_POLL_PROGRESS);
			pollHandler.sendEmptyMessageDelayed(MSG_POLL_PROGRESS, pollDelayMs);
		}
	}

	/**
	 * 无网络时提示用户
	 *
	 * @return 是否没有网络连接
	 */
	private boolean isNetworkUnavailable() {
		boolean noNetwork = true;
		if (!isNetworkConnected()) {
			Toast.makeText(this, "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
		}
		else {
			noNetwork = false;
		}
		return noNetwork;
	}

	public String getDefaultQuality() {
		return this.defaultQuality;
	}

	public String getCurrentQuality() {
		return this.currentQuality;
	}

	/**
	 * Besides returning the URL, it sets currentQuality and the episode name. A null hd or shd
	 * field falls through to sd; an empty but non-null one does not.
	 */
	private String resolveQualityUrl(String type) {
		String result;
		if (this.hdUrl != null && "hd".equals(type)) {
			mediaController.setEpisodeName(title + qualityLabel("hd"));
			currentQuality = "hd";
			result = this.hdUrl;
		}
		else if (this.shdUrl != null && "shd".equals(type)) {
			mediaController.setEpisodeName(title + qualityLabel("shd"));
			currentQuality = "shd";
			result = this.shdUrl;
		}
		else {
			mediaController.setEpisodeName(title + qualityLabel("sd"));
			currentQuality = "sd";
			result = this.sdUrl;
		}
		return result;
	}

	/**
	 * Cancels any pending seek and nulls the handler, so later null checks skip it. It then
	 * releases the player, unregisters the receiver and cancels HTTP requests tied to this
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(seekHandler != null){
			seekHandler.removeMessages(100);
			seekHandler = null;
		}
		if (this.playerView != null) {
			playerView.release();
		}
		unregisterReceiver(networkReceiver);
		HttpClient2.cancelRequests(this, true);
	}

	/**
	 * Stopping the poll here keeps onPlaybackStarted from running on a finishing activity.
	 */
	@Override
	public void finish() {
		super.finish();
		this.finished = true;
		if (this.pollHandler != null) {
			pollHandler.removeMessages(MSG_POLL_PROGRESS);
		}
	}
	/**
	 * Back exits only on a second press within 2000 ms, saving the position and returning the
	 * error result. For example, presses at t and t+1500 exit, while a second press at t+2500 just
	 * toasts again and restarts the window. Menu is swallowed by returning false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime <= 2000) {
				savePosition(itemId);
				if (this.playerView != null) {
					playerView.release();
				}
				Intent result = new Intent();
				result.putExtra("video_error", errorCode);
				result.putExtra("error_reason", errorReason);
				setResult(RESULT_PLAY_ERROR, result);
				finish();
			}
			else {
				Toast.makeText(this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}
			flag = true;
		}
		else if (keyCode != KeyEvent.KEYCODE_MENU) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * OK returns "play_error", the source page URL and the title so the caller can play on the
	 * web; Cancel finishes with no result data. The dialog cannot be dismissed any other way.
	 */
	private void showPlayErrorDialog(String message) {
		if (dialogShown) {
			return;
		}
		new AlertDialog.Builder(VideoPlayer.this).setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent result = new Intent();
				if (parseResult != null) {
					result.putExtra("play_error", "true");
					result.putExtra("web_play_url", parseResult.getVideoInfo().getSource_url());
					result.putExtra("title", parseResult.getVideoInfo().getTitle());
				}
				setResult(RESULT_PLAY_ERROR, result);
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).setCancelable(false).show();
	}

	/**
	 * Returns 0 when nothing is stored for the key; mode 0 is MODE_PRIVATE.
	 */
	private long getSavedPosition(String key) {
		SharedPreferences preferences = this.getSharedPreferences("PLAY_SETTING", 0);
		return preferences.getLong(key, 0);
	}

	/**
	 * Skips saving when the position equals the duration. It updates seekPosition only with a
	 * nonzero position, but stores the raw position, which may be 0.
	 */
	private void savePosition(String key) {
		if (playerView != null && playerView.getCurrentPosition() != playerView.getDuration()) {
			if (playerView.getCurrentPosition() != 0)
				seekPosition = playerView.getCurrentPosition();

			SharedPreferences settingInfo = this.getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
			SharedPreferences.Editor myEditor = settingInfo.edit();
			myEditor.putLong(key, playerView.getCurrentPosition());
			myEditor.commit();
		}
	}

	/**
	 * Landscape keeps the screen on and goes full screen; portrait only leaves full screen. Any
	 * exception is dropped.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Writing 0 makes getSavedPosition report no saved position, so the next open starts from the
	 * beginning.
	 */
	private void clearSavedPosition(String key) {
		SharedPreferences settingInfo = this.getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
		SharedPreferences.Editor myEditor = settingInfo.edit();
		myEditor.putLong(key, 0);
		myEditor.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerPhoneStateFilter();
	}

	/**
	 * 构建来电状态的过滤器（并未注册接收器）
	 */
	public void registerPhoneStateFilter() {
		IntentFilter mPhoneStateFilter = new IntentFilter();
		mPhoneStateFilter.addAction(PHONE_STATE_ACTION);
		mPhoneStateFilter.setPriority(Integer.MAX_VALUE);
	}

	/**
	 * Records where playback was, so a later restart can seek back to it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (null != playerView) {
			seekPosition = playerView.getCurrentPosition();
			playerView.pause();
		}
	}

	/**
	 * Clearing stopped lets startPlayback and onPlaybackStarted start playback again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			stopped = false;
			if (playerView != null) {
				if (!playerView.isPlaying()) {
					playerView.start();
				}
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Cancels the pending seek, pauses, closes the native profiling begun in onCreate, and sets
	 * stopped so later starts are skipped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(seekHandler != null){
			this.seekHandler.removeMessages(100);
		}
		if (this.playerView != null) {
			playerView.pause();
		}
		IjkMediaPlayer.native_profileEnd();
		stopped = true;
	}
	/**
	 * While connected it rebuilds playback and reapplies live mode from the last video info.
	 * Offline, it toasts only when asked to.
	 */
	private void retryLoad(boolean needToast) {
		if (isNetworkConnected()) {
			resetPlayback();
			if (videoBean != null) {
				if ("0".equals(videoBean.getIs_live())) {
					mediaController.setLive(false);
					playerView.setLive(false);
				}
				else if ("1".equals(videoBean.getIs_live())) {
					mediaController.setLive(true);
					playerView.setLive(true);
				}
			}
		}
		else if (needToast) {
			// Called only for its toast; the returned value is not needed.
			isNetworkUnavailable();
		}
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @return网络是否连接状态
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm;
		try {
			cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != cm) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (null != netInfo) {
					if (netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	@Override
	public void onSeekComplete(IMediaPlayer mp) {

	}
	/**
	 * During playback it hides the loading views and ends a definition switch. While the loading
	 * layout is still shown it rewrites the last status line with the percent. Otherwise it shows
	 * the percent, or a waiting message at 0.
	 */
	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		Logger.debug("onBufferingUpdate percent=," + percent);
		if (mp.isPlaying()) {
			this.loadRateView.setVisibility(View.GONE);
			this.switchingDefinition = false;
			this.loadingLayout.setVisibility(View.GONE);
			this.playerView.setVisibility(View.VISIBLE);
		}
		else if(loadingLayout.getVisibility() == View.VISIBLE){
			replaceStatus("开始视频缓冲..."+percent+"%");
		}
		else {
			if (percent == 0) {
				this.loadRateView.setText("正在加载,请稍候");
			}
			else {
				this.loadRateView.setText(percent + "%");
			}
		}
	}
	/**
	 * A buffering start during playback shows the loading views and counts a stall. A buffering
	 * end runs onPlaybackStarted. The code -110 saves the position and toasts. Every event is
	 * reported as handled.
	 */
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		Logger.debug("onInfo, what=" + what + ",extra=" + extra);
		switch (what) {
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
				if (playerView != null && playerView.isPlaying()) {
					this.loadingBar.setVisibility(View.VISIBLE);
					this.downloadRateView.setText("");
					this.loadRateView.setVisibility(View.VISIBLE);
					this.qualitySettingLayout.setVisibility(View.VISIBLE);
					this.loadRateView.setText("正在加载,请稍候");
					this.switchingDefinition = false;
					if (!this.ignoreStalls) {
						if (this.skipNextStall) {
							this.skipNextStall = false;
							// Breaks out of the switch, so the skipped stall is not counted.
							break;
						}
						++this.stallCount;
					}
				}
				break;
			}
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				onPlaybackStarted();
				break;
			case -110:
				savePosition(itemId);
				Toast.makeText(this, "您的网络设置有问题，请稍后重试！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Resumes playback unless the activity is stopped, clears every loading indicator, ends any
	 * definition switch and shows the pause icon.
	 */
	private void onPlaybackStarted(){
		if (!this.stopped) {
			this.playerView.start();
		}
		this.loadingBar.setVisibility(View.GONE);
		this.loadRateView.setVisibility(View.GONE);
		this.switchingDefinition = false;
		this.downloadRateView.setVisibility(View.GONE);
		timeView.setVisibility(View.GONE);
		this.loadingLayout.setVisibility(View.GONE);
		this.playerView.setVisibility(View.VISIBLE);
		if (mediaController != null) {
			mediaController.setPauseIcon();
		}
	}

	/**
	 * Falls back one quality per error, from shd to hd and from hd to sd, and reports without a
	 * dialog. An error on sd reports with the dialog flag. Example: on shd with a null hdUrl,
	 * resolveQualityUrl returns sdUrl and the standard-definition toast is shown.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		Logger.debug("onError, what=" + what + ",extra=" + extra);
		if (this.currentQuality.equals("shd")) {
			currentUrl = resolveQualityUrl("hd");
			startPlayback();
			if (currentUrl.equals(sdUrl)) {
				Toast.makeText(this, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(this, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
			}
			// The settings button label follows the URL actually chosen, not the one requested.
			mediaController.getSettingButton().setText(currentUrl.equalsIgnoreCase(sdUrl) ? "标清" : "高清");
			reportParseError(false);
		}
		else if (this.currentQuality.equals("hd")) {
			currentUrl = this.resolveQualityUrl("sd");
			startPlayback();
			Toast.makeText(this, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
			mediaController.getSettingButton().setText("标清");
			reportParseError(false);
		}
		else {
			reportParseError(true);
		}
		return true;
	}

	/**
	 * Does nothing without parsed video info. It sends the item id and last parse time under
	 * startMessage, and the reply arrives in onSuccess.
	 */
	public void reportParseError(boolean showDialog) {
		if (parseResult == null || parseResult.getVideoInfo() == null) {
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("params[id]", parseResult.getVideoInfo().getId());
		map.put("params[parseTime]", parseResult.getVideoInfo().getLast_parse_time());
		errorReporter.sendVideoReport(map, startMessage, TAG, showDialog);
	}

	/**
	 * Clears the saved position so the next open starts at 0, flags a reload, and finishes.
	 */
	@Override
	public void onCompletion(IMediaPlayer mp) {
		Logger.debug("onCompletion,");
		if (mediaController != null) {
			mediaController.onPlaybackCompleted();
		}
		clearSavedPosition(itemId);
		downloadRateView.setVisibility(View.GONE);
		timeView.setVisibility(View.GONE);
		seekPosition = 0;
		needsReload = true;
		finish();
	}

	/**
	 * Handles report replies. "goweb" opens the web-play dialog. "requestDelay" schedules the
	 * delayed re-report after the given seconds, so "5" means 5000 ms and an unparsable value
	 * means 0. "videoInfo" replaces the video info and parses again, up to maxParseCount times.
	 * Exceptions, including a failed cast, are dropped.
	 */
	@Override
	public void onSuccess(int messageCode, BaseBean datas) {
		switch (messageCode) {
			case startMessage:
				try {
					VideoParseBean videoParseBean = (VideoParseBean)datas;
					if (videoParseBean != null) {
						String dataType = videoParseBean.getData().getType();
						if ("goweb".equals(dataType)) {
							showPlayErrorDialog("视频源地址已经失效，是否打开网页播放");
						}
						else if ("requestDelay".equals(dataType)) {
							// 延迟多少秒再解析
							String delay = videoParseBean.getData().getDelayTime(); // 多少秒
							long delayMs = 0;
							try {
								delayMs = Long.parseLong(delay);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							// The delay handler nulls itself after running, so a second delay
							// request opens the dialog instead.
							if (delayedParseHandler != null) {
								delayedParseHandler.sendEmptyMessageDelayed(startMessage, delayMs * 1000);
							}
							else {
								showPlayErrorDialog("视频源地址已经失效，是否打开网页播放");
							}
						}
						else if ("videoInfo".equals(dataType)) {
							// With a cap of 2, counts 0 and 1 re-parse, and the next reply shows
							// the dialog.
							if (parseCount >= maxParseCount) {
								showPlayErrorDialog("视频源地址已经失效，是否打开网页播放");
								return;
							}
							parseCount++;
							if (parseResult != null) {
								parseResult.setVideoInfo(videoParseBean.getData().getVideoInfo());
								parseVideoUrls();
							}
						}
					}
				}
				catch (Exception e) {
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the report again with the dialog flag, then disables itself so only one delayed retry
	 * happens.
	 */
	private Handler delayedParseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			reportParseError(true);
			delayedParseHandler = null;
		}
	};

	/**
	 * The start and error callbacks of the report request are not handled.
	 */
	@Override
	public void onStart(int messageCode) {
	}

	@Override
	public void onError(VolleyError error, int messageCode) {
	}
}
