/*
 * Shows an album introduction page loaded from the server into a WebView. onCreate sets the title
 * and reads the catwordid extra, then initWebView builds the page URL from that id, the app
 * version and the screen width. The page loads with JavaScript on and cache-first loading. Network
 * images stay blocked until the page finishes. When loading fails, the WebViewClient posts a
 * message to the activity's handler, which replaces the page with error.html read from assets.
 */
package com.evvenix.hots.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvenix.app.ApiConfig;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.support.component.util.LoadingDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AlbumDetailActivity extends BaseActivity {
	private WebView webView;
	private String catWordId = "";
	private String url = "";
    public LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.album_detail_page);
		initTitleAndArgs();
		initWebView();
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.alb_detail);
		webView.setBackgroundColor(getResources().getColor(R.color.main_bg));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Turned back off in onPageFinished, so images load only after the page itself has loaded.
		webView.getSettings().setBlockNetworkImage(true);

		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is sent in the units returned by DisplayUtil.px2dip, not in raw pixels.
		int dw = DisplayUtil.px2dip(this, dm.widthPixels);
		// For catwordid "12" this gives serverUrl + "mobiles/vlist/12?v_=" + version name + "&dw="
		// + width. catWordId must already be set by initTitleAndArgs, which onCreate calls first.
		url = ApiConfig.serverUrl + "mobiles/vlist/" + this.catWordId + "?v_="+ BitmapUtil.getVersionName((Context) this)+"&dw="+dw;
		webView.setWebViewClient(new AlbumWebViewClient());
		webView.clearView();
		webView.loadUrl(url);
	}

	/**
	 * 初始化参数
	 */
	private void initTitleAndArgs() {
		((TextView) findViewById(R.id.cattype)).setText("专辑介绍");
		// Without extras, catWordId stays empty. If extras exist but lack the key, getString
		// returns null and the URL path contains "null".
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				this.catWordId = getIntent().getExtras().getString("catwordid");
			}
		}
	}

	/**
	 * The only message handled is what 1, which swaps the page for the bundled error page; other
	 * codes are ignored.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String html = readAssetFile("error.html");
				webView.loadData(html, "text/html", "utf-8");
				break;
			}
		};

	};

	class AlbumWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Stops and blanks the failed page, then hands off to the handler, which loads the
			// error page on the main thread.
			view.stopLoading();
			view.clearView();
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			int telIndex = url.indexOf("tel:");
			// Every link is loaded inside this same WebView; returning true tells WebView not to
			// handle the link itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onActivityResume(this);
	}

	/**
	 * 读取assets下的文件
	 */
	public String readAssetFile(String fileName) {
		// Joins all lines of the asset without line separators and returns null if opening or
		// reading fails.
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		String line = "";
		String result = "";
		try {
			inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			while ((line = bufReader.readLine()) != null)
				result += line;
			if (bufReader != null) {
				bufReader.close();
			}
			if (inputReader != null) {
				inputReader.close();
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;

	}
}
