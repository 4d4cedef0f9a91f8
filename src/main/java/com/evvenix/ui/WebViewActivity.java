/*
 * Shows a web page in a WebView, taking the URL and the title from the launching intent's extras.
 * onCreate reads both, sets the layout and calls initViews, which configures the WebView and
 * starts the load. PageClient shows the loading dialog at each page start and dismisses it when
 * the page finishes. A load error posts message 1 to the shared handler, which swaps in the
 * bundled error page. Downloads go to another app through a view intent. The WebView field is used
 * by all of these callbacks and is released and set to null in onDestroy.
 */
package com.evvenix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.app.AppContext;
import com.evvenix.support.component.R;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity {

    private WebView webView;

    private LoadingDialog loadingHelper;

    private String pageTitle;

    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle. Either string can still be absent and then reads as null.
        pageUrl = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_WEBURL");
        pageTitle = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_TITLE");
        setTitle(pageTitle);
        setContentView(R.layout.activity_webview);

        setActionBar();
        initViews();
        // The null check keeps a missing URL from reaching contains(). The analytics event is sent
        // only for URLs containing "mall.".
        if (pageUrl != null && pageUrl.contains("mall.")) {
            MobclickAgent.onEvent(this, "more_mall");
        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        // The dialog must exist before initWebView, because the load started there triggers
        // onPageStarted, which calls loadingHelper.show().
        loadingHelper = new LoadingDialog(this);
        initWebView();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // 初始化WebView
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Network images stay blocked until onPageFinished turns the block off, so they are not
        // fetched while the page is loading.
        webView.getSettings().setBlockNetworkImage(true);

        WebSettings settings = webView.getSettings();

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // The client is installed before loadUrl so that the first load already goes through
        // PageClient's callbacks.
        webView.setWebViewClient(new PageClient());
        // 增加UA修改
        String ua = webView.getSettings().getUserAgentString();
        // The default user agent is replaced by a value that BitmapUtil.getUserAgent derives from
        // it.
        webView.getSettings().setUserAgentString(BitmapUtil.getUserAgent(this, ua));

        // 增加js支持
        webView.getSettings().setJavaScriptEnabled(true);

        // 处理插件
        // 对于需要插件支持的处理方法
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 注册监听事件
        webView.setDownloadListener(new DownloadHandler());
      
        // 增加JS接口
        webView.addJavascriptInterface(new MyJSCallHelper(), "androidInterface");
        // The load comes last, so the settings, client, download listener and "androidInterface"
        // bridge are all in place for the first page.
        webView.loadUrl(pageUrl);

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Child views are removed before destroy, and the field is nulled so that later code
            // can test it.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so the home item counts as handled after finishing. Any other item gets
        // the result from super.
        boolean isReturn = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityNavigator.finishActivity(WebViewActivity.this);
                break;
            default:
                isReturn = super.onOptionsItemSelected(item);
                break;
        }
        return isReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = true;
        // 有网络时返回上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && NetworkUtil.isNetworkAvailable(this)) {
            webView.goBack();
        } else {
            // Without WebView history or without a network, the back key goes to the default
            // handling.
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }

    class PageClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 停止加载并显示错误页
            view.stopLoading();
            view.clearView();
            // what = 1 must match case 1 in handler, which loads error.html from assets.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        /**
         * 在当前WebView中加载URL
         *
         * @param view
         * @param url
         * @return boolean
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is loaded in this same WebView and true is always returned, so links never
            // leave this view. Once the activity is finishing, the URL is simply dropped.
            if (!isFinishing()) {
                // 判断有没有内嵌电话支持
                int pos = -1;
                pos = url.indexOf("tel:");
                if (pos < 0) {
                }
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * 处理网页是否加载完成
         * 
         * @param view
         * @param url void
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!isFinishing()) {
                webView.requestFocus();
                // 增加更新
                webView.postInvalidate();
                // Lifting the image block set in initWebView lets the finished page fetch its
                // network images.
                webView.getSettings().setBlockNetworkImage(false);
                loadingHelper.dismiss();
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        /**
         * 处理是否开始加载网页
         * 
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This runs for every page start, including links followed through
            // shouldOverrideUrlLoading. The dialog is dismissed again in onPageFinished.
            loadingHelper.show();
            super.onPageStarted(view, url, favicon);
        }

    }

    /**
     * 处理webview的下载事件
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            try {
                // 启动系统默认的浏览器来下载
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                WebViewActivity.this.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(WebViewActivity.this, "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }

    }

    /**
     * A Handler created with no arguments binds to the looper of the thread that constructs the
     * activity. Message 1 shows the error page. Message 3 sets the title and needs a CharSequence
     * in msg.obj.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String data = FileSizeUtils.readAsset(WebViewActivity.this, "error.html");
                    webView.loadData(data, "text/html", "utf-8");
                    break;
                case 3:
                    WebViewActivity.this.setTitle((CharSequence) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private class MyJSCallHelper extends JSCallHelper {

        @JavascriptInterface
        public void pagetitle(final String title) {
            // WebView calls JavaScript interface methods off the UI thread, so the action-bar
            // update is posted to the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getSupportActionBar().setTitle(title);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登陆返回
        if (requestCode == 101) {
            // 登陆后才通知js
            if (AppContext.getInstance().getNetManager().isLogin()) {
                // Only for request code 101, and only when the user is now logged in, is the
                // page's global jsLoginCallback function invoked.
                webView.loadUrl("javascript:jsLoginCallback()");
            }
        }
    }
}
