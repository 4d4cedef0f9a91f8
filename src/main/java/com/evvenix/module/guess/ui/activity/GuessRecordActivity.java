/*
 * Shows one stored bet. onCreate reads a JSON bet record from the launching intent, starts the
 * match header load and requests the bet detail under request id 100. The volley callbacks then
 * switch the ViewAnimator between its loading, content and retry children. bindBetDetail turns the
 * numeric result flag into icons, texts and the set of visible action buttons, and onClick parses
 * that same flag again to decide what each button does. The match loaded by the header is cached
 * for share text; the ShareManager pulls content from getShareContent, and each share start
 * reports the quiz id under request id 102.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.model.ShareContent;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoResponse;
import com.evvenix.module.guess.bean.BetRecord;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 竞猜记录页面
 */
public class GuessRecordActivity extends BaseActivity implements View.OnClickListener,
        ShareActionListener, ShareCallback, ResponseListener {
    /** 竞猜顶部头部 */
    protected MatchGuessHeaderView headerView;

    /**
     * watchMatchButton and the three action buttons all route to onClick; button2 and button3 are
     * kept as shareButton and collectButton, and toggleActionButtons shows either collectButton
     * alone or button1 together with shareButton.
     */
    private TextView watchMatchButton;
    private TextView button1;
    private TextView shareButton;
    private TextView collectButton;
    private TextView contentText;
    /**
     * Filled by bindBetDetail: resultAmountText receives the chosen-team sentence and
     * chosenTeamText the profit or amount line.
     */
    private TextView resultAmountText;
    private TextView chosenTeamText;
    private TextView resultHintText;
    private TextView shareDescText;
    /**
     * Child 0 is shown while the detail request runs, child 1 when it succeeds and child 2 on any
     * failure; the retry view appended in initViews takes index 2 when the layout supplies two
     * children.
     */
    private ViewAnimator viewAnimator;
    private ImageView resultIcon;

    /** 显示竞猜信息 */
    protected BetInfoResponse.BetInfoData betDetail;

    /**主题色 */
    private int baseColor;
    /**
     * Theme colours read once in initViews, white when the attribute is missing; accentColor tints
     * the amount text for result flags 2 and 3.
     */
    private int accentColor;

    /**
     * Filled by readIntentExtras from the parsed intent record; they stay null when the extra is
     * missing or fails to parse, and a null id is then put into the request parameters.
     */
    private String betRecordId;
    /**
     * Match data delivered by the header's onMatchLoaded and used by getShareContent for the two
     * team names; null until the header has loaded.
     */
    private MatchDetailDataBean betRecord;
    protected String matchTitle;
    protected String matchId;
    /**
     * Name of the option whose id equals the bet's option id, set in bindBetDetail and reused in
     * the flag-0 share text.
     */
    protected String selectedTeamName;
    /**
     * Created by the first loadBetRecord and reused for retries and for the share report in
     * submitQuizShare, which relies on it already existing.
     */
    private GuessDao requester;

    /**
     * Built in onCreate after loading starts; its dialog calls back into getShareContent and
     * onPlatformAction.
     */
    private ShareManager shareHelper;

    /**
     * The skip decision is delegated to isHeaderLocked so a subclass can stop the header's own
     * fetch, and a loaded match both restyles the action-bar title and is cached for sharing.
     */
    private MatchGuessHeaderView.MatchListener matchListener = new MatchGuessHeaderView.MatchListener() {
        @Override
        public boolean shouldSkipFetch() {
            return GuessRecordActivity.this.isHeaderLocked();
        }

        @Override
        public void onMatchLoaded(MatchDetailDataBean matchInfo) {
            GuessRecordActivity.this.showTeamNames(matchInfo);
            GuessRecordActivity.this.betRecord = matchInfo;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the action bar and content view must exist before initViews looks up
        // views, and the intent must be read before loadBetRecord uses matchId and betRecordId.
        setActionBar();
        setContentView(R.layout.activity_match_guess_record);

        readIntentExtras();
        initViews();
        loadBetRecord();
        shareHelper = new ShareManager(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        // The up button finishes the page through the navigator instead of falling back to the
        // default handling.
        case android.R.id.home:
            ActivityNavigator.finishActivity(this);
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the header release its bet entry; guarded because headerView is only assigned in
        // initViews.
        if (this.headerView != null) {
            this.headerView.releaseBetEntry();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            BetRecord betRecord = null;
            String extra = intent.getStringExtra("extra_bet_record");
            if (extra != null) {
                // A parse exception is swallowed so the page still opens, just with empty
                // identifiers.
                try {
                    betRecord = (BetRecord) BaseDao.parseJsonObject(extra, BetRecord.class);
                } catch (Exception e) {
                }
            }

            if (betRecord != null) {
                this.betRecordId = betRecord.getId();
                this.matchTitle = betRecord.getMatchTitle();
                this.matchId = betRecord.getMatchId();
            }
        }
    }

    private void initViews() {
        this.headerView = (MatchGuessHeaderView) findViewById(R.id.guess_header_view);
        this.contentText = (TextView) findViewById(R.id.content_tv);

        this.viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
        this.watchMatchButton = (TextView) findViewById(R.id.watch_match);
        this.resultIcon = (ImageView) findViewById(R.id.ic_guess_result);
        this.resultAmountText = (TextView) findViewById(R.id.bet_result_1);
        this.chosenTeamText = (TextView) findViewById(R.id.bet_result_2);
        this.resultHintText = (TextView) findViewById(R.id.bet_result_3);
        this.button1 = (TextView) findViewById(R.id.button1);
        this.shareButton = (TextView) findViewById(R.id.button2);
        this.collectButton = (TextView) findViewById(R.id.button3);
        this.shareDescText = (TextView) findViewById(R.id.share_desc);

        // Tapping the failure view reruns loadBetRecord, which reloads both the header and the
        // detail request.
        View emptyView = EmptyViewFactory.createEmptyView(this, R.drawable.ic_guess_no_network, "加载失败，点击重试");
        emptyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadBetRecord();
            }
        });
        this.viewAnimator.addView(emptyView);

        this.watchMatchButton.setOnClickListener(this);
        this.button1.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.collectButton.setOnClickListener(this);

        // get theme and set
        TypedArray a = obtainStyledAttributes(R.styleable.EvvenixTheme);
        // The styled array is recycled only after both colours are read.
        this.baseColor = a.getColor(R.styleable.EvvenixTheme_t_3, Color.WHITE);
        this.accentColor = a.getColor(R.styleable.EvvenixTheme_t_7, Color.WHITE);

        a.recycle();
    }

    private void loadBetRecord() {
        // The guard makes retries reuse one requester and register this activity as its listener
        // only once.
        if (requester == null) {
            requester = new GuessDao(this);
            requester.setListener(this);
        }
        // The listener is set before load so the header's skip check and loaded callback apply to
        // this load.
        this.headerView.setListener(matchListener);
        this.headerView.load(this, "0", matchId);

        HashMap<String, String> params = new HashMap<String, String>();
        // The response arrives in onSuccess or onError under request id 100.
        params.put("params[betRecordId]", this.betRecordId);
        requester.requestBetRecordDetail(params, 100);
    }

    @Override
    public void onClick(View view) {
        // The flag is recomputed from the latest bound detail on every click; with no detail yet
        // or an unparsable result it stays 0, so button1 and button2 then do nothing while button3
        // still opens the share dialog.
        BetInfoResponse.BetDetail detail = null;
        if (betDetail != null) {
            detail = betDetail.getBetDetail();
        }

        int resultFlag = 0;
        if (detail != null) {
            try {
                resultFlag = Integer.valueOf(detail.getResult());
            } catch (Exception e) {
            }
        }

        int id = view.getId();
        if (id == R.id.watch_match) {//现场观赛
            Bundle bundle = new Bundle();
            bundle.putString("match_id", matchId);
            // Opens router target 2 with the match id in the bundle.
            AppContext.getInstance().getActivityRouter().openAlt(GuessRecordActivity.this, 2, bundle);
        } else if (id == R.id.button1) {
            // Flags 1 and 4 send button1 to router target 1; flag 2, where the button reads 我要追加,
            // opens target 0 with the whole bet info as JSON and the chosen option id as an int,
            // passing 16 as the last router argument.
            if (resultFlag == 1 || resultFlag == 4) {
                AppContext.getInstance().getActivityRouter().openAlt(GuessRecordActivity.this, 1, null);
            } else if (resultFlag == 2) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_bet_info", JSON.toJSONString(this.betDetail, SerializerFeature.BrowserCompatible));
                    // A non-numeric option id throws here and the catch drops the click without
                    // feedback.
                    bundle.putInt("extra_bet_option", Integer.valueOf(detail == null ? "0" : detail.getOptionId()));
                    AppContext.getInstance().getActivityRouter()
                            .openForResult(GuessRecordActivity.this, 0, bundle, 16);
                } catch (Exception exception) {
                }
            }
        } else if (id == R.id.button2) {
            if (resultFlag == 1 || resultFlag == 4) {
                AppContext.getInstance().getActivityRouter().openAlt(GuessRecordActivity.this, 3, null);
            } else if (resultFlag == 2) {
                // The share dialog is only offered when the network is up; otherwise a toast asks
                // the user to check the network settings.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    shareHelper.showDialog();
                } else {
                    ToastUtils.show(this, "当前网络不可用，请检查网络设置");
                }
            }
        } else if (id == R.id.button3) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                shareHelper.showDialog();
            } else {
                ToastUtils.show(this, "当前网络不可用，请检查网络设置");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 16 together with a "800" statusCode extra closes this page; any other
        // result, or a null intent, leaves it open.
        if (resultCode == 16) {
            if (data != null && "800".equals(data.getStringExtra("statusCode"))) {
                ActivityNavigator.finishActivity(this);
            }
        }
    }

    @Override
    public void onSuccess(int id, BaseBean data) {
        // A null bean is ignored, so the loading child stays visible.
        if (data == null) {
            return;
        }

        switch (id) {
        case 100:
            BetInfoResponse response = (BetInfoResponse) data;
            // A non-"200" code is handled like a network failure and shows the retry child; only
            // id 100 is handled, so the result of the share report (102) is ignored.
            if (!"200".equals(response.getCode())) {
                this.viewAnimator.setDisplayedChild(2);
                return;
            }

            this.viewAnimator.setDisplayedChild(1);
            bindBetDetail(response);
            break;
        }
    }

    @Override
    public void onStart(int id) {
        switch (id) {
        case 100:
            this.viewAnimator.setDisplayedChild(0);
            break;
        }
    }

    @Override
    public void onError(VolleyError error, int id) {
        switch (id) {
        case 100:
            this.viewAnimator.setDisplayedChild(2);
            break;
        }
    }

    /**
     * Hook for subclasses: returning true makes the header skip its fetch. Here it is always
     * false.
     */
    protected boolean isHeaderLocked() {
        return false;
    }

    /**
     * Colours the action-bar title with theme colours and writes "A  VS  B", with the VS part in
     * its own colour.
     */
    public void showTeamNames(MatchDetailDataBean matchInfo) {
        TypedArray a = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        int TeamColor = a.getColor(R.styleable.EvvenixTheme_t_1, R.color.t_1);
        int VSColor = a.getColor(R.styleable.EvvenixTheme_t_17, R.color.t_17);
        a.recycle();
        try {
            ArrayList<MatchDetailDataBean.TeamBean> matchGames = matchInfo.getTeams();
            // Needs at least two teams; fewer, or a null list, throws and the catch leaves the
            // title unchanged. Empty names become "" so the span offsets still add up.
            String teamALeft = TextUtils.isEmpty(matchGames.get(0).getName()) ? "" : matchGames.get(0).getName();
            String teamBLeft = TextUtils.isEmpty(matchGames.get(1).getName()) ? "" : matchGames.get(1).getName();
            String vs = "  VS  ";

            // The action-bar title view is looked up by its platform id name; if it is not found,
            // the null view throws and the catch only logs.
            TextView titleTxtView = (TextView) getWindow().getDecorView().findViewById(
                    getResources().getIdentifier("action_bar_title", "id", "android"));
            titleTxtView.setTextColor(TeamColor);
            SpannableStringBuilder builder = null;

            builder = new SpannableStringBuilder(teamALeft + vs + teamBLeft);
            // The span covers only the six-character "  VS  ": for team A "Red" it runs from 3 to
            // 9.
            builder.setSpan(new ForegroundColorSpan(VSColor), teamALeft.length(),
                    teamALeft.length() + vs.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleTxtView.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindBetDetail(BetInfoResponse betInfoResponse) {
        // The data is stored first so onClick and getShareContent read the same detail; the texts
        // are then filled by result flag.
        if (betInfoResponse == null || betInfoResponse.getData() == null) {
            return;
        }
        this.betDetail = betInfoResponse.getData();

        // The layout's own content text is kept when the server sends none.
        if (!TextUtils.isEmpty(this.betDetail.getContent())) {
            this.contentText.setText(this.betDetail.getContent());
        }

        BetInfoResponse.BetDetail detail = this.betDetail.getBetDetail();
        if (detail != null) {
            try {
                StringBuilder sb = new StringBuilder();

                int resultFlag = 0;
                String resultString = "";
                // An unparsable result leaves the flag at 0, so it renders as the flag-0 case.
                try {
                    resultFlag = Integer.valueOf(detail.getResult());
                } catch (Exception e) {
                }
                // Flags 0 and 4 yield "胜利", flag 1 yields "失败", and any other flag an empty
                // suffix.
                if (resultFlag == 0 || resultFlag == 4) {
                    resultString = "胜利";
                } else if (resultFlag == 1) {
                    resultString = "失败";
                }


                ArrayList<BetInfoResponse.BetOption> options = this.betDetail.getOptions();
                if (options != null) {
                    // Stops at the first option whose id equals the bet's option id; if none
                    // matches, the text and selectedTeamName keep their earlier values.
                    for (BetInfoResponse.BetOption option : options) {
                        if (option != null && option.getOptionId() != null
                                && option.getOptionId().equals(detail.getOptionId())) {
                            this.selectedTeamName = option.getName();
                            SpannableStringBuilder builder;
                            builder = new SpannableStringBuilder(String.format("你选择的 %s 战队%s",
                                                selectedTeamName, resultString));
                            int green = Color.parseColor("#ff3030");
                            // Offset 5 is the length of the "你选择的 " prefix, so the colour covers
                            // exactly the team name: for "AB" the span runs from 5 to 7.
                            builder.setSpan(new ForegroundColorSpan(green), 5, 5
                                            + selectedTeamName.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            this.resultAmountText.setText(builder);
                            break;
                        }
                    }
                }

                // Flags 0 and 3 show only the collect button, while 1, 2 and 4 show button1 and
                // the share button. Flags 1 and 4 return early because they set their own hint; 0,
                // 2, 3 and any unknown flag fall through to the win-count summary.
                switch (resultFlag) {
                case 0:
                    toggleActionButtons(true);
                    // A null profit is shown as "0".
                    sb.append("赢     ").append(detail.getProfit() == null ? "0" : detail.getProfit());
                    this.chosenTeamText.setText(sb.toString());
                    this.chosenTeamText.setBackgroundResource(R.drawable.bg_bet_win_big);
                    this.chosenTeamText.setPadding(DisplayUtil.dip2px(this, 12.0F), 0, 0, 0);
                    break;
                case 1:
                    // bet fail
                    toggleActionButtons(false);
                    this.resultIcon.setImageResource(R.drawable.ic_guess_failed);
                    sb.append("赔     ").append(detail.getProfit() == null ? "0" : detail.getProfit());
                    this.chosenTeamText.setText(sb.toString());
                    this.chosenTeamText.setBackgroundResource(R.drawable.bg_bet_lose_big);
                    this.chosenTeamText.setPadding(DisplayUtil.dip2px(this, 12.0F), 0, 0, 0);
                    this.resultHintText.setText(R.string.bet_record_lose_hint);
                    this.shareDescText.setVisibility(View.GONE);
                    return;
                case 2:
                    toggleActionButtons(false);
                    this.resultIcon.setImageResource(R.drawable.ic_guess_success);
                    this.chosenTeamText.setText(String.format("金额: %s掌豆", detail.getAmount() == null ? "0" : detail.getAmount()));
                    this.chosenTeamText.setTextColor(this.accentColor);
                    this.chosenTeamText.setBackgroundDrawable(null);
                    // These labels match the flag-2 branches in onClick for button1 and button2.
                    this.button1.setText("我要追加");
                    this.shareButton.setText("立即分享");
                    break;
                case 3:
                    toggleActionButtons(true);
                    this.resultIcon.setImageResource(R.drawable.ic_guess_success);
                    this.chosenTeamText.setText(String.format("金额: %s掌豆", detail.getAmount() == null ? "0" : detail.getAmount()));
                    this.chosenTeamText.setTextColor(this.accentColor);
                    this.chosenTeamText.setBackgroundDrawable(null);
                    break;
                case 4:
                    // 平局
                    toggleActionButtons(false);
                    this.resultIcon.setImageResource(R.drawable.ic_guess_draw);
                    this.chosenTeamText.setText("赢     无收益");
                    this.chosenTeamText.setBackgroundResource(R.drawable.bg_bet_win_big);
                    this.chosenTeamText.setPadding(DisplayUtil.dip2px(this, 12.0F), 0, 0, 0);
                    this.resultHintText.setText(R.string.bet_record_draw_hint);
                    this.shareDescText.setVisibility(View.GONE);
                    return;
                }

                String betWinCount = detail.getWinCount();
                String betCongRate = detail.getBeatRate();
                // A non-null win count other than "0" shows the two-line summary, e.g. count "3"
                // and rate "80" give lines ending in "3场" and "80%的玩家的预言帝"; otherwise the no-win
                // string resource is shown.
                if (betWinCount != null && !"0".equals(betWinCount)) {
                    StringBuilder summaryHint = new StringBuilder();
                    summaryHint.append("你累计胜场数为").append(betWinCount).append("场")
                            .append("\n").append("你是超越了").append(betCongRate)
                            .append("%的玩家的预言帝");
                    this.resultHintText.setText(summaryHint.toString());
                } else {
                    this.resultHintText.setText(R.string.bet_has_not_win);
                }
            } catch (Exception e) {
                // Any exception aborts the rest of the binding and is only logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * true shows only the collect button; false hides it and shows button1 with the share button.
     */
    private void toggleActionButtons(boolean isBetWon) {
        if (isBetWon) {
            this.collectButton.setVisibility(View.VISIBLE);
            this.button1.setVisibility(View.GONE);
            this.shareButton.setVisibility(View.GONE);
        } else {
            this.collectButton.setVisibility(View.GONE);
            this.button1.setVisibility(View.VISIBLE);
            this.shareButton.setVisibility(View.VISIBLE);
        }
    }

    //-------------------------- 投注记录页面分享 -----------------------
    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        // Builds share data from the bound bet: flag 0 says the chosen team won, and any other
        // flag builds a teaser from the bet title and the header's two team names.
        ShareContent retContent = new ShareContent();

        BetInfoResponse.BetDetail detail = null;
        if (this.betDetail != null) {
            detail = this.betDetail.getBetDetail();
        }
        int resultFlag = 0;
        try {
            // A missing detail or an unparsable result falls back to 0, which selects the win
            // text.
            resultFlag = detail != null ? Integer.valueOf(detail.getResult()) : 0;
        } catch (Exception e) {
        }
        StringBuilder sb = new StringBuilder();
        if (resultFlag == 0) {
            sb.append("这场比赛我看过！最后" + selectedTeamName + "赢了！");
            retContent.setTitle("我又猜中了！快来跟预言帝们一起竞猜嗨翻天！");
        } else {
            if (this.betDetail != null && !TextUtils.isEmpty(this.betDetail.getTitle())) {
                // Only the title part before the first space is kept, plus a space, e.g. "Final
                // Round" gives "Final "; a title with no space, or one starting with a space, is
                // appended whole.
                int index = this.betDetail.getTitle().indexOf(" ");
                if (index > 0) {
                    sb.append(this.betDetail.getTitle().subSequence(0, index)).append(" ");
                } else {
                    sb.append(this.betDetail.getTitle());
                }
            }
            if (this.betRecord != null) {
                ArrayList<MatchDetailDataBean.TeamBean> matchGames = this.betRecord.getTeams();
                // The matchup sentence needs the header's match with at least two teams; otherwise
                // the text holds only the title part.
                if (matchGames != null && matchGames.size() >= 2) {
                    sb.append("当").append(matchGames.get(0).getName()).append("遇上")
                            .append(matchGames.get(1).getName()).append("猜猜看谁会获胜？");
                }
            }

            retContent.setTitle("快来跟预言帝们一起竞猜嗨翻天");
        }

        retContent.setText(sb.toString());
        // Both links use the detail's share URL, or an empty string when there is no detail.
        retContent.setTitleUrl(detail != null ? detail.getShareUrl() : "");
        retContent.setUrl(detail != null ? detail.getShareUrl() : "");

        retContent.setSite("游戏盒子");
        retContent.setSiteUrl("http://www.gamestudio.example");

        try {
            // A decoding failure is swallowed and the content is shared without an image.
            retContent.setImageData(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_guess_share));
        } catch (Exception e) {
        }
        return retContent;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType type, ShareEnum.PlatformType type1) {
        switch (type) {
        case START:
            ToastUtils.show(this, getString(R.string.share_start));
            // 开始分享时上报分享记录
            submitQuizShare();
            break;
        case COMPLETE:
            onShareComplete(type1);
            break;
        case ERROR:
            ToastUtils.show(this, getString(R.string.share_error));
            break;
        case ERROR_EMPTY_SHARE_DATA:
            ToastUtils.show(this, getString(R.string.share_empty_data));
            break;
        case ERROR_EMPYT_PLATFORM:
            ToastUtils.show(this, getString(R.string.share_empty_platform));
            break;
        case ERROR_NO_WX_CLIENT:
            ToastUtils.show(this, getString(R.string.share_error_no_wx_client));
            break;
        default:
            break;
        }
    }

    /**
     * The MORE platform gets no success toast; every other platform does.
     */
    private void onShareComplete(ShareEnum.PlatformType type) {
        switch (type) {
        case MORE:
            break;
        default:
            ToastUtils.show(this, getString(R.string.share_success));
            break;
        }
    }

    protected void submitQuizShare() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the quiz id, or an empty string when no detail is bound, under request id 102,
        // whose response onSuccess does not handle.
        params.put("params[quizid]", betDetail != null ? betDetail.getId() : "");

        this.requester.requestShareReport(params, 102);
    }
}
