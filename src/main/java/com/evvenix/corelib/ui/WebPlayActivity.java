/*
 * Shows a web page whose address comes from the launching intent's "url" extra, inside a WebView
 * with a loading dialog, an error page and fullscreen custom views such as video. A popup menu
 * offers refresh, share and opening the starting page in another app. Sharing is a round trip:
 * picking a platform asks the page for share data through JSCallHelper, the page answers through
 * the "androidInterface" bridge, and onShare passes that data on only when currentUrl's host
 * matches the API server's host. getShareContent then builds the content from the page's data or
 * from defaults, and onPlatformAction reports each share step back to the page and shows a toast.
 * currentUrl is kept up to date by the WebViewClient and is read by refresh and by the host check.
 */
package com.evvenix.corelib.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.internal.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenix.AnalyticsHelper;
import com.evvenix.app.ApiConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.corelib.R;
import com.evvenix.model.ShareContent;
import com.evvenix.share.ShareDialog;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class WebPlayActivity extends BaseShareActivity {

    private WebView webView;
    private FrameLayout customViewContainer;
    private View customView;
    /**
     * Callback the WebView supplied with the current custom view; it is told when that view is
     * hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenChromeClient fullscreenChromeClient;
    private JSCallback jsCallback;

    /**
     * Starting address from the intent. Share defaults and the open-in-another-app item use it,
     * while currentUrl follows navigation and redirects.
     */
    private String url = "";
    private String currentUrl = "";
    /**
     * Filled by the chrome client's title callback; stays null until the page reports a title.
     */
    String pageTitle;// 网页标题，分享时作为默认标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Shown in onPageStarted and dismissed when progress reaches 90 or the page finishes, so
        // each navigation shows the dialog again.
        progressHelper = new LoadingDialog(this);
        customViewContainer = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.alb_detail);
        // Both calls must come before the load at the end of onCreate: the first sets url and the
        // second installs the clients, settings and JS bridge.
        readIntentUrl();
        initWebView();
        hiddenAcitonBar();
        findViewById(R.id.topic_detail_banner).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        TextView close = (TextView) findViewById(R.id.close);
        title.setText(getString(R.string.title_back));
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu(v);
            }
        });

        ((TextView) findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back needs both history and a network; offline, a tap closes the screen
                // instead of showing a cached earlier page.
                if (webView.canGoBack() && NetworkUtil.isNetworkAvailable(WebPlayActivity.this)) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // Nothing is loaded when the extra is missing or empty; isEmpty also covers a null from
        // getString.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    private void shareCurrentPage() {
        // Set again on every share so that a platform choice first fetches fresh share data from
        // the page.
        shareManager.getDialog().setListener(new ShareDialog.PlatformListener() {
            @Override
            public void onPlatformSelected(ShareEnum.PlatformType platformType) {
                // Remembered so onShare knows which platform to share to when the page answers
                // asynchronously.
                jsCallback.mPlatformType = platformType;
                JSCallHelper.fetchShareInfo(webView, platformType.name());
            }
        });
        shareManager.showDialog();
    }

    protected void showShareMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.actionbar_menu_web_share_operate, popupMenu.getMenu());

        try {
            // Reads the support PopupMenu's private mPopup field to force item icons to show. Any
            // exception is caught and the menu still opens, but the click listener is attached
            // inside the same try.
            Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper popup = (MenuPopupHelper) mPopup.get(popupMenu);
            popupMenu.setOnMenuItemClickListener(menuItemClickListener);
            popup.setForceShowIcon(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }

    PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Refresh and share report the click as handled; opening in another app and unknown
            // ids return false.
            boolean isHandler = true;
            int id = item.getItemId();
            if (id == R.id.menu_refresh) {
                // Reloads currentUrl, not the starting url, so refresh stays on whatever page the
                // user has navigated to.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.loadUrl(currentUrl);
            } else if (id == R.id.menu_share) {
                shareCurrentPage();
                shareManager.getContext();
            } else if (id == R.id.menu_third_web) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the intent's starting address, not currentUrl; a missing handling app
                    // throws and is only logged.
                    intent.setData(Uri.parse(url));
                    ActivityNavigator.startActivity(BaseActivity.getCurrentActivity(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isHandler = false;
            } else {
                isHandler = false;
            }
            return isHandler;
        }
    };


    private void initWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Images are held back until progress hits 90 or the page finishes, so text can render
        // first.
        webView.getSettings().setBlockNetworkImage(true);

        WebSettings webSettimgs = webView.getSettings();
        webSettimgs.setBuiltInZoomControls(true);
        webSettimgs.setSupportZoom(true);
        webSettimgs.setUseWideViewPort(true);
        webSettimgs.setLoadWithOverviewMode(true);

        //	初始化webchrome客户端
        fullscreenChromeClient = new FullscreenChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
            }
        };
        webView.setWebChromeClient(fullscreenChromeClient);

        //	webviewclient 客户端
        webView.setWebViewClient(new PageWebViewClient());

        String ua = webView.getSettings().getUserAgentString();
        // The default user agent string is passed to BitmapUtil.getUserAgent, and whatever it
        // returns replaces it.
        webView.getSettings().setUserAgentString(BitmapUtil.getUserAgent(this, ua));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setDownloadListener(new DownloadHandler());

        jsCallback = new JSCallback();
        // Page scripts reach jsCallback under the name "androidInterface"; that is how share data
        // arrives in onShare.
        webView.addJavascriptInterface(jsCallback, "androidInterface");
    }

    private void readIntentUrl() {
        TextView tv = (TextView) findViewById(R.id.banner_title);
        // With no extras, url and currentUrl stay "", and onCreate skips loading.
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("url");
            currentUrl = url;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled, and the page's jsLoginCallback function is called only
        // when the net manager reports a logged-in user.
        if (requestCode == 101) {
            if (AppContext.getInstance().getNetManager().isLogin()) {
                webView.loadUrl("javascript:jsLoginCallback()");
            }
        }
    }

    /**
     * Joins the asset's lines with no separator, because readLine strips line ends, so "a\nb"
     * comes back as "ab". Any exception, such as a missing asset, is logged and yields null.
     */
    public String readAssetText(String update) {
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    getResources().getAssets().open(update));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";// line用来保存循环中读取出来的内容
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            if (bufReader != null) {
                bufReader.close();
            }
            if (inputReader != null) {
                inputReader.close();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*************************** 以下为视频处理 ***************************/


    /**
     * 判断当前是否正在显示自定义视图
     */
    public boolean isCustomViewShowing() {
        // customView is non-null only between a successful onShowCustomView and onHideCustomView.
        return customView != null;
    }

    /**
     * 隐藏用于显示自定义布局的 View
     */
    public void hideCustomView() {
        fullscreenChromeClient.onHideCustomView();
    }

    @Override
    public void onDestroy() {
        // The WebView is emptied, destroyed and nulled before super.onDestroy.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandler = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves fullscreen video, then goes back in web history if a network
                // is available, and only then falls to the default behavior.
                if (isCustomViewShowing()) {
                    hideCustomView();
                } else if (webView.canGoBack() && NetworkUtil.isNetworkAvailable(this)) {
                    webView.goBack();
                } else {
                    isHandler = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                isHandler = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandler;
    }


    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(WebPlayActivity.this, "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }
    }

    public class FullscreenChromeClient extends WebChromeClient {

        private Bitmap defaultVideoPoster;
        private View loadingProgressView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // Fullscreen starts by hiding the status bar, the WebView and the banner; the
            // container below holds the video view instead.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            webView.setVisibility(View.GONE);
            findViewById(R.id.game_banner).setVisibility(View.GONE);

            // 如果已有自定义视图，直接通知新视图隐藏
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The view, its callback and the visible container are set together, which
            // isCustomViewShowing and onHideCustomView depend on.
            customViewContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            customViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Returns early when no custom view is shown, so a repeated hide or a back press does
            // nothing.
            if (customView == null)
                return;

            // Leaving fullscreen always forces portrait, whatever orientation was in use before.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            // The WebView is told only after the view has been removed and customView cleared.
            customViewCallback.onCustomViewHidden();

            // Show the webview
            webView.setVisibility(View.VISIBLE);
            findViewById(R.id.game_banner).setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return defaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first request and reused for every later video.
            if (loadingProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(WebPlayActivity.this);
                loadingProgressView = inflater.inflate(R.layout.loading, null);
            }
            return loadingProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only exactly 90 counts: if progress jumps from 80 to 100, this branch is skipped,
            // and onPageFinished does the same dismissal and image unblocking.
            if (newProgress == 90) {
                progressHelper.dismiss();
                webView.getSettings().setBlockNetworkImage(false);
            }
        }
    }

    class PageWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed page is stopped and cleared, then message 1 is posted so messageHandler
            // loads the bundled error page.
            view.stopLoading();
            view.clearView();
            Message msg = messageHandler.obtainMessage();
            msg.what = 1;
            messageHandler.sendMessage(msg);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this WebView and recorded as currentUrl. Returning
            // true means the WebView does not load it by itself, so once the activity is
            // finishing, the link is dropped.
            if (!WebPlayActivity.this.isFinishing()) {
                currentUrl = url;
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!WebPlayActivity.this.isFinishing()) {
                // Set again here because the finished address can differ from the requested one
                // after redirects.
                currentUrl = url;
                webView.requestFocus();
                webView.postInvalidate();
                progressHelper.dismiss();
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages never show.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressHelper.show();
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Created on the thread that builds the activity. Only what == 1, sent from onReceivedError,
     * is acted on by loading error.html from assets as HTML.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String html = readAssetText("error.html");
                    webView.loadData(html, "text/html", "utf-8");
                    break;
            }
        }
    };


    private class JSCallback extends JSCallHelper {

        /**
         * Null until the page first sends share data; after that it stays set, and getShareContent
         * uses it for every later share.
         */
        ShareBaseBean mShareBaseBean = null;
        ShareEnum.PlatformType mPlatformType;

        @Override
        protected void onShare(ShareBaseBean shareBaseBean) {
            // Only pages of the app's own server may hand share content to the bridge.
            if (!isServerPage(currentUrl)) {
                return;
            }
            mShareBaseBean = shareBaseBean;
            // The listener set in shareCurrentPage is cleared before sharing to the remembered
            // platform.
            shareManager.getDialog().setListener(null);
            shareManager.shareDialogPlatform(mPlatformType);
        }

    }

    private boolean isServerPage(String pageUrl) {
        String host = Uri.parse(ApiConfig.serverUrl).getHost();
        return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    @Override
    public void onPlatformAction(final ShareEnum.ActionType action, ShareEnum.PlatformType type) {


        // The page is told about every action, including errors, before the toast for that action.
        JSCallHelper.pushShareInfo(webView, type.name(), action.name());

        switch (action) {
            case START:

                ToastUtils.show(getApplicationContext(), getString(R.string.share_start));

                break;
            case COMPLETE:

                // The completion toast depends on the platform; see showShareCompleteToast.
                showShareCompleteToast(type);

                break;
            case ERROR:

                ToastUtils.show(getApplicationContext(), getString(R.string.share_error));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_empty_data));
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_error_no_wx_client));
                break;

            default:
                break;
        }

    }

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType platformType) {

        ShareContent shareContent = new ShareContent();


        // Decoded on every call, even when the page supplies its own image link.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(
                WebPlayActivity.this.getResources(),
                R.drawable.ic_launcher);

        if (jsCallback.mShareBaseBean == null) {
            // 没有从JS获得到分享数据 ，使用默认内容
            if (!TextUtils.isEmpty(pageTitle)) {
                shareContent.setTitle(pageTitle);
            } else {
                // With no title from the page, a fixed string resource is used.
                shareContent.setTitle(getResources().getString(R.string.share_title));
            }
            shareContent.setText(getResources().getString(R.string.share_text));
            // Default shares point at the intent's starting url, not currentUrl.
            shareContent.setTitleUrl(url);
            shareContent.setUrl(url);
            shareContent.setImageData(defaultBitmap);
        } else {
            // 通过JS获得到分享数据 ，设置通过JS获得到内容
            shareContent.setTitle(jsCallback.mShareBaseBean.getTitle());
            shareContent.setText(jsCallback.mShareBaseBean.getDesc());
            shareContent.setTitleUrl(jsCallback.mShareBaseBean.getUrl());
            shareContent.setUrl(jsCallback.mShareBaseBean.getUrl());


            // 判断有无图片
            if (TextUtils.isEmpty(jsCallback.mShareBaseBean.getImgLink())) {
                shareContent.setImageData(defaultBitmap);
            } else {
                shareContent.setImageUrl(jsCallback.mShareBaseBean.getImgLink());
            }
        }

        // 设置来源名称和链接
        shareContent.setSite("乐玩盒子");
        shareContent.setSiteUrl("http://www.gameportal.example");

        return shareContent;
    }

    private void showShareCompleteToast(ShareEnum.PlatformType type) {


        // MORE shows no toast, COPY_LINK confirms the copy, and every other platform shows the
        // general share-success message.
        switch (type) {
            case MORE:

                break;
            case COPY_LINK:
                ToastUtils.show(getApplicationContext(), getString(R.string.copy_success));
                break;
            default:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_success));
                break;
        }

    }


}
