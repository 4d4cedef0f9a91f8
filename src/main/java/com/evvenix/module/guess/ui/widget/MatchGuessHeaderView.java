/*
 * Shows a match's status, time, team logos and single-digit scores above the bet panel. loadData
 * fetches the match detail only when relatedType is "0", relatedId is not null and the listener
 * does not ask to skip. The response flows through onSuccess into showMatch, which notifies the
 * listener and then fills the views. Callers that already hold match data can call showMatch
 * directly.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchGuessHeaderView extends GuessHeaderView implements ResponseListener {

    /**
     * Request code passed to MatchDao; onSuccess does not check it.
     */
    private static final int REQUEST_MATCH = 1;

    private MatchDao matchRequest;
    private MatchListener listener;

    /**
     * These fields are assigned in createHeaderView during the superclass constructor. They have
     * no initializers, so those values are not overwritten afterwards.
     */
    private ImageView teamOneIcon;
    private ImageView teamTwoIcon;
    private TextView matchStatusText;
    private TextView matchTimeText;

    private ImageView teamOneScore;
    private ImageView teamTwoScore;

    /**
     * shouldSkipFetch lets the owner suppress the network request; onMatchLoaded receives the data
     * before the views are filled.
     */
    public interface MatchListener {
        void onMatchLoaded(MatchDetailDataBean info);

        boolean shouldSkipFetch();
    }

    /**
     * The single-argument path never runs createHeaderView, so the view fields stay null.
     */
    public MatchGuessHeaderView(Context context) {
        super(context);
    }

    public MatchGuessHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchGuessHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(MatchListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.match_header_layout, null);
        teamOneIcon = (ImageView) headerView.findViewById(R.id.team_one_icon);
        teamTwoIcon = (ImageView) headerView.findViewById(R.id.team_two_icon);
        teamOneScore = (ImageView) headerView.findViewById(R.id.team_one_score);
        teamTwoScore = (ImageView) headerView.findViewById(R.id.team_two_score);
        matchStatusText = (TextView) headerView.findViewById(R.id.match_status);
        matchTimeText = (TextView) headerView.findViewById(R.id.match_time);
        return headerView;
    }

    @Override
    protected void loadData() {
        // Other types skip the match fetch, but load still starts the bet-entry request.
        if (!"0".equals(relatedType)) {
            return;
        }
        // The listener is checked at load time, so setListener must be called before load for the
        // skip to apply.
        if (relatedId != null && (listener == null || !listener.shouldSkipFetch())) {
            if (matchRequest == null) {
                matchRequest = new MatchDao();
                matchRequest.setListener(this);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("params[match_id]", relatedId);
            params.put("params[user_id]", AppContext.getInstance().getNetManager().getUserId());
            matchRequest.getMatchDetail(params, REQUEST_MATCH, false);
        }

    }

    /**
     * A null match is ignored. Status "1" means in progress, "2" means ended, and anything else,
     * including null, means not started. setCompoundDrawables needs bounds, hence the setBounds
     * calls with intrinsic sizes.
     */
    public void showMatch(MatchDetailDataBean matchInfo) {
        if (matchInfo == null) {
            return;
        }
        if (listener != null) {
            listener.onMatchLoaded(matchInfo);
        }
        Drawable alarmIcon = context.getResources().getDrawable(R.drawable.match_alarm);
        alarmIcon.setBounds(0, 0, alarmIcon.getIntrinsicWidth(), alarmIcon.getIntrinsicHeight());
        Drawable recordingIcon = context.getResources().getDrawable(R.drawable.match_recording);
        recordingIcon.setBounds(0, 0, recordingIcon.getIntrinsicWidth(), recordingIcon.getIntrinsicHeight());
        Drawable endRecordIcon = context.getResources().getDrawable(R.drawable.match_record_end);
        endRecordIcon.setBounds(0, 0, endRecordIcon.getIntrinsicWidth(), endRecordIcon.getIntrinsicHeight());
        if ("1".equals(matchInfo.getStatus())) {
            matchStatusText.setText("进行中");
            matchStatusText.setCompoundDrawables(recordingIcon, null, null, null);
        } else if ("2".equals(matchInfo.getStatus())) {
            matchStatusText.setText("已结束");
            matchStatusText.setCompoundDrawables(endRecordIcon, null, null, null);
        } else {
            matchStatusText.setText("未开始");
            matchStatusText.setCompoundDrawables(alarmIcon, null, null, null);
        }
        matchTimeText.setText(matchInfo.getDate() + " " + matchInfo.getTime());
        ArrayList<MatchDetailDataBean.TeamBean> matchGames = matchInfo.getTeams();
        // With fewer than two teams, logos and scores keep what they showed before.
        if (matchGames != null && matchGames.size() >= 2) {
            ImageLoader.getInstance().displayImage(matchGames.get(0).getLogo(), teamOneIcon, AppConfig.smallOptions);
            ImageLoader.getInstance().displayImage(matchGames.get(1).getLogo(), teamTwoIcon, AppConfig.smallOptions);
            teamOneScore.setImageResource(getDigitDrawable(matchGames.get(0).getScore()));
            teamTwoScore.setImageResource(getDigitDrawable(matchGames.get(1).getScore()));
        }
    }

    /**
     * Scores from 0 to 9 map to their digit image; values above 9 and negative values fall to the
     * 9 image, so "12" shows 9. Null or non-numeric text throws, and the caught exception leaves
     * the 0 image.
     */
    public static int getDigitDrawable(String score) {
        int resId = R.drawable.match_0;
        try {
            switch (Integer.valueOf(score)) {
                case 0:
                    resId = R.drawable.match_0;
                    break;
                case 1:
                    resId = R.drawable.match_1;
                    break;
                case 2:
                    resId = R.drawable.match_2;
                    break;
                case 3:
                    resId = R.drawable.match_3;
                    break;
                case 4:
                    resId = R.drawable.match_4;
                    break;
                case 5:
                    resId = R.drawable.match_5;
                    break;
                case 6:
                    resId = R.drawable.match_6;
                    break;
                case 7:
                    resId = R.drawable.match_7;
                    break;
                case 8:
                    resId = R.drawable.match_8;
                    break;
                case 9:
                    resId = R.drawable.match_9;
                    break;
                default:
                    resId = R.drawable.match_9;
                    break;
            }
        } catch (Exception e) {
        }
        return resId;
    }

    /**
     * Casts without checking requestType, which is safe only because this view sends just one
     * request.
     */
    @Override
    public void onSuccess(int requestType, BaseBean response) {
        if (response != null) {
            showMatch(((MatchDetailBean) response).getData());
        }
    }

    @Override
    public void onStart(int requestType) {

    }

    /**
     * Errors are ignored, so the header keeps whatever it last showed.
     */
    @Override
    public void onError(VolleyError error, int request) {

    }
}
