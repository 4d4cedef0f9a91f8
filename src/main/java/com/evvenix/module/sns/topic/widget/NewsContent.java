/*
 * Builds the header view for a news detail screen from a TopicContentBean. The constructor stores
 * its arguments and inflates a layout filled with the title, author, formatted publish time and a
 * two-colour video source line, then wires three share buttons. After construction, the owning
 * screen can call updateRecommends to append clickable recommendation rows and
 * updateHotCommentsTitle to reveal the hot comments heading; both use views located during
 * construction. All share buttons use one listener that chooses a platform by view id.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.ui.BaseActivity;

import java.util.List;

/**
 * 资讯的内容区
 */
public class NewsContent extends ContentDetail {

    private LinearLayout mRecommends;
    private View mRecommendsDivider;
    private LinearLayout mHotCommentsTitle;

    public NewsContent(BaseActivity activity, TopicContentBean bean, CommentActionListener listener, ShareManager shareManager) {
        mActivity = activity;
        mTopicContentBean = bean;
        mTopicContentListener = listener;
        mShareManager = shareManager;
        // The fields are assigned before init runs because init reads every one of them.
        init();
    }

    private void init() {
        // With a null bean nothing is inflated, so the root view and the recommendation and
        // heading views stay null and the update methods would fail.
        if (mTopicContentBean != null) {
            mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.news_detail_header, null);
            TextView title = (TextView) mRootView.findViewById(R.id.title);
            TextView author = (TextView) mRootView.findViewById(R.id.author);
            TextView publishTime = (TextView) mRootView.findViewById(R.id.publish_time);
            title.setText(mTopicContentBean.getData().getTitle());
            author.setText(mActivity.getString(R.string.author) + mTopicContentBean.getData().getAuthor());
            publishTime.setText(TimeUtils.formatTime(mTopicContentBean.getData().getPublish_time()));
            mVideoSrc = (TextView) mRootView.findViewById(R.id.video_src);
            String video = mActivity.getString(R.string.video_src);
            String aipai = mActivity.getString(R.string.aipai);
            // Reads the colour from the current theme's attributes; the TypedArray is recycled
            // right after the single read.
            TypedArray a = mActivity.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
            int aipaiColor = a.getColor(R.styleable.EvvenixTheme_t_5, R.color.t_5);
            a.recycle();

            SpannableString s = new SpannableString(video + aipai);
            // Only the second string is coloured: if the video text has 5 characters and the
            // appended text has 2, the span covers indices 5 to 7.
            s.setSpan(new ForegroundColorSpan(aipaiColor), video.length(), s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mVideoSrc.setText(s);
            TextView weiboBtn = (TextView) mRootView.findViewById(R.id.weibo_share);
            weiboBtn.setOnClickListener(mShareListener);
            TextView wechatBtn = (TextView) mRootView.findViewById(R.id.wechat_share);
            wechatBtn.setOnClickListener(mShareListener);
            TextView moreBtn = (TextView) mRootView.findViewById(R.id.more_share);
            moreBtn.setOnClickListener(mShareListener);
            mRecommends = (LinearLayout) mRootView.findViewById(R.id.recommends);
            mRecommendsDivider = mRootView.findViewById(R.id.recommendsDivider);
            mHotCommentsTitle = (LinearLayout) mRootView.findViewById(R.id.hot_comment_title);
            addAipaiTag();
            initWebView();
        }
    }

    /**
     * Each call appends rows and never removes earlier ones, so repeated calls with the same list
     * show duplicates. A null or empty list leaves the section and divider visibility unchanged.
     */
    public void updateRecommends(List<TopicBean> data) {
        if (data != null && !data.isEmpty()) {
            mRecommends.setVisibility(View.VISIBLE);
            mRecommendsDivider.setVisibility(View.VISIBLE);
            for (TopicBean report : data) {
                buildRecommendItem(report);
            }
        }
    }

    public void updateHotCommentsTitle() {
        mHotCommentsTitle.setVisibility(View.VISIBLE);
    }

    private void buildRecommendItem(final TopicBean topic) {
        if (topic != null) {
            // Inflating against the container with attach set to false gives the row the
            // container's layout params; it is attached explicitly by addView below.
            TextView v = (TextView) mActivity.getLayoutInflater().inflate(R.layout.news_recommend_item, mRecommends, false);
            v.setText(topic.getTitle());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "2" opens the news detail screen; any other type, including null, opens
                    // the topic detail screen. Both pass the topic id under the same "topic_id"
                    // extra.
                    if ("2".equals(topic.getType())) {
                        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                        intent.putExtra("topic_id", topic.getId());
                        ActivityNavigator.startActivity(mActivity, intent);
                    } else {
                        Intent intent = new Intent(mActivity, TopicDetailActivity.class);
                        intent.putExtra("topic_id", topic.getId());
                        ActivityNavigator.startActivity(mActivity, intent);
                    }
                }
            });
            mRecommends.addView(v);
        }
    }

    /**
     * As a field initializer this runs before the constructor body, so the listener already exists
     * when init attaches it to the buttons.
     */
    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The network check runs on every click, but sharing proceeds only with a share
            // manager and an available network.
            NetworkUtil.checkNetwork(mActivity);
            if (mShareManager != null && NetworkUtil.isNetworkAvailable(mActivity)) {
                int resId = v.getId();
                // Runs before every platform dispatch; a click from an unrecognised view id still
                // reaches this call but shares nothing.
                setShareUtils();
                if (resId == R.id.weibo_share) {
                    mShareManager.shareDialogPlatform(ShareEnum.PlatformType.SINA_WEIBO);
                } else if (resId == R.id.wechat_share) {
                    mShareManager.shareDialogPlatform(ShareEnum.PlatformType.WX_MOMENTS);
                } else if (resId == R.id.more_share) {
                    mShareManager.shareDialogPlatform(ShareEnum.PlatformType.MORE);
                }
            }
        }
    };
}
