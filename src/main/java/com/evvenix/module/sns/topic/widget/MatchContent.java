/*
 * Builds and drives the header of a match detail screen from a MatchDetailBean. The header shows
 * team logos and scores, a status label, and either a reminder panel for matches not yet started
 * or a video area with a grid of stream sources. The constructor inflates everything at once.
 * Later calls from the screen toggle parts of the header, start playback through the
 * CommentActionListener, refresh the bet entry and react to text-cast and share taps. Playback
 * runs in two steps: a source is turned into mVideoBean, then the listener is told to init and
 * play it.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.cache.MatchAlarmStore;
import com.evvenix.module.guess.ui.widget.BetEntryView;
import com.evvenix.module.sns.R;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView;
import com.evvenix.module.sns.match.VideoSrcGridAdapter;
import com.evvenix.module.sns.match.alarm.MatchAlarmScheduler;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Works through the fields mActivity, mRootView, mTopicContentListener, mShareManager and
 * mVideoBean, which are not declared here but are set by this class.
 */
public class MatchContent extends ContentDetail implements View.OnClickListener, ResponseListener {
    protected static final int REQUEST_CODE_LEFT = 10010;
    protected static final int REQUEST_CODE_RIGHT = 100011;

    private RelativeLayout mAlarmLayout;

    private LinearLayout mHotCommentsTitle;

    private LinearLayout mVideoLayout;
    private FrameLayout mVideoFrame;
    private FrameLayout mVideoBuffer;
    private ImageView mVideoCover;
    private TextView mVideoTitle;
    private GridView mVideoSrcGrid;

    private ImageView mRightScore;
    private ImageView mLeftScore;
    private TextView mStatus;
    private TextView mTime;
    private TextView mTextCast;
    private ImageView mShareIcon, mFavIcon, mAlarmIcon;
    private TextView mRemindBtn;

    private Drawable recordingIcon, recordIcon, alarmIcon, alarmSetIcon;
    private Drawable leftUpPIcon, leftUpIcon, rightUpPIcon, rightUpIcon;

    private MatchDetailBean mMatchDetailBean = null;

    private BetEntryView mBetEntryView;

    private MatchDao mMatchDao;

    /**
     * The collaborators are stored before init because init reads all of them. A bean with null
     * data leaves the header unbuilt.
     */
    public MatchContent(BaseActivity activity, MatchDetailBean detailBean, CommentActionListener topicContentListener, ShareManager shareManager) {
        mActivity = activity;
        mMatchDetailBean = detailBean;
        mTopicContentListener = topicContentListener;
        mShareManager = shareManager;
        init();
    }

    public FrameLayout getVideoFrame() {
        return mVideoFrame;
    }

    @Override
    public VideoBean getVideoBean() {
        return mVideoBean;
    }

    private void init() {
        // Without bean data nothing is inflated and every view field stays null, and the public
        // methods below dereference those fields.
        if (mMatchDetailBean != null && mMatchDetailBean.getData() != null) {
            mMatchDao = new MatchDao();
            mMatchDao.setListener(this);
            // Each drawable gets bounds at its intrinsic size because setCompoundDrawables, unlike
            // the WithIntrinsicBounds variant, draws with whatever bounds the drawable already
            // has.
            alarmIcon = mActivity.getResources().getDrawable(R.drawable.match_alarm);
            alarmIcon.setBounds(0, 0, alarmIcon.getIntrinsicWidth(), alarmIcon.getIntrinsicHeight());
            alarmSetIcon = mActivity.getResources().getDrawable(R.drawable.match_alarm_set);
            alarmSetIcon.setBounds(0, 0, alarmSetIcon.getIntrinsicWidth(), alarmSetIcon.getIntrinsicHeight());
            recordingIcon = mActivity.getResources().getDrawable(R.drawable.match_recording);
            recordingIcon.setBounds(0, 0, recordingIcon.getIntrinsicWidth(), recordingIcon.getIntrinsicHeight());
            recordIcon = mActivity.getResources().getDrawable(R.drawable.match_record_end);
            recordIcon.setBounds(0, 0, recordIcon.getIntrinsicWidth(), recordIcon.getIntrinsicHeight());
            leftUpIcon = mActivity.getResources().getDrawable(R.drawable.match_left_up_d);
            leftUpIcon.setBounds(0, 0, leftUpIcon.getIntrinsicWidth(), leftUpIcon.getIntrinsicHeight());
            leftUpPIcon = mActivity.getResources().getDrawable(R.drawable.match_left_up_p);
            leftUpPIcon.setBounds(0, 0, leftUpPIcon.getIntrinsicWidth(), leftUpPIcon.getIntrinsicHeight());
            rightUpIcon = mActivity.getResources().getDrawable(R.drawable.match_right_up_d);
            rightUpIcon.setBounds(0, 0, leftUpIcon.getIntrinsicWidth(), rightUpIcon.getIntrinsicHeight());
            rightUpPIcon = mActivity.getResources().getDrawable(R.drawable.match_right_up_p);
            rightUpPIcon.setBounds(0, 0, leftUpPIcon.getIntrinsicWidth(), rightUpPIcon.getIntrinsicHeight());

            // Inflated with no parent, so this call attaches nothing and applies no layout
            // parameters from the root tag.
            mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.match_detail_header, null);
            mAlarmLayout = (RelativeLayout) mRootView.findViewById(R.id.alarmLayout);

            mHotCommentsTitle = (LinearLayout) mRootView.findViewById(R.id.hot_comment_title);

            mVideoLayout = (LinearLayout) mRootView.findViewById(R.id.videoLayout);
            mVideoFrame = (FrameLayout) mRootView.findViewById(R.id.videoFrame);
            mVideoBuffer = (FrameLayout) mRootView.findViewById(R.id.videoBuffer);
            mVideoCover = (ImageView) mRootView.findViewById(R.id.videoCover);
            mVideoTitle = (TextView) mRootView.findViewById(R.id.title);
            mVideoSrcGrid = (GridView) mRootView.findViewById(R.id.videoSrc);

            ImageView mLeftIcon = (ImageView) mRootView.findViewById(R.id.leftTeamIcon);
            ImageView mRightIcon = (ImageView) mRootView.findViewById(R.id.rightTeamIcon);
            mLeftScore = (ImageView) mRootView.findViewById(R.id.leftScore);
            mRightScore = (ImageView) mRootView.findViewById(R.id.rightScore);
            mStatus = (TextView) mRootView.findViewById(R.id.status);
            mTime = (TextView) mRootView.findViewById(R.id.time);
            mTextCast = (TextView) mRootView.findViewById(R.id.textCast);
            mShareIcon = (ImageView)mRootView.findViewById(R.id.shareIcon);
            mFavIcon = (ImageView)mRootView.findViewById(R.id.favIcon);
            mAlarmIcon = (ImageView) mRootView.findViewById(R.id.alarmIcon);
            mRemindBtn = (TextView) mRootView.findViewById(R.id.remindBtn);


            // Status "1" gets the in-progress text and the recording icon, and "2" gets the ended
            // text and the record-end icon. Any other value counts as not started, with an alarm
            // icon that shows whether MatchAlarmStore already holds an alarm for this match id.
            if ("1".equals(mMatchDetailBean.getData().getStatus())) {
                mStatus.setText("进行中");
                mStatus.setCompoundDrawables(recordingIcon, null, null, null);
            } else if ("2".equals(mMatchDetailBean.getData().getStatus())) {
                mStatus.setText("已结束");
                mStatus.setCompoundDrawables(recordIcon, null, null, null);
            } else {
                mStatus.setText("未开始");
                if (MatchAlarmStore.hasAlarm(mMatchDetailBean.getData().getMatch_id())) {
                    mStatus.setCompoundDrawables(alarmSetIcon, null, null, null);
                }else {
                    mStatus.setCompoundDrawables(alarmIcon, null, null, null);
                }

            }
            // Date and time are joined with one space, and so are title and phase for the video
            // title.
            mTime.setText(mMatchDetailBean.getData().getDate() + " "
                    + mMatchDetailBean.getData().getTime());
            mVideoTitle.setText(mMatchDetailBean.getData().getTitle() + " " + mMatchDetailBean.getData().getPhase());
            // The text-cast link is shown and given this listener only when a webview address is
            // present; onClick opens that address.
            if (!TextUtils.isEmpty(mMatchDetailBean.getData().getWebview())) {
                mTextCast.setVisibility(View.VISIBLE);
                mTextCast.setOnClickListener(this);
            }
            mShareIcon.setOnClickListener(this);
            ArrayList<MatchDetailBean.MatchDetailDataBean.TeamBean> teams = mMatchDetailBean.getData().getTeams();
            // Logos and scores need two teams, with index 0 on the left and index 1 on the right.
            // With fewer teams, the alarm and video panels keep the visibility set in the layout
            // file.
            if (teams != null && teams.size() >= 2) {
                ImageLoader.getInstance().displayImage(teams.get(0).getLogo(), mLeftIcon,
                        AppConfig.smallOptions);
                ImageLoader.getInstance().displayImage(teams.get(1).getLogo(), mRightIcon,
                        AppConfig.smallOptions);
                mLeftScore.setImageResource(MatchGuessHeaderView.getDigitDrawable(teams
                        .get(0).getScore()));
                mRightScore.setImageResource(MatchGuessHeaderView.getDigitDrawable(teams
                        .get(1).getScore()));

                // Only "0" shows the reminder panel, unlike the status label above. For example,
                // status "3" is labelled not started but still gets the video area.
                if ("0".equals(mMatchDetailBean.getData().getStatus())) { // 暂未开始
                    mAlarmLayout.setVisibility(View.VISIBLE);
                    mVideoLayout.setVisibility(View.GONE);
                    updateAlarmLayout();
                } else {
                    mVideoLayout.setVisibility(View.VISIBLE);
                    mAlarmLayout.setVisibility(View.GONE);
                }
            }

            if (null == mBetEntryView) {
                mBetEntryView = (BetEntryView) mRootView.findViewById(R.id.bet_entry_view);
                mBetEntryView.inflateLayout(R.layout.bet_entry_layout);
            }
            // The bet entry starts hidden and is loaded only when the remote config key
            // g_config_guess is "1".
            mBetEntryView.setContentVisible(false);
            if ("1".equals(UcmManager.getInstance().getConfig("g_config_guess"))) {
                mBetEntryView.loadBetEntry(mActivity, "0", mMatchDetailBean.getData().getMatch_id());
            }
        }
    }

    /**
     * Toggles the first three children of the root by index. If the layout has fewer, getChildAt
     * returns null, and the resulting exception is caught and printed.
     */
    public void showVideoAbove() {
        try {
            mRootView.getChildAt(0).setVisibility(View.VISIBLE);
            mRootView.getChildAt(1).setVisibility(View.VISIBLE);
            mRootView.getChildAt(2).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void hideVideoAbove() {
        try {
            mRootView.getChildAt(0).setVisibility(View.GONE);
            mRootView.getChildAt(1).setVisibility(View.GONE);
            mRootView.getChildAt(2).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the cover image and title, and hideVideoFrame shows them again. The source grid treats
     * a visible cover as nothing playing.
     */
    public void showVideoFrame() {
        mVideoCover.setVisibility(View.GONE);
        mVideoTitle.setVisibility(View.GONE);
    }

    public void hideVideoFrame() {
        mVideoCover.setVisibility(View.VISIBLE);
        mVideoTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing for status "0". Otherwise it shows the cover, fills the grid with the sources
     * and plays the first one at once; with no listener or no sources it only shows a toast asking
     * the user to retry later.
     */
    public void initVideo() {
        if (!"0".equals(mMatchDetailBean.getData().getStatus())) {
            hideVideoFrame();
            ImageLoader.getInstance().displayImage(mMatchDetailBean.getData().getCover_pic(),
                    mVideoCover, AppConfig.plainOptionsB);
            ArrayList<MatchDetailBean.MatchDetailDataBean.VideoUrlBean> list = mMatchDetailBean.getData()
                    .getVideo_url();

            if (mTopicContentListener != null && list != null && !list.isEmpty()) {
                final VideoSrcGridAdapter adapter = new VideoSrcGridAdapter(
                        mActivity);
                mVideoSrcGrid.setAdapter(adapter);

                adapter.setData(list);
                mVideoSrcGrid
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // getSelectedItem is read before setSelectedItem, so the tap can
                                // be compared with the source chosen earlier.
                                MatchDetailBean.MatchDetailDataBean.VideoUrlBean bean = adapter.getVideoItem(position);
                                MatchDetailBean.MatchDetailDataBean.VideoUrlBean aBean = adapter
                                        .getSelectedItem();
                                if (bean != null) {
                                    // the selected source is already playing
                                    if (!mVideoCover.isShown() && aBean != null
                                            && (bean.getTopic_id()
                                            .equals(aBean.getTopic_id()))) {
                                        return;
                                    }
                                    adapter.setSelectedItem(bean);
                                    playVideo(bean);
                                }
                            }
                        });
                // Marking the first source as selected lets the check above ignore a later tap on
                // it while it plays.
                adapter.setSelectedItem(list.get(0));
                playVideo(list.get(0));
            } else {
                ToastUtils.show(mActivity, "直播正在传送中，请稍候重试");
            }
        }
    }

    /**
     * Turns one source into mVideoBean, with url, hd and fhd becoming the standard, high and
     * super-high entries. The listener's onVideoEnd runs first for every non-null source, even one
     * whose url turns out empty.
     */
    private void playVideo(MatchDetailBean.MatchDetailDataBean.VideoUrlBean bean) {
        if (bean != null) {
            mTopicContentListener.onVideoEnd();
            if (!TextUtils.isEmpty(bean.getUrl())) {
                UrlsBean urls = new UrlsBean();
                urls.setSd(bean.getUrl());
                urls.setHd(bean.getHd());
                urls.setShd(bean.getFhd());
                mVideoBean = new VideoBean();
                mVideoBean.setSource_url(bean.getSource_url());
                // Example: video_type 1 gives is_live "1", and 0 or any other type gives "0".
                mVideoBean.setIs_live(bean.getVideo_type() == 1 ? "1" : "0");
                mVideoBean.setVideo_urls(urls);
                playVideo();
            } else {
                // With an empty url the cover and title come back, and mVideoBean keeps its
                // previous value.
                ToastUtils.show(mActivity, "直播正在传送中，请稍候重试");
                hideVideoFrame();
            }
        }
    }

    /**
     * Plays whatever mVideoBean holds and does nothing until a source has been prepared.
     * onVideoInit is called before onPlayClick(0).
     */
    public void playVideo() {
        if (mVideoBean != null) {
            mTopicContentListener.onVideoInit(mVideoBean, mMatchDetailBean.getData().getTitle());
            mTopicContentListener.onPlayClick(0);

        }
    }

    /**
     * Theme colors are copied into ints, so the array can be recycled before the click listener
     * below uses them.
     */
    public void updateAlarmLayout() {
        TypedArray a = mActivity.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        int normalColor = a.getColor(R.styleable.EvvenixTheme_t_1, R.color.t_1);
        int setColor = a.getColor(R.styleable.EvvenixTheme_t_5, R.color.t_5);
        a.recycle();
        // The panel first mirrors the stored alarm state. Each call also installs a new click
        // listener that replaces the previous one.
        if (MatchAlarmStore.hasAlarm(mMatchDetailBean.getData().getMatch_id())){
            mAlarmIcon.setImageResource(R.drawable.match_alarm_big_p);
            mRemindBtn.setText("已设置");
            mRemindBtn.setTextColor(setColor);
        }else {
            mAlarmIcon.setImageResource(R.drawable.match_alarm_big_d);
            mRemindBtn.setText("提醒我");
            mRemindBtn.setTextColor(normalColor);
        }

        mRemindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap with an alarm cancels it and shows the unset look. A tap without one shows
                // the set look, then either toasts that the time has passed or gives
                // MatchAlarmScheduler.setAlarm the match timestamp, the id and a message naming
                // teams 0 and 1.
                if (MatchAlarmStore.hasAlarm(mMatchDetailBean.getData().getMatch_id())){
                    MatchAlarmScheduler.cancelAlarm(mMatchDetailBean.getData().getMatch_id());
                    mAlarmIcon.setImageResource(R.drawable.match_alarm_big_d);
                    mRemindBtn.setText("提醒我");
                    mRemindBtn.setTextColor(normalColor);
                }else {
                    mAlarmIcon.setImageResource(R.drawable.match_alarm_big_p);
                    mRemindBtn.setText("已设置");
                    mRemindBtn.setTextColor(setColor);
                    if (MatchAlarmScheduler.isExpired(mMatchDetailBean.getData().getTimestamp())){
                        ToastUtils.show(mActivity,mActivity.getResources().getString(R.string.remind_expired));
                    }else {
                        String content = "示例App赛事提醒您："+mMatchDetailBean.getData().getTeams().get(0).getName()
                                +" VS "+mMatchDetailBean.getData().getTeams().get(1).getName()+"将于五分钟后开始";
                        MatchAlarmScheduler.setAlarm(mMatchDetailBean.getData().getTimestamp(),
                                mMatchDetailBean.getData().getMatch_id(),content);
                    }
                }

            }
        });
    }

    /**
     * Only reveals the hot-comments title; nothing in this class hides it again.
     */
    public void updateHotCommentsTitle() {
        mHotCommentsTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Repeats the load from init under the same config key. The null checks cover a header that
     * was never built.
     */
    public void refreshBetInfo() {
        if ("1".equals(UcmManager.getInstance().getConfig("g_config_guess"))) {
            if (null != mBetEntryView && null != mMatchDetailBean && null != mMatchDetailBean.getData()) {
                mBetEntryView.loadBetEntry(mActivity, "0", mMatchDetailBean.getData().getMatch_id());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Passes the webview address under the key "url" to the data manager's openAlt, together
        // with the value 2.
        if (id == R.id.textCast) {
            Bundle bundle = new Bundle();
            bundle.putString("url", mMatchDetailBean.getData().getWebview());
            AppContext.getInstance().getDataManager().openAlt(mActivity, 2, bundle);
        } else if (id == R.id.shareIcon && mShareManager != null) {
            setShareUtils();
            mShareManager.showDialog();
        }
    }

    /**
     * mMatchDao was given this object as its listener, and these callbacks take no action.
     */
    @Override
    public void onSuccess(int tag, BaseBean result) {

    }

    @Override
    public void onStart(int tag) {

    }

    @Override
    public void onError(VolleyError error, int tag) {

    }
}
