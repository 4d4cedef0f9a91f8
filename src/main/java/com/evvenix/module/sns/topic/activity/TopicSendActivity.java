/*
 * Lets the user write a forum post with text, up to nine images, emoticons and hot-topic tags,
 * then sends it. On send, images are uploaded one by one through TopicDao with request code 101.
 * Each success records the returned id in ImageUploadHelper and queues the next position. When
 * none remain, sendTopic posts the content plus every collected id with request code 100.
 * mIsSending, the SendTimeLimitHelper countdown and the loading dialog together block repeat
 * sends, and the cancel, error, null-bean and non-"200" paths release them again. Switching
 * between keyboard, emoji panel and image panel is coordinated through EmojiPanelHelper and
 * ToolBarLayout.
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.ImageUploadHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.ImageSelectListener;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.utils.EmoticonParser;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发表论坛贴
 */
public class TopicSendActivity extends BaseActivity implements View.OnClickListener,
        ImageUploadHelper.CompressionListener, ImageSelectListener, ResponseListener,
        DialogButtonListener {

    /**
     * Tag passed with each image upload and to cancelRequest, so cancelling the dialog drops
     * uploads queued under it.
     */
    public static String TAG = "TopicSendActivity";
    /**
     * Intent extra key read both for the fixed topic this screen is opened with and for the title
     * returned by the hot-topic picker.
     */
    public static String TOPIC_TITLE = "topic_title";
    /**
     * Request code for HotTopicsActivity, matched in onActivityResult.
     */
    public static int OPEN_HOT_TOPIC = 115;
    private EditText mEditView;
    private ToolBarLayout mToolBarLayout;
    private RelativeLayout mMainView;
    private ImageButton imageBtn;
    private ImageView topicBtn;
    private ImageButton emoticonBtn;
    private Button imageCountBtn;
    private TopicDao topicDao;
    /**
     * True from the moment a send starts until the post response, an error or a cancel; while true
     * the send menu only shows the "too often" toast.
     */
    private boolean mIsSending = false;
    private TextView mTopicTitle;
    /**
     * Held already wrapped as " #name# " and placed before the typed text in sendTopic.
     */
    private String mFixedTopic; // 固定话题
    private LoadingDialog mLoadingProgressUtil;

    protected ImageUploadHelper mImageUploadHelper;

    /**
     * Runs when the sending dialog is cancelled: drops pending tagged requests, discards ids
     * gathered so far so the next send re-uploads every image, and lifts the send time limit.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            topicDao.cancelRequest(TAG);
            // 重新上传图片
            mImageUploadHelper.clearUploadIds();
            SendTimeLimitHelper.getInstance().resetLimitTime(0);
            mIsSending = false;
        }
    };

    /**
     * Wires the editor, toolbar buttons and panel; a fixed topic from the intent is shown above
     * the editor, otherwise that label is hidden.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_send_layout);
        topicDao = new TopicDao(this);
        topicDao.setListener(this);
        setActionBar();
        mImageUploadHelper = new ImageUploadHelper(this, this);
        mActionBar.setTitle(getString(R.string.send_feeds));
        imageBtn = (ImageButton) findViewById(R.id.menu_image);
        topicBtn = (ImageView) findViewById(R.id.menu_topic);
        emoticonBtn = (ImageButton) findViewById(R.id.menu_emoticon);
        imageCountBtn = (Button) findViewById(R.id.image_count);

        imageBtn.setOnClickListener(this);
        emoticonBtn.setOnClickListener(this);
        topicBtn.setOnClickListener(this);
        mTopicTitle = (TextView) findViewById(R.id.fixed_topic);
        if (getIntent() != null) {
            mFixedTopic = getIntent().getStringExtra(TOPIC_TITLE);
            if (!TextUtils.isEmpty(mFixedTopic)) {
                // For example "travel" becomes " #travel# ", the same format addTopic inserts.
                mFixedTopic = " #" + mFixedTopic + "# ";
                mTopicTitle.setText(mFixedTopic);
            } else {
                mTopicTitle.setVisibility(View.GONE);
            }
        }

        mEditView = (EditText) findViewById(R.id.content);
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Caret is saved first because setText below moves it.
                int startpos = mEditView.getSelectionEnd();
                try {
                    String content = s.toString();
                    // U+FFFC is the object replacement character that stands for an embedded
                    // object such as an image span; it is stripped, and the setText re-enters this
                    // watcher, which then finds none and stops. Caret is clamped, e.g. caret 10 in
                    // a 10-char text that loses two marks goes to 8.
                    if (content.contains("\ufffc")) {
                        content = content.replace("\ufffc", "");
                        mEditView.setText(content);
                        startpos = Math.min(startpos, content.length());
                        mEditView.setSelection(startpos);
                    } else {
                        // Over-long text is cut to TOPIC_MAX_LENGTH; the re-entered watcher then
                        // sees length equal to the limit and leaves it alone.
                        if (AppConfig.TOPIC_MAX_LENGTH < content.length()) {
                            content = content.substring(0, AppConfig.TOPIC_MAX_LENGTH);
                            mEditView.setText(content);
                            mEditView.setSelection(Math.min(startpos, AppConfig.TOPIC_MAX_LENGTH));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mToolBarLayout = (ToolBarLayout) findViewById(R.id.smiley_picker);
        // Nine matches the max_pic limit given to the photo chooser.
        mToolBarLayout.setMaxPic(9);
        mToolBarLayout.setEditText(this, (LinearLayout) findViewById(R.id.root_layout), mEditView);
        mMainView = (RelativeLayout) findViewById(R.id.container);
        // Tapping the editor closes any open panel and clears both button highlights so the
        // keyboard can take its place.
        mEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageBtn.setSelected(false);
                emoticonBtn.setSelected(false);
                EmojiPanelHelper.hideToolBar(TopicSendActivity.this,
                        mToolBarLayout, mMainView,
                        mEditView, true);
            }
        });
        // Opens the keyboard and focuses the editor as soon as the screen appears.
        KeyboardUtil.showKeyboard(mEditView);
        mEditView.requestFocus();
        mEditView.setFocusable(true);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_send, menu);
        return true;
    }


    /**
     * Send needs text or at least one compressed image, a network, the time limiter allowing it
     * and no send in progress; a failed limiter or an in-flight send both give the "too often"
     * toast. Home goes through the discard check.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            showEditAttention();
        } else if (id == R.id.menu_send) {
            if (TextUtils.isEmpty(mEditView.getText().toString()) && mImageUploadHelper.getCompressedImages().isEmpty()) {
                ToastUtils.show(this,
                        getString(R.string.content_cant_empty));
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                NetworkUtil.showNetworkTip(this);
            } else if (SendTimeLimitHelper.getInstance().isSendTopicEnable() && !mIsSending) {
                // The countdown starts before any request so a second tap is refused at once;
                // failure paths reset it.
                SendTimeLimitHelper.getInstance().countdownLimitTime(0);
                showLoading();
                mIsSending = true;
                // First image position to upload, or negative when there are none, in which case
                // the post is sent straight away.
                int currPos = mImageUploadHelper.getNextValidUrl(0);
                if (currPos >= 0) {
                    queueUploadImage(currPos);
                } else {
                    sendTopic();
                }
            } else {
                ToastUtils.show(this,
                        getString(R.string.comment_too_often));
            }
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * 编辑期间下，返回拦截
     */
    public void showEditAttention() {
        // With nothing typed and no images the screen just closes; otherwise a confirm dialog with
        // request code 1004 is shown, answered in onPositiveButtonClicked.
        if (TextUtils.isEmpty(mEditView.getText().toString()) && mImageUploadHelper.getCompressedImages().isEmpty()) {
            finish();
        } else {
            SimpleDialogFragment.create(this, getSupportFragmentManager())
                    .setTitle(R.string.dialog_tip_title)
                    .setMessage(R.string.cancel_send_attention)
                    .setPositiveButton(R.string.cancel_edit)
                    .setNegativeButton(R.string.negative_button)
                    .setRequestCode(1004)
                    .setTag("")
                    .show();
        }
    }

    /**
     * Dialog is created once and reused; its cancel listener is attached on each show.
     */
    private void showLoading() {
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingDialog(this);
        }
        mLoadingProgressUtil.show(getString(R.string.sending));
        mLoadingProgressUtil.setOnCancelListener(cancelListener);
    }

    private void hideLoading() {
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.dismiss();
        }
    }

    /**
     * Uploads the image at the given position. attachment_type is "8" for a single image and "9"
     * for several; sort carries the position. For three images at position 1: type 9, total 3,
     * sort 1. A missing file ends the send.
     */
    private void queueUploadImage(int sequence) {
        try {
            File file = mImageUploadHelper
                    .getImageFile(sequence);
            if (file != null && file.exists()) {
                int total = mImageUploadHelper.getCompressedImages().size();
                HashMap<String, String> hmap = new HashMap<String, String>();
                if (total == 1) {
                    hmap.put("params[attachment_type]", "8");
                } else {
                    hmap.put("params[attachment_type]", "9");
                }
                hmap.put("params[total]", String.valueOf(total));
                // file的位置index
                hmap.put("params[sort]", String.valueOf(sequence));
                topicDao.upLoadImage(101, file,
                        hmap, TAG);
            } else {
                resetSendingStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the post body: fixed topic first, then the editor text. LinkedHashMap keeps content
     * ahead of the ids in insertion order. Ids are indexed from zero, e.g. two uploads give
     * params[imageIds][0] and params[imageIds][1].
     */
    private void sendTopic() {
        String text = "";
        if (!TextUtils.isEmpty(mFixedTopic)) {
            text += mFixedTopic;
        }
        text += mEditView.getText().toString();
        LinkedHashMap<String, String> postparams = new LinkedHashMap<String, String>();
        postparams.put("params[content]", text);
        for (int i = 0; i < mImageUploadHelper.getUploadIdSize(); i++) {
            postparams.put("params[imageIds][" + i + "]",
                    mImageUploadHelper.getUploadId(i));
        }
        topicDao.sendTopic(postparams, 100);
    }


    /**
     * Emoticon button toggles the emoji panel. Image button shows or hides the image panel when
     * images exist, otherwise opens the photo chooser (request 19999, at most 9). Topic button
     * opens HotTopicsActivity in choose mode.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_emoticon) {
            if (mToolBarLayout.isShowEmojiLayout()) {
                emoticonBtn.setSelected(false);
                EmojiPanelHelper.hideToolBar(TopicSendActivity.this,
                        mToolBarLayout, mMainView,
                        mEditView, true);
                mToolBarLayout.hiddenEmojiLayout();
            } else {
                emoticonBtn.setSelected(true);
                imageBtn.setSelected(false);
                mToolBarLayout.showEmojiLayout();
                EmojiPanelHelper.showToolBar(TopicSendActivity.this,
                        mToolBarLayout, mMainView,
                        KeyboardUtil.getKeyboardHeight(this));
            }
        } else if (id == R.id.menu_image) {
            if (mToolBarLayout.isShowImageLayout()) {
                if (!mImageUploadHelper.getCompressedImages().isEmpty()) {
                    imageBtn.setSelected(false);
                    EmojiPanelHelper.hideToolBar(TopicSendActivity.this,
                            mToolBarLayout, mMainView,
                            mEditView, true);
                    mToolBarLayout.showEmojiLayout();

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("max_pic", 9);
                    ActivityNavigator.startActivityForResult(
                            TopicSendActivity.this,
                            PhotoChooseActivity.class, bundle, 19999);
                }
            } else {
                imageBtn.setSelected(true);
                emoticonBtn.setSelected(false);
                if (!mImageUploadHelper.getCompressedImages().isEmpty()) {
                    EmojiPanelHelper.showToolBar(TopicSendActivity.this,
                            mToolBarLayout, mMainView,
                            KeyboardUtil.getKeyboardHeight(this));
                    mToolBarLayout.hiddenEmojiLayout();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("max_pic", 9);
                    ActivityNavigator.startActivityForResult(
                            TopicSendActivity.this,
                            PhotoChooseActivity.class, bundle, 19999);
                }
            }
        } else if (id == R.id.menu_topic) {
            // Records an analytics event for opening the topic picker.
            MobclickAgent.onEvent(this, "topic_publish");
            imageBtn.setSelected(false);
            emoticonBtn.setSelected(false);
            Intent intent = new Intent(this, HotTopicsActivity.class);
            intent.putExtra("chooseMode", true);
            ActivityNavigator.startActivityForResult(this,
                    intent, TopicSendActivity.OPEN_HOT_TOPIC);
        }
    }


    /**
     * Back first closes an open panel; only with no panel shown does it go to the discard check.
     */
    public void onBackPressed() {
        if (mToolBarLayout.isShown()) {
            EmojiPanelHelper.hideToolBar(TopicSendActivity.this,
                    mToolBarLayout, mMainView,
                    mEditView, false);
        } else {
            showEditAttention();
        }
    }


    /**
     * Results without data or not RESULT_OK are ignored. 19999 replaces the image list and opens
     * the image panel; OPEN_HOT_TOPIC inserts the picked title as " #title# ".
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 19999) {
                ArrayList<String> list = data.getStringArrayListExtra(
                        "image_path_array");
                if (list != null) {
                    EmojiPanelHelper.showToolBar(TopicSendActivity.this,
                            mToolBarLayout, mMainView,
                            KeyboardUtil.getKeyboardHeight(this));
                    mToolBarLayout.hiddenEmojiLayout();
                    imageBtn.setSelected(true);
                    emoticonBtn.setSelected(false);
                    mImageUploadHelper.updateImageList(list);
                }
            } else if (requestCode == TopicSendActivity.OPEN_HOT_TOPIC) {
                imageBtn.setSelected(false);
                emoticonBtn.setSelected(false);
                String title = data.getStringExtra(TOPIC_TITLE);
                if (!TextUtils.isEmpty(title)) {
                    addTopic(" #" + title + "# ");
                }
            }
        }
    }

    /**
     * Inserts the tag at the caret, re-parses the whole text through EmoticonParser so emoticon
     * spans are rebuilt, and puts the caret after the tag. For example, caret 5 with " #a# " (5
     * chars) ends at 10. Failures are only logged.
     */
    private void addTopic(String topic) {
        try {
            int index = mEditView.getSelectionEnd();
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    mEditView.getText());
            ssb.insert(index, topic);
            ssb = EmoticonParser.parse(TopicSendActivity.this,
                    ssb.toString(), null);
            mEditView.setText(ssb);
            mEditView.setSelection(index + topic.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Drives the upload chain and the final post; a null bean ends the send.
     */
    public void onSuccess(int requestCode, BaseBean bean) {
        if (bean == null) {
            resetSendingStatus();
        } else {
            switch (requestCode) {
                case 101:
                    // Id is kept only when the response carries data; the chain continues either
                    // way.
                    if (bean != null && ((BaseObjectBean) bean).getData() != null) {
                        mImageUploadHelper.addUploadId(((BaseObjectBean) bean).getData().getId());
                    }
                    // Next position still to upload; negative means every image is done and the
                    // post can go out.
                    int currPos = mImageUploadHelper.getCurrPos();
                    if (currPos >= 0) {
                        queueUploadImage(currPos);
                        // Returns so the loading dialog stays up while the next image uploads.
                        return;
                    } else {
                        // 开始发送帖子
                        sendTopic();
                    }
                    break;
                case 100:
                    hideLoading();
                    mIsSending = false;
                    // Any code other than "200" leaves the screen open, lifts the time limit and
                    // drops stored ids so a retry re-uploads. "200" closes with result 200 and a
                    // success toast.
                    if (!bean.getCode().equals("200")) {
                        SendTimeLimitHelper.getInstance().resetLimitTime(0);
                        // 清空ids。
                        mImageUploadHelper.clearUploadIds();
                    } else {
                        ActivityNavigator.finishWithResult(
                                TopicSendActivity.this, 200, new Bundle());
                        ToastUtils.show(this,
                                getString(R.string.comment_send_success));
                    }
                    break;

                default:
                    break;
            }
        }
    }


    public void onStart(int requestCode) {
    }


    /**
     * Any failed request, upload or post, ends the send; ids already collected are not cleared
     * here.
     */
    public void onError(VolleyError error, int requestCode) {
        resetSendingStatus();
    }

    /**
     * Lifts the time limit, closes the dialog and allows sending again.
     */
    private void resetSendingStatus() {
        SendTimeLimitHelper.getInstance().resetLimitTime(0);
        hideLoading();
        mIsSending = false;
    }


    /**
     * Replaces the image list with the remaining paths; null is ignored.
     */
    public void onDelImageCountClick(ArrayList<String> paths) {
        if (paths != null) {
            mImageUploadHelper.updateImageList(paths);
        }
    }


    /**
     * 1004 is the discard dialog from showEditAttention; confirming closes the screen.
     */
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case 1004:
                finish();
                break;

            default:
                break;
        }
    }


    public void onNegativeButtonClicked(int requestCode, Params params) {

    }


    public void onNeutralButtonClicked(int requestCode, Params params) {

    }


    /**
     * Removes the photo chooser's cached files when this screen goes away.
     */
    public void onDestroy() {
        PhotoChooseActivity.deleteCacheFile();
        super.onDestroy();
    }


    /**
     * Refreshes thumbnails and the count badge; the badge hides at zero. A toast warns when not
     * every image compressed.
     */
    @Override
    public void onCompressingFinished(List<String> pathList, boolean isFinishALL) {
        mToolBarLayout.updateImages(pathList, this);
        imageCountBtn.setText(String.valueOf(pathList.size()));
        if (pathList.size() < 1) {
            imageCountBtn.setVisibility(View.GONE);
        } else {
            imageCountBtn.setVisibility(View.VISIBLE);
        }
        if (!isFinishALL) {
            ToastUtils.show(this, "部分图片压缩失败");
        }
    }
}
