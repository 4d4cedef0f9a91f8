/*
 * Specialises ContentDetailActivity for news. It loads the article (1002), its hot comments (100)
 * and its counts (1003) together, builds a NewsContent header and then asks for related items
 * (1101). The article and the hot comments can come back in either order, so both updateHeader and
 * updateList refresh the hot-comments title once the other has arrived. A comment goes out as a
 * news comment (107), and the base onCommentSent handles the answer.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.os.Bundle;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.widget.NewsContent;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;

import java.util.HashMap;

/**
 * A news article in full (sns route 3, extra topic_id): the article with its related items and
 * hot comments, and at the bottom like, comment, all comments (NewsCommentsActivity) and
 * favourite. Opened for result 201, it gives back the caller's pos.
 */
public class NewsDetailActivity extends ContentDetailActivity {
    public static final String TAG = "NewsDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(R.string.news_detail);
        // super.onCreate has already run initBottomLayout, and with it initToolBar, so the tool
        // bar is in place before the first answers arrive.
        fetchFullContent("0", false);
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        // The tool bar is added only after the base bottom layout has found mBottomLayout, which
        // it goes into.
        initToolBar();
    }

    @Override
    protected void onToolBarCommentClick() {
        Intent intent = new Intent(this, NewsCommentsActivity.class);
        intent.putExtra(NewsCommentsActivity.EXTRA_NEWS_ID, mContentId);
        ActivityNavigator.startActivity(this, intent);
    }

    @Override
    protected void fetchFullContent(String floor, boolean isRefresh) {
        // Kept so that the base onSuccess can pass it to updateHeader when answer 1002 arrives.
        mIsRefresh = isRefresh;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        mTopicDao.fetchNewsContent(params, 1002, true, true);
        fetchComments(floor, isRefresh);
        fetchTopicActions();
    }

    /** The hot comments come as one page. */
    @Override
    protected void fetchComments(String floor, boolean isRefresh) {
        // Only the first page is asked for; a load-more with a later floor does nothing, since
        // showHotComments already shows the no-more footer.
        if ("0".equals(floor)) {
            fetchHotComments();
        }
    }

    @Override
    protected void updateHeader(boolean isRefresh, BaseBean bean) {
        TopicContentBean content = (TopicContentBean) bean;
        // Without data the server's message is shown and the current header stays.
        if (content.getData() == null) {
            ToastUtils.show(this, bean.getMessage());
            return;
        }
        // On a refresh the old header's player and web view are stopped before the header is
        // replaced.
        releaseHeader();
        mHeaderWraper.removeAllViews();
        mContentDetail = new NewsContent(this, content, this, mShareManager);
        mHeaderWraper.addView(mContentDetail.getContentView());
        // The hot comments arrived before the article, so the new header's title is brought up to
        // date here.
        if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
            ((NewsContent) mContentDetail).updateHotCommentsTitle();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        // Asked only once a NewsContent header exists, since the base drops answer 1101 without
        // one.
        mTopicDao.fetchNewsRecommends(params, 1101, true, true);
    }

    @Override
    protected void updateList(BaseBean bean) {
        // Covers the other order: the article's header came first, so it gets the hot-comments
        // title now.
        if (showHotComments(bean) && mContentDetail instanceof NewsContent) {
            ((NewsContent) mContentDetail).updateHotCommentsTitle();
        }
    }

    @Override
    protected void onSendComment() {
        // The request is tagged with TAG.
        mTopicDao.sendNewsComment(commentParams(), 107, TAG);
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        // The base handles the shared codes first, including 107 with a null bean.
        super.onSuccess(requestId, bean);
        if (bean == null) {
            return;
        }
        switch (requestId) {
            case 107:
                onCommentSent(bean);
                break;
            default:
                break;
        }
    }

    /** Gives the caller back the position it opened the article from. */
    @Override
    public void finish() {
        Intent data = new Intent();
        // pos is -1 when the caller gave none.
        data.putExtra("pos", mPos);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
