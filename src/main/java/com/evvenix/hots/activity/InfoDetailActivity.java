/*
 * Shows one info item as a portal web page in a WebView, with a native toolbar for voting,
 * favouriting, comments and sharing. onCreate reads the item id from the intent extras and builds
 * the page URL from the server address, the app version and the screen width in dp. If the caller
 * passed a share title, the page loads at once; otherwise the item detail is fetched first so the
 * share extras can be filled. A separate task fetches the user's vote and favourite state, and
 * showUserDegree wires the toolbar from it; each vote or favourite click starts a
 * SaveUserDegreeTask that posts the action and patches the cached degree file. The page calls back
 * through the bridge registered as "android", and the activity calls page functions such as
 * changeDownload, setHotComment and ajaxInterActive with values passed through escapeJs. The
 * intent extras bundle is shared state: the share handlers read the SNS_INTENT_* keys that the
 * caller or LoadInfoDetailTask put there.
 */
package com.evvenix.hots.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.FileUtil;
import com.evvenix.base.ImageCache;
import com.evvenix.download.DownloadManager;
import com.evvenix.app.ApiConfig;
import com.evvenix.hots.R;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.model.DataModel;
import com.evvenix.model.GameVideoModel;
import com.evvenix.model.InfoDetailModel;
import com.evvenix.model.InfoItemUserDegreeModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.share.ShareActivity;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.task.TaskExecutor;
import com.evvenix.support.component.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * The fields hold the views wired in initToolbar and initPlayerPopup, plus the signed-in user id
 * and token, which stay null until AppDatabase holds a user id.
 */
public class InfoDetailActivity extends ShareActivity  {
	private WebView webView;
	/**
	 * Item id from the "info_id" extra; it is part of pageUrl, the share links, every ApiClient
	 * call and the analytics events.
	 */
	private String infoId;
	/**
	 * Read from the "cattype" extra and only tested for null in onPageFinished, where both it and
	 * infoId must be set before the offline-download lookup runs.
	 */
	private String catType;
	/**
	 * Built once in onCreate; the refresh button reloads it, and isPortalPage compares other URLs'
	 * scheme and host against it, so it must be set before the WebView loads anything.
	 */
	private String pageUrl = "";
	/**
	 * Written by onPageStarted on the UI thread and read by checkUserStatus on the bridge thread,
	 * hence volatile; it decides whether the page may receive the user id and token.
	 */
	private volatile String currentPageUrl;
	private LinearLayout commentLayout;
	private ImageView moreButton;
	private LinearLayout moreLayout;
	private Button refreshButton;
	private ProgressBar loadingBar = null;
	private View snsToolbar;
	private AppDatabase userStore;
	/**
	 * Loaded in onCreate and reloaded in onResume while still null, so a login finished in
	 * LoginActivity is picked up on return; a user counts as signed in only when both userId and
	 * token are non-null.
	 */
	private String userId;
	private String token;
	private PopupWindow playerPopup;
	private Button thirdPlayerButton = null;
	private Button myPlayerButton = null;
	private Button t5PlayerButton = null;
	private Button cancelButton = null;
	/**
	 * The same Bundle that getIntent().getExtras() returned; it is changed in place with
	 * SNS_INTENT_* keys and passed whole to SnsShareActivity by shareToChannel.
	 */
	private Bundle intentExtras;
	protected static final String shareHeader = "分享自"+ '\u0023'+"风暴英雄掌游宝"+'\u0023'+":";
	protected boolean autoLoad = true;
	/**
	 * The most recent vote or favourite save; each new click cancels it before starting another,
	 * so only one save is tracked at a time.
	 */
	private SaveUserDegreeTask degreeTask = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detail);
		
		// The extras must be present, because the next line dereferences them.
		Bundle extras = getIntent().getExtras();
		infoId = extras.getString("info_id");
		catType = extras.getString("cattype");
		
		intentExtras = extras;
		// Puts the item id under SNS_INTENT_ID in the shared bundle, so the share screen that
		// receives the bundle knows which item is shared.
		extras.putString("SNS_INTENT_ID", infoId);
		MobclickAgent.onEvent(this, InfoDetailActivity.class.getSimpleName(),infoId);
		TextView catTypeText = (TextView)findViewById(R.id.cattype);
		catTypeText.setText("详情");

		initToolbar();

		webView = (WebView) findViewById(R.id.webview);
		webView.setBackgroundColor(this.getResources().getColor(R.color.main_bg));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条在WebView内侧显示
		// JavaScript has to be on for the bridge and for the javascript: URLs the activity loads;
		// the bridge object is visible to page script as window.android.
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		webView.addJavascriptInterface(new JavaScriptInterface(this), "android");
		// Cached content is used whenever present, even if stale, and the network only on a miss;
		// the refresh button switches this to LOAD_NO_CACHE.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//设置是否不加载图片
		webView.getSettings().setBlockNetworkImage(true);
		
		// Sends page console output to logcat; returning true marks each message as handled.
		webView.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	            Log.d("ChromeClient", consoleMessage.message() + " -- From line "
	                    + consoleMessage.lineNumber() + " of "
	                    + consoleMessage.sourceId() );
	            return true;
	        }
	    });
		
		// The instance is opened before and closed after the static getValue reads; the token is
		// read only when a user id is stored.
		userStore = new AppDatabase(this);
		if(AppDatabase.getValue("userid")!=null){
			userId = AppDatabase.getValue("userid");
			token = AppDatabase.getValue("token");
		}
		userStore.close();
		
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		int i = metrics.widthPixels;
		// The width in pixels goes through DisplayUtil.px2dip and is sent as the dw query
		// parameter.
		int dwidth = (DisplayUtil.px2dip(this, i ));

		// For example, item 42, version 2.1 and width 360 give serverUrl +
		// "mobiles/item/42?v_=2.1&dw=360".
		pageUrl = ApiConfig.serverUrl + "mobiles/item/"+ infoId+"?v_="+BitmapUtil.getVersionName(this)+"&dw="+dwidth;
		// The client must be set before the first loadUrl, so that errors, link clicks and page
		// start and finish events are all handled.
		webView.setWebViewClient(new InfoWebViewClient());

		// A missing or empty title means the caller passed no share data, so the detail is fetched
		// first and the task's onPostExecute loads the page.
		if(intentExtras.getString("SNS_INTENT_TITLE") == null || intentExtras.getString("SNS_INTENT_TITLE").equals("")){
			new LoadInfoDetailTask().start(new Void[0]);
		}else{
			webView.loadUrl(pageUrl);
		}

		// Runs alongside the page load; its result only affects the native toolbar.
		new LoadUserDegreeTask().start(new Void[0]);
		
		initPlayerPopup();
	}

	/**
	 * Builds the player-choice popup once, full screen and focusable; only the cancel button gets
	 * a listener here.
	 */
	private void initPlayerPopup() {
		View layout = getLayoutInflater().inflate(R.layout.choose_player_popup, null);
		playerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		playerPopup.setFocusable(true);
		// A background drawable is set so that outside touches can dismiss the popup on platform
		// versions that need one for that.
		playerPopup.setBackgroundDrawable(new BitmapDrawable());
		playerPopup.setOutsideTouchable(true);
		thirdPlayerButton = (Button) layout.findViewById(R.id.thirdplayer);
		myPlayerButton = (Button) layout.findViewById(R.id.myplayer);
		t5PlayerButton = (Button) layout.findViewById(R.id.t5player);
		cancelButton = (Button) layout.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playerPopup.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		if(userId == null){
			userStore = new AppDatabase(this);
			if(AppDatabase.getValue("userid")!=null){
				userId = AppDatabase.getValue("userid");
				token = AppDatabase.getValue("token");
			}
			userStore.close();
		}
		super.onResume();
		AnalyticsHelper.onActivityResume(this);
	}
	
	/**
	 * Wires the bottom toolbar and the share bar. The share handlers read intentExtras at click
	 * time, so they see titles that LoadInfoDetailTask adds later.
	 */
	private void initToolbar() {
		commentLayout = (LinearLayout)findViewById(R.id.layout_tool_comment);
		commentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("ITEMID", infoId);
				ActivityNavigator.startActivity(InfoDetailActivity.this, CommentActivity.class, extras);
			}
		});
		// Comments stay unclickable until showUserDegree receives degree data and turns clicking
		// back on.
		commentLayout.setClickable(false);
		
		refreshButton = (Button) findViewById(R.id.refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkAvailable(InfoDetailActivity.this)) {
					ToastUtils.show(InfoDetailActivity.this, "未检测到网络连接");
				} else {
					// The LOAD_NO_CACHE mode stays in effect for all later loads in this WebView,
					// not just this reload.
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.loadUrl(pageUrl);
				}
			}
		});

		loadingBar = (ProgressBar) findViewById(R.id.banner_loading);

		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoDetailActivity.this.finish();
			}
		});
		findViewById(R.id.sns_weixin_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareUrl = "http://portal.example/mobiles/shareout/" + infoId;
				String picUrl = intentExtras.getString("SNS_INTENT_PICURL");
				String title = intentExtras.getString("SNS_INTENT_TITLE");
				String desc = intentExtras.getString("SNS_INTENT_DESC");
				// Without a title the item counts as not shareable, and only a toast is shown.
				if(intentExtras.getString("SNS_INTENT_TITLE") == null || intentExtras.getString("SNS_INTENT_TITLE").equals("")){
					ToastUtils.show(InfoDetailActivity.this, "不支持该文章分享");
				}else{
					// pic defaults to two empty strings; when a picture URL exists, getCachePaths
					// replaces it, and index 1 is the path handed to the share call.
					String[] pic = {"", ""};
					if(picUrl != null){
						pic = ImageCache.getCachePaths(picUrl, 0);
					}
					SnsShareActivity snsActivity = new SnsShareActivity();
					snsActivity.shareToWechatMoments(InfoDetailActivity.this, false, title, desc, shareUrl, pic[1]);
					// The share is reported on TaskExecutor so the UI thread does not wait on the
					// network; the last argument names the channel.
					TaskExecutor.getInstance().execute(new Runnable() {
						
						@Override
						public void run() {
							ApiClient.reportShare(infoId, userId, "WXSceneTimeline");
						}
					});
				}
				// The bar is hidden whether or not the share went ahead.
				hideShareBar();
			}
		});
		findViewById(R.id.sns_qzone_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToChannel("qzone");
				hideShareBar();
			}
		});
		snsToolbar = findViewById(R.id.sns_toolbar);
		snsToolbar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleShareBar();
			}
		});
		moreButton = (ImageView) findViewById(R.id.imageButton_tool_more);
		moreLayout = (LinearLayout)findViewById(R.id.layout_tool_more);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleShareBar();
			}
		});
		// The share bar starts hidden, with the more icon in its normal state.
		hideShareBar();
		
		findViewById(R.id.sns_more_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = intentExtras.getString("SNS_INTENT_TITLE");
				// The text is the header, then the title or an empty string when it is null, then
				// a space and the shareout link ending in infoId.
				String text = shareHeader+(title==null?"":title)+" http://portal.example/mobiles/shareout/"+infoId;
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// NEW_TASK lets the chosen app start in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享"));
				hideShareBar();
				
				//record share study
				TaskExecutor.getInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						ApiClient.reportShare(infoId, userId, "system");
					}
				});
			}
		});
		
		findViewById(R.id.sns_tencentweibo_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToChannel("tencentweibo");
				hideShareBar();
			}
		});
		findViewById(R.id.sns_weibo_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToChannel("weibo");
				hideShareBar();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onActivityPause(this);
	}
	
	/**
	 * Keeps navigation inside the WebView only for portal pages and drives the loading spinner,
	 * the refresh button and the post-load work.
	 */
	class InfoWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Loading is stopped and the view cleared before the bundled error page from assets is
			// shown, so no half-drawn page stays visible.
			view.stopLoading();
			view.clearView();
			view.loadUrl("file:///android_asset/error.html");
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the portal's own pages load here, where the page's bridge is; other sites open
			// in the browser.
			if (isPortalPage(url)) {
				view.loadUrl(url);
			} else if (!url.contains("tel:")) {
				ActivityNavigator.startActivity(InfoDetailActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The spinner and the refresh button swap visibility, the reverse of onPageStarted.
			loadingBar.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			
          if(infoId!=null&&catType!=null){
              DownloadManager manager = new DownloadManager();
              Object model = manager.findVideoModel(infoId);
              // A non-null model from findVideoModel means the item's video is already known to
              // the download manager, so the page's changeDownload() is called.
              if (model != null) {
                  webView.loadUrl("javascript:changeDownload()");
              }
          }
		  if(ApiClient.isHotCommentEnabled()){
			  new LoadHotCommentTask().start(new Void[0]);
		  }
			// Network images were blocked in onCreate; they are unblocked only after a page
			// finishes, and stay unblocked for later loads.
			webView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded at the start of every load, so checkUserStatus judges the page now loading,
			// not the first page shown.
			currentPageUrl = url;
			loadingBar.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}
	}
	
	/**
	 * Fetches vote, favourite and comment data for this item and user off the UI thread; userId is
	 * passed as is, even when it is null.
	 */
	private class LoadUserDegreeTask extends BaseAsyncTask<Void, Void, Void> {
		private InfoItemUserDegreeModel degreeData;
		
		@Override
		protected Void doInBackground(Void... params) {
			degreeData = ApiClient.getUserDegree(infoId, userId);
			return null;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// An exception from showUserDegree, such as a NumberFormatException from a non-numeric
			// count, is printed and stops the toolbar setup where it was thrown.
			if (degreeData != null) {
				try {
					showUserDegree(degreeData.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Fetches the item detail before the page loads, so that the share buttons have a title,
	 * description, picture and video URL.
	 */
	private class LoadInfoDetailTask extends BaseAsyncTask<Void, Void, Void> {
		private InfoDetailModel detail;
		
		LoadInfoDetailTask(){
			setPriority(0);
		}

		@Override
		protected Void doInBackground(Void... params) {
			detail = ApiClient.getInfoDetail(infoId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (detail != null) {
				// The share extras are overwritten only when a title came back; otherwise the
				// bundle keeps what the caller passed.
				if(detail.getData() != null && detail.getData().getTitle() != null ){
					intentExtras.putString("SNS_INTENT_TITLE", detail.getData().getTitle());
					intentExtras.putString("SNS_INTENT_DESC", detail.getData().getDesc());
					intentExtras.putString("SNS_INTENT_PICURL", detail.getData().getPic_url());
					intentExtras.putString("SNS_INTENT_VIDEOURL", detail.getData().getVideo_url());
				}
			}
			// The page loads whether or not the fetch succeeded.
			webView.loadUrl(pageUrl);
		}
		
	}
	
	/**
	 * Counts arrive as strings and go through Integer.valueOf, so a null or non-numeric value
	 * throws to the caller. Clicks update the UI first, showing the selected icon and the count
	 * plus one, and SaveUserDegreeTask then posts the action.
	 */
	private void showUserDegree(final InfoItemUserDegreeModel.UserDegreeData data) throws NumberFormatException {
		final TextView upText = (TextView)findViewById(R.id.textView_tool_up);
		final TextView downText = (TextView)findViewById(R.id.textView_tool_down);
		final TextView favText = (TextView)findViewById(R.id.textView_tool_fav);
		final TextView commentText = (TextView)findViewById(R.id.textView_tool_comment);
		final ImageView upImage = (ImageView)findViewById(R.id.imageButton_tool_up);
		final ImageView downImage = (ImageView)findViewById(R.id.imageButton_tool_down);
		final ImageView favImage = (ImageView)findViewById(R.id.imageButton_tool_fav);
		final LinearLayout upLayout = (LinearLayout)findViewById(R.id.layout_tool_up);
		final LinearLayout downLayout = (LinearLayout)findViewById(R.id.layout_tool_down);
		final LinearLayout favLayout = (LinearLayout)findViewById(R.id.layout_tool_fav);
		if (data != null) {
			final String good = data.getGood();
			final String bad = data.getBad();
			final boolean userGood = data.getUser_good();
			final boolean userBad = data.getUser_bad();
			final boolean userFav = data.getUser_fav();
			// formatCount caps the shown number, e.g. a good count of "1500" shows as 999+ after
			// the prefix.
			upText.setText("顶" + formatCount(Integer.valueOf(good)));
			downText.setText("踩" + formatCount(Integer.valueOf(bad)));
			commentText.setText("评" + formatCount(Integer.valueOf(data.getComment())));
			if (userGood) {
				upImage.setImageResource(R.drawable.tool_up_sel);
			} else {
				upImage.setImageResource(R.drawable.tool_up_nor);
				upLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkLoginAndNetwork()) {
							upImage.setImageResource(R.drawable.tool_up_sel);
							// The shown count is the value captured when the data arrived plus
							// one, e.g. "41" shows as 42.
							upText.setText("顶" + formatCount(Integer.valueOf(good) + 1));
							// Both vote buttons become unclickable after one vote, so a user can
							// vote only one way per view.
							upLayout.setClickable(false);
							downLayout.setClickable(false);
							// A save that is still running is cancelled before the new one starts.
							if(degreeTask!=null){
								degreeTask.cancelTask();
							}
							degreeTask = new SaveUserDegreeTask();
							degreeTask.start("good");
						}
					}
				});
			}
			if (userBad) {
				downImage.setImageResource(R.drawable.tool_down_sel);
			} else {
				downImage.setImageResource(R.drawable.tool_down_nor);
				downLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkLoginAndNetwork()) {
							downImage.setImageResource(R.drawable.tool_down_sel);
							downText.setText("踩" + formatCount(Integer.valueOf(bad) + 1));
							upLayout.setClickable(false);
							downLayout.setClickable(false);
							if(degreeTask!=null){
								degreeTask.cancelTask();
							}
							degreeTask = new SaveUserDegreeTask();
							degreeTask.start("bad");
						}
					}
				});
			}
			// A vote already stored on the server locks both buttons, even though the other button
			// still got a listener above.
			if(userGood|| userBad){
				upLayout.setClickable(false);
				downLayout.setClickable(false);
			}
			// The tag holds the current favourite state as a Boolean, and the click handler flips
			// it.
			favLayout.setTag(userFav);
			if (userFav) {
				favText.setText("已收藏");
				favImage.setImageResource(R.drawable.tool_fav_sel);
			} else {
				favText.setText("收藏");
				favImage.setImageResource(R.drawable.tool_fav_nor);
			}
			favLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkLoginAndNetwork()) {
						// E.g. a tag of true gives fav false, so the icon is set to normal and
						// "defav" is sent.
						boolean fav = !((Boolean)v.getTag());
						if (fav) {
							favText.setText("已收藏");
							favImage.setImageResource(R.drawable.tool_fav_sel);
						} else {
							favText.setText("收藏");
							favImage.setImageResource(R.drawable.tool_fav_nor);
						}
						v.setTag(fav);
						if(degreeTask!=null){
							degreeTask.cancelTask();
						}
						degreeTask = new SaveUserDegreeTask();
						if (fav) {
							degreeTask.start("fav");
						} else {
							degreeTask.start("defav");
						}
					}
				}
			});
			String closeCommentString = data.getClose_comment();
			// Comments become clickable once data arrives; when close_comment is "1", the listener
			// set in initToolbar is replaced by one that only shows a toast.
			commentLayout.setClickable(true);
			if(closeCommentString!=null&&closeCommentString.equals("1")){
				commentText.setText("评论关闭");
				commentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtils.show(InfoDetailActivity.this, "该文章的评论已关闭");
					}
				});
			}
		}
	}
	
	/**
	 * Caps the shown number: 999 gives "999", and 1000 gives "999+"; smaller and negative values
	 * pass through unchanged.
	 */
	private String formatCount(int count) {
		return count > 999 ? "999+" : String.valueOf(count);
	}

	/**
	 * Same-origin test on scheme and host only, ignoring case, port and path. A null url, or a
	 * pageUrl with no host or scheme, gives false; a URL differing only in path or letter case
	 * passes, but one with http where pageUrl has https fails.
	 */
	private boolean isPortalPage(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(pageUrl);
		Uri current = Uri.parse(url);
		return base.getHost() != null && base.getScheme() != null
				&& base.getHost().equalsIgnoreCase(current.getHost())
				&& base.getScheme().equalsIgnoreCase(current.getScheme());
	}

	/**
	 * Makes a value fit inside a quoted JavaScript string in a javascript: URL. Null becomes the
	 * text null, so with the quotes the callers add, the page receives the string 'null', not a
	 * null value.
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// The < and > characters become unicode escapes so a value cannot close a script tag,
			// and % is escaped so no %XX sequence is left for the URL to decode.
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			case '%': sb.append("\\u0025"); break;
			// U+2028 and U+2029 end a line inside older JavaScript string literals, so they are
			// escaped like \n and \r.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns true only when both userId and token are set and a network is available. When signed
	 * out, it opens LoginActivity; when there is no network, it shows a toast.
	 */
	private boolean checkLoginAndNetwork() {
		if (userId != null && token != null) {
			if (!NetworkUtil.isNetworkAvailable(InfoDetailActivity.this)) {
				ToastUtils.show(InfoDetailActivity.this, "未检测到网络连接");
				return false;
			}
		} else {
			ActivityNavigator.startActivity(this, LoginActivity.class);
			return false;
		}
		return true;
	}
	
	/**
	 * Flips the share bar and keeps the more icon in step with it.
	 */
	private void toggleShareBar() {
		if (snsToolbar.getVisibility() == View.VISIBLE) {
			snsToolbar.setVisibility(View.GONE);
			moreButton.setImageResource(R.drawable.tool_more_nor);
		} else {
			snsToolbar.setVisibility(View.VISIBLE);
			moreButton.setImageResource(R.drawable.tool_more_sel);
		}
	}
	
	private void hideShareBar() {
		snsToolbar.setVisibility(View.GONE);
		moreButton.setImageResource(R.drawable.tool_more_nor);
	}

	/**
	 * Puts the channel and the user id into the shared bundle and adds a local picture path only
	 * when the cached file exists. It then hands the whole bundle to SnsShareActivity.
	 */
	private void shareToChannel(String channelName) {
		intentExtras.putString("SNS_INTENT_CHANNEL", channelName);
		intentExtras.putString("SNS_INTENT_USERID", userId);
		String picUrl = intentExtras.getString("SNS_INTENT_PICURL");
		if (picUrl != null) {
			String[] pic = ImageCache.getCachePaths(picUrl, 0);
			if (pic[1] != null && !pic[1].equals("") && new File(pic[1]).exists()) {
				intentExtras.putString("SNS_INTENT_PICPATH", pic[1]);
			}
		}
		ActivityNavigator.startActivity(this, SnsShareActivity.class, intentExtras);
	}
	
	public class JavaScriptInterface {
		/**
		 * The methods below use the outer activity rather than this context.
		 */
		private Context context;
		public JavaScriptInterface(Context context) {
			this.context = context;
		}
		
		@JavascriptInterface
		public void showRawImage(String url) {
			Bundle extras = new Bundle();
			extras.putString("url", url);
			ActivityNavigator.startActivity(InfoDetailActivity.this, ShowImageActivity.class, extras);
		}
		
		@JavascriptInterface
		public void showTips(String tips) {
			ToastUtils.show(InfoDetailActivity.this, tips);
		}
		
		@JavascriptInterface
		public void checkUserStatus(final String action, final String extra) {
			if (userId != null && token != null) {
				if(action.equals("share")){
                    Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "选择分享方式");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "OK");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
				}else if (isPortalPage(currentPageUrl)) {
					// The page calls in on the bridge's thread; the WebView takes calls on the UI thread only.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// E.g. user 7, token t, action "good" and extra it's give
							// ajaxInterActive('7','t','good','it\'s').
							webView.loadUrl("javascript:ajaxInterActive('"+ escapeJs(userId) +"','"+ escapeJs(token) +"','"+ escapeJs(action) + "','" + escapeJs(extra)+"')");
						}
					});
					// the token is masked so it never reaches the log
					Log.d("test","javascript:ajaxInterActive('"+ escapeJs(userId) +"','***','"+ escapeJs(action) + "','" + escapeJs(extra)+"')");
				}
			}else{
				ActivityNavigator.startActivity(InfoDetailActivity.this, LoginActivity.class);
			}
		}

		@JavascriptInterface
		public void playVideo(String itemId, String url, String title){
				if(url != null){
					Bundle extras = new Bundle();
		            extras.putString("url", url);
		            extras.putString("title", title);
					ActivityNavigator.playVideo(InfoDetailActivity.this, extras);
					MobclickAgent.onEvent(InfoDetailActivity.this, "playVideo", infoId);
				}
		}

        @JavascriptInterface
        public void offlineVideo(final String itemId, final String videoUrl, final String title, final String desc, final String picUrl){
            // Checks run in this order: storage first, then login, then both the item id and the
            // video URL, which must be non-null before the dialog appears.
            if (!ActivityNavigator.isStorageMounted()) {
				ToastUtils.show(InfoDetailActivity.this, "未找到SD卡，无法离线");
			} else if (userId != null && token != null) {
                if(itemId!=null&&videoUrl!=null){
                        AlertDialog.Builder builder = new AlertDialog.Builder(InfoDetailActivity.this);
                        String message = "是否离线下载该视频？";
                        builder.setMessage(message);
                        builder.setPositiveButton("确定下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadManager manager = new DownloadManager();
                                GameVideoModel.GameVideoMasterModel model = new GameVideoModel.GameVideoMasterModel();
                                model.setItem_id(itemId);
                                model.setTitle(title);
                                model.setDesc(desc);
                                model.setPublished("");
                                model.setVideo_url(videoUrl);
                                model.setPic_url(picUrl);
                                manager.addDownload(InfoDetailActivity.this, model, null, true,false, new DownloadManager.Callback() {

                                    @Override
                                    public void onResult(boolean added) {
                                        // A follow-up dialog appears only when the download was
                                        // added.
                                        if (added) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(InfoDetailActivity.this);
                                            String message = "已加入离线下载列表";
                                            builder.setMessage(message);
                                            builder.setPositiveButton("查看下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ActivityNavigator.startActivity(InfoDetailActivity.this, OfflineManagerActivity.class);
                                                }
                                            });
                                            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    }
                                });
                                // The dialog was built on the bridge's thread, so its clicks arrive there too.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("javascript:changeDownload()");
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        // The event is logged when the dialog is shown, before the user confirms.
                        MobclickAgent.onEvent(InfoDetailActivity.this, "offlineVideo", infoId);
                    }
			}else{
				ActivityNavigator.startActivity(InfoDetailActivity.this, LoginActivity.class);
			}

        }
		
		@JavascriptInterface
		public void openReference(String infoId) {
			if(infoId!=null){
				Bundle extras = new Bundle();
				extras.putString("info_id", infoId);		
				ActivityNavigator.startActivity(InfoDetailActivity.this, InfoDetailActivity.class, extras);
			}
		}
	}

	/**
	 * Posts a vote or favourite action and then patches the cached degree response, so that a
	 * later read from the cache shows the new state.
	 */
	private class SaveUserDegreeTask extends BaseAsyncTask<String, Void, Void> {
		
		private String action = "";
		public SaveUserDegreeTask() {
			setPriority(0);
		}
		@Override
		protected Void doInBackground(String... params) {
			// Only the first parameter is used; a missing or null action sends nothing.
			if (params == null || params[0] == null)
				return null;
			action = params[0];
			ApiClient.postUserDegree(userId, token, infoId, action);
			try {
				// update the cached degree data so it matches the action just sent
				String key = FileUtil.encodeName(ApiClient.getUserDegreeUrl(infoId, userId));
				File localFile = new File(FileUtil.cacheDir + key);
					if (localFile != null && localFile.exists() && localFile.isFile()
							&& localFile.canWrite()) {
						String infoStr = FileUtil.readFile(localFile.getAbsolutePath());
						InfoItemUserDegreeModel model = JSON.parseObject(infoStr, InfoItemUserDegreeModel.class);
						if(model!=null&&model.getData()!=null){
							InfoItemUserDegreeModel.UserDegreeData data = model.getData();
							// E.g. "good" with a cached good count of "41" stores "42" and sets
							// user_good to true.
							if (action.equals("good")) {
								data.setUser_good(true);
								data.setGood(""+(Integer.parseInt(data.getGood())+1));
							}else if (action.equals("bad")) {
								data.setUser_bad(true);
								data.setBad(""+(Integer.parseInt(data.getBad())+1));
							}else if (action.equals("fav")) {
								data.setUser_fav(true);
							}else if (action.equals("defav")) {
								data.setUser_fav(false);
							}
							// The whole model is serialised back over the same file.
							FileUtil.writeFile(JSON.toJSONString(model), localFile.getAbsolutePath());
						}
						
					}
			} catch (Exception e) {
				// A read, parse or number failure leaves the cache file as it was; the post above
				// has already been sent by then.
				e.printStackTrace();
			}
			return null;
		}
		
	}
	
	/**
	 * Fetches the hot comment for this item and hands it to the page once a page has finished
	 * loading.
	 */
	private class LoadHotCommentTask extends BaseAsyncTask<Void, Void, Void> {

		private DataModel hotComment;
		
		@Override
		protected Void doInBackground(Void... params) {
			hotComment = ApiClient.getHotComment(infoId);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The data is turned into a string, escaped and passed to the page's setHotComment;
			// null or empty data is skipped.
			if (hotComment != null && hotComment.getData() != null  && !hotComment.getData().equals("")) {
				webView.loadUrl("javascript:setHotComment('"+ escapeJs(String.valueOf(hotComment.getData()))+"')");
			}
		}
	}

}
