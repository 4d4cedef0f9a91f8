/*
 * Connects page script and native code in both directions. The static methods run page functions
 * by loading javascript: URLs into the WebView. Each @JavascriptInterface method parses its JSON
 * argument on the thread the WebView calls it on, then posts the matching protected hook to the
 * main looper. A subclass overrides only the hooks it needs; they do nothing by default.
 */
package com.evvenix.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.ShareBaseBean;

/**
 * 网页与客户端的JS桥，以"androidInterface"的名字加到WebView上。
 * 网页调用 androidInterface.shareInfo/imageClick/videoClick/videoDownloadClick/videoSourceClick(json)，
 * 客户端调用网页的 fetchShareInfo(platform) 和 pushShareInfo(platform, action)。
 * 回调都在主线程执行。
 */
public class JSCallHelper {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread. The WebView calls
     * interface methods on its own background thread, not the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 请网页提供分享内容，网页再调用shareInfo把内容交回来
     */
    public static void fetchShareInfo(WebView webView, String platform) {
        // loadUrl with a javascript: URL evaluates the call in the page's current document. The
        // value is inserted as written, between single quotes.
        webView.loadUrl("javascript:fetchShareInfo('" + platform + "')");
    }

    /**
     * 告诉网页分享的进展
     */
    public static void pushShareInfo(WebView webView, String platform, String action) {
        // Example: platform "sms" and action "start" give javascript:pushShareInfo('sms','start').
        webView.loadUrl("javascript:pushShareInfo('" + platform + "','" + action + "')");
    }

    @JavascriptInterface
    public void shareInfo(String json) {
        // Parsed on the bridge thread before posting, so malformed JSON throws here and no hook is
        // posted. The final bean is captured by the runnable.
        final ShareBaseBean bean = JSON.parseObject(json, ShareBaseBean.class);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onShare(bean);
            }
        });
    }

    @JavascriptInterface
    public void imageClick(String json) {
        // Same pattern as shareInfo, but the data stays a generic JSONObject, so the hook reads
        // whatever keys the page sent.
        final JSONObject data = JSON.parseObject(json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onImageClick(data);
            }
        });
    }

    @JavascriptInterface
    public void videoClick(String json) {
        final JSONObject data = JSON.parseObject(json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onVideoClick(data);
            }
        });
    }

    @JavascriptInterface
    public void videoDownloadClick(String json) {
        final JSONObject data = JSON.parseObject(json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onVideoDownloadClick(data);
            }
        });
    }

    @JavascriptInterface
    public void videoSourceClick(String json) {
        final JSONObject data = JSON.parseObject(json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onVideoSourceClick(data);
            }
        });
    }

    /**
     * Main-thread hooks, empty here; a subclass overrides the ones its page uses.
     */
    protected void onShare(ShareBaseBean shareBean) {
    }

    protected void onImageClick(JSONObject dataJson) {
    }

    protected void onVideoClick(JSONObject dataJson) {
    }

    protected void onVideoDownloadClick(JSONObject dataJson) {
    }

    protected void onVideoSourceClick(JSONObject dataJson) {
    }
}
