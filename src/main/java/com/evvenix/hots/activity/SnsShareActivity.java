/*
 * Lets the user edit and send one piece of content, passed in Intent extras, to QQ Zone, Tencent
 * Weibo or Sina Weibo, with the target chosen by the channel extra. onCreate reads the extras, and
 * if channel or title is missing it shows a toast and quits. Otherwise initViews fills in the
 * editor, the image preview and the word counter. The send button calls one shareTo method, chosen
 * by channel. That method builds the platform's ShareParams, starts the share with
 * platformListener, shows the loading dialog and reports the share on a TaskExecutor worker.
 * shareToWechatMoments is a separate public variant that takes all of its content as arguments and
 * uses its own listener.
 */
package com.evvenix.hots.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.task.TaskExecutor;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.ImageLoader;
import com.evvenix.base.ImageLoader.ImageLoadCallback;
import com.evvenix.hots.R;
import com.evvenix.net.ApiClient;
import com.evvenix.share.ShareActivity;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 分享处理
 */
public class SnsShareActivity extends ShareActivity {
    /**
     * Put in front of the prefilled Weibo text, and appended after the title for QQ Zone.
     */
    public static final String SHARE_TAG = "#分享自风暴英雄掌游宝##CF#";
    /**
     * Base for heroplay links; shareId is appended directly with no separator.
     */
    public static final String PLAY_SHARE_URL = "http://cf.gameportal.example/mobiles/play_shareout/";

    // 最大微博字数
    private static final int MAX_TEXT_LENGTH = 140;

    /** Id主体 */
    private String shareId = "";

    /** 用户id */
    private String userId = "";

    /** 微博内容 */
    private EditText contentEdit;

    /** 微博内容剩余量提示 */
    private TextView wordCountView;

    // title,text,picUrl or picPath,videoUrl,channel
    private String shareTitle = null;
    private String shareDesc = null;
    private String picUrl = null;
    private String picPath = null;
    private String videoUrl = null;
    private String channel = null;
    /**
     * Only "talent" and "heroplay" change the text and link; null or any other value gets the
     * default article text and article link.
     */
    private String shareType;

    /**
     * Static, so one loader is shared by every instance of this activity.
     */
    private static ImageLoader imageLoader = new ImageLoader();
    private ImageLoadCallback imageCallback = new DefaultImageCallback();

    /**
     * Created in initViews. The null checks before show and dismiss cover the case where onCreate
     * returned before initViews ran.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sns_share);

        // All content comes from these SNS_INTENT_* extras, and any extra that is absent reads as
        // null.
        Bundle bundle = getIntent().getExtras();

        shareId = bundle.getString("SNS_INTENT_ID");
        shareType = bundle.getString("SNS_INTENT_TYPE"); // 获取分享类型
        shareTitle = bundle.getString("SNS_INTENT_TITLE");
        shareDesc = bundle.getString("SNS_INTENT_DESC");
        picUrl = bundle.getString("SNS_INTENT_PICURL");
        videoUrl = bundle.getString("SNS_INTENT_VIDEOURL");
        channel = bundle.getString("SNS_INTENT_CHANNEL");
        userId = bundle.getString("SNS_INTENT_USERID");
        picPath = bundle.getString("SNS_INTENT_PICPATH");

        // finish() does not stop onCreate, so return here; initViews needs a non-null channel.
        if (channel == null || shareTitle == null) {
            // Channel and title are the only extras that must be present; the description,
            // pictures, video, user id and type may all be null.
            ToastUtils.show(SnsShareActivity.this, "不支持该文章的分享");
            finish();
            return;
        }

        initViews();
    }

    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
    }

    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);
    }

    /**
     * Needs a non-null channel, which onCreate guarantees. The text watcher is added before
     * wordCountView is looked up. This works because the text first changes at the setText calls
     * further down, and by then the counter view is set.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);

        TextView banner_titel = (TextView) findViewById(R.id.banner_title);
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A channel other than these three makes the send button do nothing.
                if (channel.equals("qzone")) {
                    // 分享到QQ空间的代码
                    shareToQzone();
                } else if (channel.equals("tencentweibo")) {
                    // 分享到腾讯微博的代码
                    shareToTencentWeibo();
                } else if (channel.equals("weibo")) {
                    // 分享到新浪微博的代码
                    shareToSinaWeibo();
                }

            }
        });

        // 图片内容
        ImageView picView = (ImageView) findViewById(R.id.sns_pic);
        // For the preview, a remote URL wins over a local path when both are given, and the view
        // is hidden when there is neither. The shareTo methods use the opposite order.
        if (picUrl != null) {
            picView.setVisibility(View.VISIBLE);
            imageLoader.display(picView, picUrl, imageCallback);
        } else if (picPath != null) {
            picView.setVisibility(View.VISIBLE);
            picView.setImageBitmap(BitmapFactory.decodeFile(picPath));
        } else {
            picView.setVisibility(View.GONE);
        }

        // 微博输入框
        contentEdit = (EditText) findViewById(R.id.sns_content_et);
        contentEdit.setHint("分享:" + shareTitle);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateWordCount();
            }
        });

        // 文本长度
        contentEdit.setSelection(contentEdit.length());
        wordCountView = (TextView) findViewById(R.id.sns_share_left_count);
        updateWordCount();

        // 添加分享内容
        String playerUrl = "http://hots.gameportal.example/mobiles/shareout/" + shareId;
        // Default text is the tag, the title inside 《》, the description, a space and the article
        // link. For example, title A and description B give SHARE_TAG + "《A》B " + link. "talent"
        // drops the title and points to the site home. "heroplay" uses PLAY_SHARE_URL with no
        // space before it.
        String follow = SHARE_TAG + "《" + shareTitle + "》" + shareDesc + " "
                + playerUrl;
        if (shareType != null && shareType.equals("talent")) {
            follow = SHARE_TAG + shareDesc + " 更多精彩尽在风暴英雄掌游宝" + "http://www.gameportal.example/";
        } else if (shareType != null && shareType.equals("heroplay")) {
            follow = SHARE_TAG + shareDesc + PLAY_SHARE_URL + this.shareId;
        }

        // Only the two Weibo channels get prefilled text. QQ Zone shows just the hint, because
        // there the editor text is sent as the comment, while the title and link go in fields of
        // their own.
        if (channel.equals("qzone")) {
            banner_titel.setText("分享到QQ空间");
        } else if (channel.equals("tencentweibo")) {
            banner_titel.setText("分享到腾讯微博");
            contentEdit.setText(follow);
        } else if (channel.equals("weibo")) {
            banner_titel.setText("分享到新浪微博");
            contentEdit.setText(follow);
        } else {
            banner_titel.setText("分享");
        }

    }

    /** 分享到QQ空间 */
    private void shareToQzone() {
        // The editor text is trimmed and becomes the QZone comment; blank input leaves the comment
        // empty.
        String comment = "";
        if (contentEdit != null && contentEdit.getText() != null
                && !"".equals(contentEdit.getText().toString().trim())) {
            comment = contentEdit.getText().toString().trim();
        }
        String title = "";
        String text = "";
        String sitUrl = "http://www.gameportal.example/";

        if (shareTitle != null) {
            title = shareTitle + SHARE_TAG;
        }
        if (shareDesc != null) {
            text = shareDesc;
        }
        if (videoUrl != null) {
            String video = videoUrl;
        }
        // Link choice: the site home by default, the article link when shareId is non-empty, and
        // PLAY_SHARE_URL plus shareId for heroplay, which overrides both.
        if (shareId != null && !shareId.equals("")) {
            sitUrl = "http://hots.gameportal.example/mobiles/shareout/" + shareId;
        }
        if (shareType != null && shareType.equals("heroplay")) {
            sitUrl = PLAY_SHARE_URL + shareId;
        }

        // This activity calls initSDK only here, at send time, not in onCreate.
        ShareSDK.initSDK(this);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.title = title;
        sp.titleUrl = sitUrl;
        sp.text = text;
        sp.comment = comment;

        // A local file wins over a URL, which is the reverse of the preview order in initViews.
        if (picPath != null) {
            sp.imagePath = picPath;
        } else if (picUrl != null) {
            sp.imageUrl = picUrl;
        }

        Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
        qzone.setPlatformActionListener(platformListener); // 设置分享事件回调
        // share returns before the result is known. The outcome reaches platformListener, which
        // dismisses the loading dialog shown below.
        qzone.share(sp);

        hideSoftKeyboard();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The share is reported to the server as soon as it starts, whatever result the platform
        // later sends.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                ApiClient.reportShare(shareId,
                        userId, "qzone");

            }
        });

    }

    /**
     * Uses the window token of the view that currently has focus to hide the soft keyboard.
     */
    private void hideSoftKeyboard() {
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Counts characters with codes 1 to 126 as half and every other char, including codes 0 and
     * 127, as one, then rounds half up. For example, "ab" gives 1, "abc" gives 1.5 which rounds to
     * 2, and "ab中" gives 2. A character outside the BMP is two UTF-16 chars, so it counts as 2.
     */
    private long countChars(CharSequence s) {
        double count = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch > 0 && ch < 127) {
                count += 0.5;
            } else {
                count += 1;
            }
        }
        return Math.round(count);
    }

    /** 更新剩余字数提示 */
    private void updateWordCount() {
        // Shows 140 minus the weighted count. The number goes negative past the limit; for
        // example, 150 full-width characters show -10. Nothing here stops the user from sending.
        wordCountView.setText(String.valueOf(MAX_TEXT_LENGTH - getCharCount()));
    }

    /** 输入内容的字数，ASCII字符按半个计算 */
    private long getCharCount() {
        return countChars(contentEdit.getText().toString());
    }

    /**
     * Works without this activity's views, since all content comes from the parameters. context
     * must be an Activity, because the listener casts it in order to call runOnUiThread. shareType
     * 2 matches ShareSDK's image share type and 4 its web page type.
     */
    public void shareToWechatMoments(final Context context,
            boolean isImageShare, String title, String text,
            String url, String imageAddress) {
        ShareSDK.initSDK(context);
        WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
        wechatMoments.title = title;
        wechatMoments.text = text;
        if (isImageShare) {
            wechatMoments.shareType = 2;
        } else {
            wechatMoments.shareType = 4;
        }
        wechatMoments.url = url;
        // An existing local file is used as the image. Otherwise a web-page share gets the
        // launcher icon as its image data, and an image share gets no image.
        if (imageAddress != null && !imageAddress.equals("")
                && new File(imageAddress).exists()) {
            wechatMoments.imagePath = imageAddress;
        } else {
            if (!isImageShare) {
                wechatMoments.imageData = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher);

            }
        }

        Platform wechatMomentsPlatform = ShareSDK.getPlatform(context,
                WechatMoments.NAME);
        // Unlike platformListener, this listener never touches loadingDialog. On success it posts
        // the toast and the server report to the UI thread, then finishes the activity.
        wechatMomentsPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg1, Throwable t) {
                // 操作失败的处理代码
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.show(context, "分享失败");
                    }
                });
                Log.d("ShareActivity", "onError");
                if (t != null) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                    HashMap<String, Object> arg2) {
                // 操作成功的处理代码
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.show(context, "分享成功");
                        TaskExecutor.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                ApiClient.reportShare(shareId,
                                        userId,
                                        "tencentweibo");

                            }
                        });
                    }
                });
                Log.d("ShareActivity", "onComplete");
                finish();

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                // 取消操作的处理代码
                Log.d("ShareActivity", "onCancel");
            }
        });
        wechatMomentsPlatform.share(wechatMoments);
    }

    /** 分享到腾讯微博 */
    private void shareToTencentWeibo() {
        // Sends only the trimmed editor text and at most one picture; the link is already inside
        // the text prefilled by initViews.
        String content = "";
        if (contentEdit != null && contentEdit.getText() != null
                && !"".equals(contentEdit.getText().toString().trim())) {
            content = contentEdit.getText().toString().trim();
        }

        ShareSDK.initSDK(this);
        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
        sp.text = content;

        if (picPath != null) {
            sp.imagePath = picPath;
        } else if (picUrl != null) {
            sp.imageUrl = picUrl;
        }
        Platform tencentWeibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);
        tencentWeibo.setPlatformActionListener(platformListener); // 设置分享事件回调
        tencentWeibo.share(sp);

        hideSoftKeyboard();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                ApiClient.reportShare(shareId,
                        userId, "tencentweibo");

            }
        });
    }

    /** 分享到新浪微博 */
    private void shareToSinaWeibo() {
        // Same flow as shareToTencentWeibo, but it uses the Sina platform and reports the channel
        // as "weibo".
        String content = "";
        if (contentEdit != null && contentEdit.getText() != null
                && !"".equals(contentEdit.getText().toString().trim())) {
            content = contentEdit.getText().toString().trim();
        }

        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.text = content;

        if (picPath != null) {
            sp.imagePath = picPath;
        } else if (picUrl != null) {
            sp.imageUrl = picUrl;
        }

        Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(platformListener); // 设置分享事件回调
        sinaWeibo.share(sp);

        hideSoftKeyboard();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                ApiClient.reportShare(shareId, userId,
                        "weibo");

            }
        });
    }

    /**
     * Shared by all three editor-based shares. UI work is posted through runOnUiThread, so the
     * callbacks may arrive on any thread. Success also closes the activity. Failure keeps it open
     * with the text still in place, and cancel only dismisses the dialog.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int arg1, Throwable t) {
            // 操作失败的处理代码
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.show(SnsShareActivity.this, "分享失败");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
            Log.d("ShareActivity", "onError");
            if (t != null) {
                t.printStackTrace();
            }
        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                HashMap<String, Object> arg2) {
            // 操作成功的处理代码
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.show(SnsShareActivity.this, "分享成功");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
            Log.d("ShareActivity", "onComplete");
            finish();

        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            // 取消操作的处理代码
            Log.d("ShareActivity", "onCancel");
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

}
