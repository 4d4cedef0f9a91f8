/*
 * Shows a topic's HTML body in a WebView and connects the page's JavaScript callbacks to native
 * actions: image viewing, inline video playback, offline video download and sharing. initWebView
 * must run first, after a subclass has set mActivity, mRootView and mTopicContentBean, because it
 * creates the WebView and the JSCallback that sharing and downloads depend on. A download starts
 * with a page click in onVideoDownloadClick, which fills the three quality URL fields, then goes
 * through an optional traffic warning and showDefiChoosePopup, and ends in offlineVideo. Sharing
 * goes from setShareUtils to a page round trip in onShare, then to getShareContent and
 * onPlatformAction. mVideoBean is the current video and is shared by all these flows; each click
 * overwrites it.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.Params;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.component.download.DownloadCallback;
import com.evvenix.component.download.DownloadController;
import com.evvenix.component.entity.DownloadTask;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.share.ShareDialog;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.ListDialogFragment;
import com.evvenix.support.lib.dialogs.ListDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.ui.WebViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class ContentDetail implements DownloadCallback, DialogButtonListener {
    /**
     * Request code for the mobile-data warning shown by onLimitNotWifiStart;
     * onPositiveButtonClicked handles it by starting the DownloadTask carried in the dialog's
     * Params.
     */
    private static final int DIALOG_DOWNLOAD_REQ = 100;
    protected LinearLayout mCommentEmptyLayout;
    protected ViewGroup mRootView;
    protected BaseActivity mActivity;
    protected WebView mWebView;
    protected ShareManager mShareManager;
    protected CommentActionListener mTopicContentListener = null;
    protected TextView mVideoSrc = null;
    /**
     * Supplies the HTML body, title, video list and image list that nearly every method here
     * reads, so it must be set before any of them runs.
     */
    protected TopicContentBean mTopicContentBean = null;
    /**
     * The video that download, playback and icon updates act on. It is set lazily by getVideoBean
     * and replaced by each video click in the page.
     */
    protected VideoBean mVideoBean;

    /**
     * Picks the first entry of the topic's video list the first time it is called and caches it.
     * It returns null if the list is null or empty, and it never overwrites a bean that is already
     * set.
     */
    public VideoBean getVideoBean() {
        if (mVideoBean == null) {
            ArrayList<VideoBean> videos = mTopicContentBean.getData().getVideos();
            if (videos != null && !videos.isEmpty()) {
                mVideoBean = videos.get(0);
            }
        }
        return mVideoBean;
    }

    /**
     * A non-null bean replaces the whole video list with just that one entry, so later lookups by
     * id in the list can only find it; passing null clears the field and leaves the list as it is.
     */
    public void setVideoBean(VideoBean videoBean) {
        mVideoBean = videoBean;
        if (mVideoBean != null) {
            mTopicContentBean.getData().getVideos().clear();
            mTopicContentBean.getData().getVideos().add(videoBean);
        }
    }

    public View getContentView() {
        return mRootView;
    }

    /**
     * Reads the text colours from the theme, sets up the WebView and its JavaScript bridge, and
     * loads the topic body with a CSS block appended that recolours the body text and elements
     * with the dynamicTopic class.
     */
    protected void initWebView() {
        final TypedArray themeArray = mActivity.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        int backgroundColor = mActivity.getResources().getColor(android.R.color.transparent);
        int bodyColor = themeArray.getColor(R.styleable.EvvenixTheme_t_3, R.color.t_3);
        int dynamicTopicColor = themeArray.getColor(R.styleable.EvvenixTheme_t_18, R.color.t_18);
        themeArray.recycle();

        mWebView = (WebView) mRootView.findViewById(R.id.webView);

        // The default user agent is read before it is replaced, so BitmapUtil.getUserAgent can
        // build the new value from it.
        String origUserAgent = mWebView.getSettings().getUserAgentString();
        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(BitmapUtil.getUserAgent(mActivity, origUserAgent));
        settings.setJavaScriptEnabled(true);
        // Network images are blocked while the page loads and unblocked in onPageFinished, so the
        // text renders before any pictures download.
        settings.setBlockNetworkImage(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(backgroundColor);

        // The bridge is exposed to the page's scripts as "androidInterface"; the page's calls into
        // it reach the JSCallback overrides below.
        mJSCallback = new JSCallback();
        mWebView.addJavascriptInterface(mJSCallback, "androidInterface");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page tries to open is handed to the app's data manager instead,
                // and returning true stops the WebView from navigating on its own; while the
                // activity is finishing the link is simply dropped.
                if (!mActivity.isFinishing()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    AppContext.getInstance().getDataManager().openAlt(BaseActivity.getCurrentActivity(),
                            2, bundle);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mActivity.isFinishing()) {
                    // The page has loaded, so images are allowed and the page is told whether the
                    // current video is already downloaded.
                    view.getSettings().setBlockNetworkImage(false);
                    changeDownloadIcon();
                }

            }
        });
        // The body is loaded with a null base URL and UTF-8 encoding; the style block is appended
        // after the content, so its rules come last in the document.
        String data = mTopicContentBean.getData().getContent() + colorStyle(bodyColor, dynamicTopicColor);
        mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * Removes the WebView's children, destroys it and sets the field to null, so a second call
     * does nothing.
     */
    public void releaseWebView() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    private String colorStyle(int bodyColor, int dynamicTopicColor) {
        // Integer.toHexString gives the ARGB value, and substring(2) drops the two alpha digits,
        // so 0xFF333333 becomes "ff333333" and then "#333333".
        String bodyColorHex = "#" + Integer.toHexString(bodyColor).substring(2);
        String dynamicTopicColorHex = "#" + Integer.toHexString(dynamicTopicColor).substring(2);
        StringBuilder colorStyle = new StringBuilder();
        colorStyle.append("<style type='text/css'> body{")
                .append("color: ").append(bodyColorHex).append(";}")
                .append(".dynamicTopic{color:").append(dynamicTopicColorHex).append("}")
                .append("</style>");
        return colorStyle.toString();
    }

    private String test() {
        AssetManager assetManager = mActivity.getAssets();
        BufferedReader bf = null;
        StringBuffer buffer = new StringBuffer();
        try {
            InputStream is = assetManager
                    .open(new StringBuffer().append("new").append(".html").toString());
            bf = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line = null;
            while ((line = bf.readLine()) != null) {
                buffer.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();

    }

    // 分享相关代码
    private JSCallback mJSCallback;

    /**
     * Clears the retry flag for a new share and sets up the platform listener. mJSCallback must
     * already exist, which means initWebView has to have run.
     */
    public void setShareUtils() {
        mIsShareRetried = false;
        mShareManager.getDialog().setListener(new ShareDialog.PlatformListener() {
            @Override
            public void onPlatformSelected(ShareEnum.PlatformType platformType) {
                // The chosen platform is stored on the callback because the page answers
                // asynchronously, and onShare needs to know which platform to share to once the
                // share data arrives.
                mJSCallback.mPlatformType = platformType;
                JSCallHelper.fetchShareInfo(mWebView, platformType.name());
            }
        });
    }

    /**
     * Receives the page's JavaScript events through JSCallHelper and maps each one to a native
     * action on the enclosing instance.
     */
    private class JSCallback extends JSCallHelper {

        ShareEnum.PlatformType mPlatformType;
        /**
         * Share data the page returned, read by getShareContent. While it is null, getShareContent
         * falls back to the default title, text and link.
         */
        ShareBaseBean mShareBaseBean = null;

        @Override
        protected void onShare(ShareBaseBean shareBean) {
            mShareBaseBean = shareBean;
            // The platform listener is removed before sharing, so the dialog does not start
            // another page round trip while this share is in progress.
            mShareManager.getDialog().setListener(null);
            mShareManager.shareDialogPlatform(mPlatformType);
        }

        /**
         * Ignores clicks whose JSON has no url and otherwise opens the image pager at that image.
         */
        @Override
        protected void onImageClick(JSONObject dataJson) {
            String url = dataJson.getString("url");

            if (!TextUtils.isEmpty(url)) {
                onJsImageClick(url);
            }
        }

        /**
         * The page reports a video's y position and a reference height. The code maps that
         * position to on-screen pixels and tells the listener where to place the player.
         */
        @Override
        protected void onVideoClick(JSONObject dataJson) {
            Log.i(tag, "onVideoClick:" + dataJson);
            // 视频位置
            double height = 0;
            double y = 0;
            try {
                height = dataJson.getDoubleValue("height");
                y = dataJson.getDoubleValue("y");
            } catch (Exception e) {
                return;
            }
            // Zero, negative or unparsable values give no usable position, so nothing is played.
            if (height <= 0 || y <= 0) {
                return;
            }
            final double scrollHeight = height;
            final double videoY = y;
            String videoId = dataJson.getString("dataId");
            mVideoBean = findVideoBean(videoId, mTopicContentBean.getData().getVideos());
            if (mVideoBean != null) {
                if (mTopicContentListener != null) {
                    mTopicContentListener.onVideoInit(mVideoBean,
                            mTopicContentBean.getData().getTitle());
                }
                // Scales the page coordinate to the WebView's height; for example y=500,
                // height=2000 and a WebView 1000 px tall give ceil(500*1000/2000)=250 px.
                final int offset = (int) Math.ceil(videoY * mWebView.getHeight() / scrollHeight);
                // The screen position is read in a posted Runnable, so getLocationInWindow runs on
                // the UI thread after any layout work already queued.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        mWebView.getLocationInWindow(location);
                        int top = location[1];
                        // When the video is already downloaded, the reported top is moved up by 30
                        // dp.
                        if (mVideoBean != null && DownloadController.INSTANCE.isDownloaded(
                                mVideoBean.getId())) {
                            top -= DisplayUtil.dip2px((Context) mActivity, 30);
                        }
                        if (mTopicContentListener != null) {
                            mTopicContentListener.onPlayClick((top + offset));
                        }
                    }
                });
            }

        }

        /**
         * Finds the clicked video, or falls back to the first one. It checks the network and
         * whether the video is already downloaded, works out a URL for each quality, and then
         * either lists the qualities on Wi-Fi or asks before using mobile data.
         */
        @Override
        protected void onVideoDownloadClick(JSONObject dataJson) {
            String videoId = dataJson.getString("dataId");
            mVideoBean = findVideoBean(videoId, mTopicContentBean.getData().getVideos());
            if (mVideoBean == null) {
                mVideoBean = getVideoBean();
                if (mVideoBean == null) {
                    return;
                }

            }
            // With no network, it shows a toast and stops before any URL work is done.
            if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                ToastUtils.show(mActivity, "网络连接异常，请检查您的网络连接");
                return;
            }
            if (DownloadController.INSTANCE.isDownloaded(mVideoBean.getId())) {
                ToastUtils.show(mActivity, "该视频已经在离线列表中了");
                return;
            }
            // All three URLs are reset first, so a quality left from a previously clicked video
            // cannot show up in the quality list.
            shd_url = "";
            hd_url = "";
            sd_url = "";
            // For each quality, the direct URL is used if present; otherwise
            // FileSizeUtils.createConcatFile is asked to build a concat file from the multi-part
            // MP4 list, and its path is used if it is not empty.
            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getSd())) {
                sd_url = mVideoBean.getVideo_urls().getSd();
            } else {
                String url = FileSizeUtils.createConcatFile(mVideoBean.getVideo_urls().getMulti_mp4_sd(),
                        "sh", mVideoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(url)) {
                    sd_url = url;
                }
            }

            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getHd())) {
                hd_url = mVideoBean.getVideo_urls().getHd();
            } else {
                String url = FileSizeUtils.createConcatFile(mVideoBean.getVideo_urls().getMulti_mp4_hd(),
                        "hd", mVideoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(url)) {
                    hd_url = url;
                }
            }

            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getShd())) {
                shd_url = mVideoBean.getVideo_urls().getShd();
            } else {
                String url = FileSizeUtils.createConcatFile(mVideoBean.getVideo_urls().getMulti_mp4_shd(),
                        "shd", mVideoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(url)) {
                    shd_url = url;
                }
            }
            // If no quality produced a URL, the user is told the address is empty, and no dialog
            // is shown.
            if (TextUtils.isEmpty(shd_url)
                    && TextUtils.isEmpty(hd_url)
                    && TextUtils.isEmpty(sd_url)) {
                ToastUtils.show(mActivity, "该视频地址为空");
                return;
            }
            if (NetworkUtil.isWifi(mActivity)) {
                showDefiChoosePopup();
            } else {
                // Request code 1003 is routed back through onPositiveButtonClicked to
                // showDefiChoosePopup once the user accepts the mobile-data use.
                final int requestCode = 1003;
                int positive = R.string.positive_button;
                int negative = R.string.negative_button;
                int title = R.string.dialog_tip_title;
                String message = "在非wifi环境下载视频，会耗费您一定流量，是否继续？";
                SimpleDialogFragment.Builder builder = (SimpleDialogFragment.Builder) SimpleDialogFragment
                        .create(mActivity, mActivity.getSupportFragmentManager()).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positive)
                        .setNegativeButton(negative)
                        .setRequestCode(requestCode);
                SimpleDialogFragment simpleDialogFragment = builder.build();
                simpleDialogFragment.setButtonListener(ContentDetail.this);
                builder.show(simpleDialogFragment);
            }
        }

        @Override
        protected void onVideoSourceClick(JSONObject dataJson) {
            String videoId = dataJson.getString("dataId");
            mVideoBean = findVideoBean(videoId, mTopicContentBean.getData().getVideos());
            if (mVideoBean != null) {
                String source_url = mVideoBean.getSource_url();
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", source_url);
                intent.putExtra("VIEWTEMPLET_PARAM_TITLE", mVideoBean.getTitle());
                ActivityNavigator.startActivity(mActivity, intent);
            }

        }

    }

    /**
     * Handles the two confirmation dialogs opened in this class: DIALOG_DOWNLOAD_REQ starts the
     * DownloadTask stored in the dialog's Params, and 1003 goes on to the quality list.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Params extra) {
        switch (requestCode) {
        case DIALOG_DOWNLOAD_REQ:
            DownloadController.INSTANCE.startDownload((DownloadTask) extra.obj, this, true);
            break;
        case 1003:
            showDefiChoosePopup();
            break;
        default:
            break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params extra) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params extra) {

    }

    /**
     * Sends the page a JSON string such as {"videoId":"v1","downloaded":"true"} through its
     * checkVideoDown function; the flag is the string "true" or "false", not a boolean. It does
     * nothing while no video is selected.
     */
    public void changeDownloadIcon() {
        if (mVideoBean != null) {
            JSONObject videoJson = new JSONObject();
            videoJson.put("videoId", mVideoBean.getId());
            if (DownloadController.INSTANCE.isDownloaded(mVideoBean.getId())) {
                videoJson.put("downloaded", "true");
            } else {
                videoJson.put("downloaded", "false");
            }
            mWebView.loadUrl("javascript:checkVideoDown('" + videoJson.toJSONString() + "')");
        }
    }

    /**
     * The three quality URLs resolved by onVideoDownloadClick and read by showDefiChoosePopup and
     * its item handler; an empty string means that quality is not available.
     */
    private String shd_url = "";
    private String hd_url = "";
    private String sd_url = "";
    private String tag = "ContentDetail";

    /**
     * Lists only the qualities that have a URL, in the order super HD, HD, SD. It returns without
     * a dialog if there are none, so the list indexes always match the dialog rows.
     */
    public void showDefiChoosePopup() {
        final List<String> list = new ArrayList<String>();
        String[] strings = new String[] {};
        if (shd_url != null && !shd_url.equals("")) {
            list.add("超清下载");
        }

        if (hd_url != null && !hd_url.equals("")) {
            list.add("高清下载");
        }

        if (sd_url != null && !sd_url.equals("")) {
            list.add("标清下载");
        }

        if (list.size() == 0) {
            return;
        }

        ListDialogFragment.create(mActivity, mActivity.getSupportFragmentManager())
                .setItems(list.toArray(strings))
                .setTitle(R.string.dialog_video_download_tips)
                .setNegativeButton(R.string.negative_button)
                .setListener(new ListDialogListener() {

                    // `which` is an index into the filtered list, so the label is matched rather
                    // than the index; for example, with only HD and SD available, which=0 is HD.
                    // The chosen URL, quality tag and size string are passed to offlineVideo.
                    @Override
                    public void onItemClick(String tag, int which, int requestCode) {
                        String url = "", id = "", quality = "", size = "";
                        if ("超清下载".equals(list.get(which))) {
                            url = shd_url;
                            id = mVideoBean.getId() + "_shd";
                            quality = "shd";
                            size = mVideoBean.getVideo_sizes().getShd();

                        } else if ("高清下载".equals(list.get(which))) {
                            url = hd_url;
                            id = mVideoBean.getId() + "_hd";
                            quality = "hd";
                            size = mVideoBean.getVideo_sizes().getHd();
                        } else if ("标清下载".equals(list.get(which))) {
                            url = sd_url;
                            id = mVideoBean.getId() + "_sd";
                            quality = "sd";
                            size = mVideoBean.getVideo_sizes().getSd();
                        }
                        offlineVideo(url, id, size, quality);
                    }

                    public void onDismiss(int requestCode) {
                    }

                }).show();

    }

    // 离线视频
    public void offlineVideo(String url, String id, String size, String quality) {
        // Builds a DownloadTask for the current video and queues and starts it. An empty URL only
        // shows a failure toast, and nothing happens at all while mVideoBean is null.
        if (mVideoBean != null) {
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(mActivity, "该文件下载失效，请稍后重试或通过意见反馈联系我们。");
                return;
            }
            final DownloadTask task = new DownloadTask();
            task.title = mTopicContentBean.getData().getTitle();
            task.setVideoId(mVideoBean.getId());
            if (!TextUtils.isEmpty(quality)) {
                task.setQuality(quality);
            }
            // The type is chosen from the first substring that matches: a URL containing both
            // "m3u8" and "mp4" gets type 1, and a URL matching none of the three checks keeps the
            // DownloadTask default.
            if (url.contains("m3u8")) {
                task.videoType = 1;
            } else if (url.contains("mp4")) {
                task.videoType = 0;
            } else if (url.contains(AppConfig.rootDir)) {
                task.videoType = 2;
            }
            // The size string from the video metadata is parsed, so "1048576" becomes 1048576. An
            // empty or non-numeric string leaves 0, and in that case no file size is set on the
            // task.
            int videoSize = 0;
            try {
                if (!TextUtils.isEmpty(size)) {
                    videoSize = Integer.parseInt(size);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (videoSize != 0) {
                task.setFileSize(videoSize);
            }
            task.url = url;
            task.imageUrl = mVideoBean.getImage_url();
            task.sourceType = 2;

            // The task is added and started on the UI thread; if this method is already running
            // there, runOnUiThread runs the block at once.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadController.INSTANCE.addTask(task);
                    DownloadController.INSTANCE.startDownload(task, ContentDetail.this,
                            true);
                }
            });
            // Updates the page's download icon and the listener's download bar, then confirms to
            // the user that the video is saved offline.
            changeDownloadIcon();
            if (mTopicContentListener != null) {
                mTopicContentListener.onVideoDownloadBarChanged();
            }
            ToastUtils.show(mActivity, "视频已离线，请到离线列表查看");
        }

    }

    /**
     * Returns the last list entry whose id equals videoId, or null when the list or id is null or
     * nothing matches.
     */
    protected VideoBean findVideoBean(String videoId, ArrayList<VideoBean> list) {
        VideoBean bean = null;
        if (list != null && videoId != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                bean = videoId.equals(list.get(i).getId()) ? list.get(i) : bean;
            }
        }
        return bean;
    }

    /**
     * Shows the video source line only when the current video's source_site matches the given site
     * name. The text is the source label followed by the site name, and a tap opens the video's
     * app URL when one exists.
     */
    protected void addAipaiTag() {
        mVideoBean = getVideoBean();
        // 如果该视频是爱拍视频，显示tag，并设置跳转
        if (mVideoSrc != null && mVideoBean != null
                && "爱拍".equals(mVideoBean.getSource_site())) {

            String videoSrc = mActivity.getString(R.string.video_src);
            String aiPai = mActivity.getString(R.string.aipai);
            final TypedArray themeArray = mActivity.obtainStyledAttributes(null,
                    R.styleable.EvvenixTheme);
            int t5 = themeArray.getColor(R.styleable.EvvenixTheme_t_5, R.color.t_5);
            themeArray.recycle();
            SpannableString aiPaiSpan = new SpannableString(videoSrc + aiPai);
            ForegroundColorSpan span = new ForegroundColorSpan(t5);
            // Only the site-name part is coloured: with a label of 5 characters and a total of 7,
            // characters 5 to 6 get the theme colour.
            aiPaiSpan.setSpan(span, videoSrc.length(), aiPaiSpan.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mVideoSrc.setVisibility(View.VISIBLE);
            mVideoSrc.setText(aiPaiSpan);
            final String aiPaiAppUrl = mVideoBean.getAipai_app_url();
            if (!TextUtils.isEmpty(aiPaiAppUrl)) {
                mVideoSrc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", aiPaiAppUrl);
                        ActivityNavigator.startActivity(mActivity, intent);
                    }
                });
            }

        }

    }

    /**
     * Opens the image pager over all of the topic's images, starting at the clicked one; for
     * example, urls [a, b, c] and a click on b start at position 1.
     */
    protected void onJsImageClick(String url) {
        int current = -1;
        ArrayList<String> urls = mTopicContentBean.getData().getImage_urls();
        if (url != null && urls != null && !urls.isEmpty()) {
            ArrayList<UrlsBean> urlsBeans = new ArrayList<UrlsBean>();
            for (int i = 0; i < urls.size(); i++) {
                UrlsBean bean = new UrlsBean();
                bean.setUrl(urls.get(i));
                urlsBeans.add(bean);
                if (url.equals(urls.get(i))) {
                    current = i;
                }
            }
            // An image that is not in the topic's list opens nothing, so the pager always starts
            // on a valid index.
            if (current != -1) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("key_urls", urlsBeans);
                bundle.putInt("key_current_pos", current);
                ActivityNavigator.startActivity(mActivity, ImagePagerActivity.class, bundle);
            }
        }
    }

    /**
     * Set after the single retry without an image for WeChat shares, so a second error only shows
     * a message; setShareUtils clears it again.
     */
    private boolean mIsShareRetried = false;

    /**
     * Called by the download controller when a download would use mobile data. The dialog carries
     * the task in its Params, so the positive button can start that exact task.
     */
    @Override
    public void onLimitNotWifiStart(DownloadTask task) {
        final int requestCode = DIALOG_DOWNLOAD_REQ;
        int positive = R.string.positive_button;
        int negative = R.string.negative_button;
        int title = R.string.dialog_tip_title;
        String message = "您现在使用的是运营商网络，继续下载可能会产生超额的流量费";
        ((SimpleDialogFragment.Builder) ((SimpleDialogFragment.Builder)
                SimpleDialogFragment.create(mActivity, mActivity.getSupportFragmentManager())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positive)
                        .setRequestCode(requestCode))
                .setParams(new Params(task)))
                .setNegativeButton(negative)
                .show();
    }

    @Override
    public void onLimitNotWifiAllStart() {

    }

    /**
     * The download controller reports low storage here, and the only response is a toast.
     */
    @Override
    public void onLimitStorageLow(DownloadTask task) {
        ToastUtils.show(mActivity, "存储空间不足");
    }

    @Override
    public void onLimitNetworkDisconnect(DownloadTask task) {
        ToastUtils.show(mActivity, mActivity.getString(R.string.NETWORK_NOT_CONNECTED));
    }

    /**
     * Builds the share payload. It uses the page's share data when there is any, otherwise a
     * default title, text, link and launcher icon. The launcher icon is also used when the page
     * gives no image link.
     */
    public ShareContent getShareContent(ShareEnum.PlatformType platformType) {
        ShareContent shareContent = new ShareContent();
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                R.drawable.ic_launcher);

        if (mJSCallback.mShareBaseBean == null) {
            shareContent.setTitle(mActivity.getResources().getString(R.string.share_title));
            shareContent.setText(mActivity.getResources().getString(R.string.share_text));
            shareContent.setTitleUrl("http://www.app.example");
            shareContent.setUrl("http://www.app.example");
            shareContent.setImageData(bitmap);
        } else {
            shareContent.setTitle(mJSCallback.mShareBaseBean.getTitle());
            shareContent.setText(mJSCallback.mShareBaseBean.getDesc());
            shareContent.setTitleUrl(mJSCallback.mShareBaseBean.getUrl());
            shareContent.setUrl(mJSCallback.mShareBaseBean.getUrl());
            if (TextUtils.isEmpty(mJSCallback.mShareBaseBean.getImgLink())) {
                shareContent.setImageData(bitmap);
            } else {
                shareContent.setImageUrl(mJSCallback.mShareBaseBean.getImgLink());
            }
            // Sina Weibo gets the title, link and an app-name hashtag in one text, and its url and
            // titleUrl are cleared, so the link is carried only inside the text.
            if (platformType == ShareEnum.PlatformType.SINA_WEIBO) {
                String app_name = mActivity.getResources().getString(R.string.app_name);
                StringBuffer buffer = new StringBuffer();
                buffer.append(mJSCallback.mShareBaseBean.getTitle()).append(" ").append
                        (mJSCallback.mShareBaseBean.getUrl()).append("（#分享自")
                        .append(app_name).append("#）");
                shareContent.setText(buffer.toString());// 分享内容
                shareContent.setUrl("");
                shareContent.setTitleUrl("");
            }
        }
        shareContent.setSite("掌游宝");
        // The site URL is set for every platform except Sina Weibo.
        if (platformType != ShareEnum.PlatformType.SINA_WEIBO) {
            shareContent.setSiteUrl("http://www.app.example");
        }
        return shareContent;
    }

    /**
     * Retries WeChat friend and moments shares once, after clearing the image link so
     * getShareContent falls back to the launcher bitmap. Other platforms show the share error
     * straight away.
     */
    private void shareRetry(ShareEnum.PlatformType platformType) {
        if (platformType == ShareEnum.PlatformType.WX_FRIEND || platformType == ShareEnum
                .PlatformType.WX_MOMENTS) {
            // 微信分享失败时去掉图片后重试
            mIsShareRetried = true;
            if (mJSCallback.mShareBaseBean != null) {
                mJSCallback.mShareBaseBean.setImgLink("");
            }
            mShareManager.shareDialogPlatform(platformType);
        } else {
            ToastUtils.show(mActivity, mActivity.getString(R.string.share_error));
        }
    }

    /**
     * Receives the share result for a platform. Every action is first reported to the page with
     * the platform and action names, and then a toast, a retry or nothing follows, depending on
     * the action.
     */
    public void onPlatformAction(ShareEnum.ActionType actionType,
                                  ShareEnum.PlatformType platformType) {
        JSCallHelper.pushShareInfo(mWebView, platformType.name(), actionType.name());
        switch (actionType) {
            case START:// 开始平台分享
                ToastUtils.show(mActivity, mActivity.getString(R.string.share_start));
                break;
            case COMPLETE:// 完成平台分享
                shareComplete(platformType);
                break;
            case ERROR:// 平台分享出现错误
                // Only the first error can trigger shareRetry; after the retry has set the flag,
                // later errors just show the error message.
                if (mIsShareRetried) {
                    ToastUtils.show(mActivity, mActivity.getString(R.string.share_error));
                } else {
                    shareRetry(platformType);
                }
                break;
            case ERROR_EMPYT_PLATFORM:// 未选中分享平台
                ToastUtils.show(mActivity,
                        mActivity.getString(R.string.share_empty_platform));
                break;
            case ERROR_EMPTY_SHARE_DATA:// 未设置分享内容
                ToastUtils.show(mActivity,
                        mActivity.getString(R.string.share_empty_data));
                break;
            case ERROR_NO_WX_CLIENT:// 未安装微信客户端
                ToastUtils.show(mActivity,
                        mActivity.getString(R.string.share_error_no_wx_client));
                break;
            default:
                break;
        }
    }

    /**
     * Copy-link shows a copy message, MORE shows nothing, and every other platform shows the share
     * success message.
     */
    private void shareComplete(ShareEnum.PlatformType platformType) {
        switch (platformType) {
            case COPY_LINK:
                ToastUtils.show(mActivity, mActivity.getString(R.string.copy_success));
                break;
            case MORE:
                break;
            default:
                ToastUtils.show(mActivity, mActivity.getString(R.string.share_success));
                break;

        }
    }

}
