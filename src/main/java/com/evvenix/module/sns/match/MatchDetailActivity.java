/*
 * Extends the shared content-detail screen for one match. onCreate reads match_id and requests the
 * detail. updateHeader builds the MatchContent header, fills the two support labels and stores the
 * topic id, which then drives the single hot-comments request. A support tap records its team in
 * mSupportTeam and sends it under REQUEST_DING, and onSuccess then updates and selects that label;
 * comments go out under code 107.
 */
package com.evvenix.module.sns.match;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchSupportBean;
import com.evvenix.module.sns.topic.widget.MatchContent;
import com.evvenix.support.component.util.ToastUtils;

import java.util.HashMap;

/**
 * A match (guess route 2, extra match_id): its header (MatchContent, with the reminder or the
 * video and the bet entry), the hot comments of its topic, and at the bottom a support (ding) for
 * each team and the comment input.
 */
public class MatchDetailActivity extends ContentDetailActivity implements View.OnClickListener {
    public static final String TAG = "MatchDetailActivity";
    /**
     * onSuccess uses this code to tell a support reply apart from a comment reply (107).
     */
    private static final int REQUEST_DING = 1201;

    private MatchDao mMatchDao;
    private String mMatchId;
    /**
     * Index 0 is the left label and 1 the right, matching both the team number sent and the order
     * of the detail's teams.
     */
    private TextView[] mSupportViews;
    /** The team of the support on its way: 0 left, 1 right. */
    private int mSupportTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("赛事详情");
        mMatchId = getIntent().getStringExtra("match_id");
        mMatchDao = new MatchDao();
        mMatchDao.setListener(this);
        // fetchFullContent ignores the floor and fetches the whole detail every time.
        fetchFullContent("0", false);
    }

    /** Back from the bet or login screen: the bet entry loads again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mContentDetail != null) {
            ((MatchContent) mContentDetail).refreshBetInfo();
        }
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        // Inflated without attaching, then added at index 0 so it sits ahead of any views already
        // in mBottomLayout.
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout_match, mBottomLayout, false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        mSupportViews = new TextView[] {(TextView) findViewById(R.id.support_left), (TextView) findViewById(R.id.support_right)};
        for (TextView view : mSupportViews) {
            view.setOnClickListener(this);
        }
        findViewById(R.id.toolbar_speak).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_speak) {
            mCurrComment = null;
            showEditBar();
        } else if (v.isSelected()) {
            ToastUtils.show(this, "您已经支持过了");
        } else {
            // Any clicked id other than support_left maps to team 1; for example, the right label
            // sends "1".
            mSupportTeam = v.getId() == R.id.support_left ? 0 : 1;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[match_id]", mMatchId);
            params.put("params[team]", String.valueOf(mSupportTeam));
            // onSuccess reads mSupportTeam to pick the label it updates, so that field must still
            // hold the team of the request in flight.
            mMatchDao.supportMatch(params, REQUEST_DING);
        }
    }

    @Override
    protected void fetchFullContent(String floor, boolean isRefresh) {
        mIsRefresh = isRefresh;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[match_id]", mMatchId);
        params.put("params[user_id]", AppContext.getInstance().getNetManager().getUserId());
        mMatchDao.getMatchDetail(params, 1002, false);
    }

    /** The hot comments of the match's topic come as one page. */
    @Override
    protected void fetchComments(String floor, boolean isRefresh) {
        // Only the first floor loads, and only after the detail has supplied the topic id; later
        // pages and earlier calls do nothing.
        if ("0".equals(floor) && mContentId != null) {
            fetchHotComments();
        }
    }

    @Override
    protected void updateHeader(boolean isRefresh, BaseBean bean) {
        MatchDetailBean match = (MatchDetailBean) bean;
        // A reply without data keeps the current header and shows the server's message instead.
        if (match.getData() == null) {
            ToastUtils.show(this, bean.getMessage());
            return;
        }
        releasePlayer();
        mHeaderWraper.removeAllViews();
        mContentDetail = new MatchContent(this, match, this, mShareManager);
        mHeaderWraper.addView(mContentDetail.getContentView());
        ((MatchContent) mContentDetail).initVideo();
        // The labels are filled only when at least two teams arrive; any team after the second is
        // ignored.
        if (match.getData().getTeams() != null && match.getData().getTeams().size() >= 2) {
            for (int i = 0; i < 2; i++) {
                showSupport(i, match.getData().getTeams().get(i));
            }
        }
        // Must be set before fetchComments, which does nothing while mContentId is null.
        mContentId = match.getData().getTopic_id();
        fetchComments("0", isRefresh);
    }

    private void showSupport(int team, MatchDetailBean.MatchDetailDataBean.TeamBean bean) {
        // A missing count shows as 0; for example, name "Red" with a null support gives "Red 0".
        mSupportViews[team].setText(bean.getName() + " " + (bean.getSupport() == null ? "0" : bean.getSupport()));
    }

    @Override
    protected void updateList(BaseBean bean) {
        if (showHotComments(bean)) {
            ((MatchContent) mContentDetail).updateHotCommentsTitle();
        }
    }

    @Override
    protected void onSendComment() {
        mTopicDao.sendNewsComment(commentParams(), 107, TAG);
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        super.onSuccess(requestId, bean);
        if (bean == null) {
            return;
        }
        if (requestId == 107) {
            onCommentSent(bean);
        } else if (requestId == REQUEST_DING && ((MatchSupportBean) bean).getData() != null) {
            showSupport(mSupportTeam, ((MatchSupportBean) bean).getData());
            // Selecting the label sends any later tap on it to the already-supported toast.
            mSupportViews[mSupportTeam].setSelected(true);
        }
    }
}
