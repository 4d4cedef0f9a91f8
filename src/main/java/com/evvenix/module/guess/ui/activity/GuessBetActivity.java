/*
 * Runs one bet screen for a match quiz. It reads the bet data passed in the intent, fills the
 * match header and preset amounts, and requests fresh bet info from the server. It then submits a
 * stake for the option chosen by the caller and switches a view animator between the form (child
 * 0), the result (child 1) and the failure panel (child 2). Network replies come back through
 * onSuccess and onError, keyed by request codes 100 (bet info), 101 (submit) and 102 (share
 * report). The current bet data is kept in one field that these replies replace, and sharing reads
 * it too.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.model.ShareContent;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoResponse;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean;
import com.evvenix.module.guess.bean.BetInfoResponse.BetDetail;
import com.evvenix.module.guess.bean.BetInfoResponse.BetInfoData;
import com.evvenix.module.guess.bean.BetInfoResponse.BetOption;
import com.evvenix.module.guess.ui.widget.BetEntryView;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.NetworkResponse;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, share, network and dialog listener, so every callback arrives here and is
 * told apart by view id, request code or action type.
 */
public class GuessBetActivity extends BaseActivity implements View.OnClickListener, ShareActionListener
        , ShareCallback, ResponseListener, DialogButtonListener {
    protected MatchGuessHeaderView headerView;
    private TextView contentView;
    protected ViewAnimator animator;
    private ShareManager shareHelper;

    private ImageView teamIconView;
    private TextView teamNameView;
    private TextView myScoreView;
    private TextView usableScoreView;
    private EditText betScoreEdit;
    private TextView betOption0View;
    private TextView betOption1View;
    private TextView betOption2View;
    private TextView betOption3View;
    private TextView scoreHelpView;
    private TextView betConfirmView;
    private TextView resultView1;
    private TextView resultView2;
    private TextView resultView3;
    private TextView addBetView;
    private TextView shareView;

    protected MatchDetailDataBean matchInfo;
    /**
     * Starts as the bet parsed from the intent and is replaced by server data after request 100 or
     * a successful submit; null means nothing loaded, and most methods then fall back to "0" or
     * empty strings.
     */
    protected BetInfoData betInfo;
    private GuessDao requester;
    /**
     * One index used for two lists: the team in the match's team list and the option in the bet's
     * option list. Both lookups check the list size first, so an index past either list leaves
     * that side unset.
     */
    private int selectedOption;
    private String selectedTeamName = "";
    /**
     * Created lazily on the first submit and reused; onDestroy dismisses it if it exists.
     */
    private LoadingDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_match_guess_bet);
        // Intent parsing must come before loadBetInfo, which does nothing when no bet was parsed;
        // views are bound first because loadBetInfo writes to them.
        readIntentExtras();
        bindViews();
        loadBetInfo();

        shareHelper = new ShareManager(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityNavigator.finishActivity(this);
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerView != null) {
            // Lets the header drop its bet entry view when the screen goes away.
            headerView.releaseBetEntry();
        }
        if (progressDialog != null) {

            progressDialog.dismiss();
        }
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String betJson = intent.getStringExtra("extra_bet_info");
            // Defaults to 0, the first team and option, when the extra is missing.
            selectedOption = intent.getIntExtra("extra_bet_option", 0);
            try {
                if (!TextUtils.isEmpty(betJson)) {
                    betInfo = BaseDao.parseJsonObject(betJson, BetInfoData.class);
                }
            } catch (Exception e) {
                // Malformed JSON leaves the screen with no bet, so no header load and no server
                // request happen.
                betInfo = null;
            }
        }
    }

    private void bindViews() {
        headerView = (MatchGuessHeaderView) findViewById(R.id.guess_header_view);
        contentView = (TextView) findViewById(R.id.content_tv);
        animator = (ViewAnimator) findViewById(R.id.view_animator);

        teamIconView = (ImageView) findViewById(R.id.selected_team_icon);
        teamNameView = (TextView) findViewById(R.id.selected_team_name);
        myScoreView = (TextView) findViewById(R.id.my_bet_score);
        usableScoreView = (TextView) findViewById(R.id.useable_score);
        betScoreEdit = (EditText) findViewById(R.id.bet_score_edittext);

        betOption0View = (TextView) findViewById(R.id.bet_option0);
        betOption1View = (TextView) findViewById(R.id.bet_option1);
        betOption2View = (TextView) findViewById(R.id.bet_option2);
        betOption3View = (TextView) findViewById(R.id.bet_option3);
        scoreHelpView = (TextView) findViewById(R.id.score_help);
        betConfirmView = (TextView) findViewById(R.id.bet_confirm);

        betOption0View.setOnClickListener(this);
        betOption1View.setOnClickListener(this);
        betOption2View.setOnClickListener(this);
        betOption3View.setOnClickListener(this);
        scoreHelpView.setOnClickListener(this);
        betConfirmView.setOnClickListener(this);

        resultView1 = (TextView) findViewById(R.id.bet_result_1);
        resultView2 = (TextView) findViewById(R.id.bet_result_2);
        resultView3 = (TextView) findViewById(R.id.bet_result_3);
        addBetView = (TextView) findViewById(R.id.add_bet);
        shareView = (TextView) findViewById(R.id.share);

        addBetView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        findViewById(R.id.bet_failed_tv).setOnClickListener(this);
        // Keeps the keyboard closed on entry and resizes the window when it opens, so the amount
        // field and confirm button can stay visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void loadBetInfo() {
        // The requester is built once here and is also used by submitBet and recordShare, so those
        // rely on this method having run during onCreate.
        if (requester == null) {
            requester = new GuessDao(this);
            requester.setListener(this);
        }
        if (betInfo != null) {
            headerView.setListener(headerListener);
            headerView.load(this, betInfo.getRelatedType(), betInfo.getRelatedId());
            if (!TextUtils.isEmpty(betInfo.getContent())) {
                contentView.setText(betInfo.getContent());
            }
            refreshScoreViews();
            // 预设的下注掌豆选项
            List<String> optionList = betInfo.getScoreOptions();
            // Only the first three option views take server amounts; a fourth entry in the list is
            // ignored, because the fourth view is the all-in button handled in onClick. A null
            // list leaves the views as the layout defines them.
            if (optionList != null) {
                if (optionList.size() > 0) {
                    betOption0View.setVisibility(View.VISIBLE);
                    betOption0View.setText(optionList.get(0));
                } else {
                    betOption0View.setVisibility(View.GONE);
                }
                if (optionList.size() > 1) {
                    betOption1View.setVisibility(View.VISIBLE);
                    betOption1View.setText(optionList.get(1));
                } else {
                    betOption1View.setVisibility(View.GONE);
                }
                if (optionList.size() > 2) {
                    betOption2View.setVisibility(View.VISIBLE);
                    betOption2View.setText(optionList.get(2));
                } else {
                    betOption2View.setVisibility(View.GONE);
                }

            }

            HashMap<String, String> param = new HashMap<>();
            param.put("params[relatedType]", betInfo.getRelatedType());
            param.put("params[relatedId]", betInfo.getRelatedId());
            // Request 100 refreshes the bet and score data; onSuccess replaces betInfo with the
            // reply.
            requester.requestBetInfo(param, 100);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bet_option0) {
            fillBetAmount(betOption0View.getText().toString());

        } else if (id == R.id.bet_option1) {
            fillBetAmount(betOption1View.getText().toString());

        } else if (id == R.id.bet_option2) {
            fillBetAmount(betOption2View.getText().toString());

        } else if (id == R.id.bet_option3) {
            // Without bet or score data the dialog still opens and shows 0; only a usable score of
            // exactly "0" stops it with a toast.
            String maxScore = "0";
            if (betInfo != null && betInfo.getScoreInfo() != null) {
                maxScore = betInfo.getScoreInfo().getUsableScore();
                if ("0".equals(maxScore)) {
                    ToastUtils.show(this, "无可用掌豆");
                    return;
                }
            }
            SimpleDialogFragment.create(this, getSupportFragmentManager())
                    .setMessage("您是否确认全押 ？\n您的全部掌豆为：" + maxScore)
                    .setNegativeButton("取消").setPositiveButton("确定").setRequestCode(40).show();

        } else if (id == R.id.score_help) {
            AppContext.getInstance().getActivityRouter().openAlt(this, 3, null);

        } else if (id == R.id.bet_confirm) {
                // The network check happens before any input check; submitBet then validates the
                // amount.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtils.show(this, "当前网络不可用，请检查网络设置");
                } else {
                    submitBet();
                }

        } else if (id == R.id.add_bet) {
            // Returns from the result panel to the bet form so the user can stake again.
            animator.setDisplayedChild(0);

        } else if (id == R.id.share) {
            if(NetworkUtil.isNetworkAvailable(this)){
                shareHelper.showDialog();
            }else{
                ToastUtils.show(this, "当前网络不可用，请检查网络设置");
            }


        } else if (id == R.id.bet_failed_tv) {
            // The failure panel's retry only switches back to the form; it does not resubmit.
            animator.setDisplayedChild(0);

        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // Reads the usable score again at confirm time rather than using the value shown in the
        // dialog; fillBetAmount then caps it against the same value.
        String maxScore = "0";
        if (betInfo != null && betInfo.getScoreInfo() != null) {
            maxScore = betInfo.getScoreInfo().getUsableScore();
        }
        fillBetAmount(maxScore);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    protected boolean shouldSkipHeaderClick() {
        return false;
    }

    /**
     * Lets the header ask whether to skip its fetch through shouldSkipHeaderClick, which
     * subclasses can override, and reports the loaded match back to this screen.
     */
    private MatchGuessHeaderView.MatchListener headerListener = new MatchGuessHeaderView.MatchListener() {
        @Override
        public boolean shouldSkipFetch() {
            return shouldSkipHeaderClick();
        }

        @Override
        public void onMatchLoaded(MatchDetailDataBean info) {
            // Stored even when null; getShareContent later checks it before building the team
            // phrase.
            matchInfo = info;
            applyMatchTitle(matchInfo);
            if (info != null) {
                // Picks the team at selectedOption so that the name and logo match the option
                // being bet on; the name is cached for the result text in applyBetResult.
                ArrayList<MatchDetailDataBean.TeamBean> games = info.getTeams();
                if (games != null
                        && games.size() > selectedOption) {
                    MatchDetailDataBean.TeamBean game = games
                            .get(selectedOption);
                    if (game != null) {
                        selectedTeamName = game.getName() != null ? game
                                .getName() : "";
                        teamNameView
                                .setText(selectedTeamName);
                        ImageLoader.getInstance().displayImage(game.getLogo(), teamIconView, AppConfig.smallOptions);
                    }
                }
            }
        }
    };

    public void applyMatchTitle(MatchDetailDataBean match) {
        // Reads two theme colours: one for the action bar title text and one for the separator
        // between the team names.
        TypedArray typedArray = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        int titleColor = typedArray.getColor(R.styleable.EvvenixTheme_t_1, R.color.t_1);
        int highlightColor = typedArray.getColor(R.styleable.EvvenixTheme_t_17, R.color.t_17);
        typedArray.recycle();

        // Any failure here is only printed and the title stays unchanged: a null match, fewer than
        // two teams, or no platform action bar title view found by identifier.
        try {
            ArrayList<MatchDetailDataBean.TeamBean> games = match.getTeams();
            String title1 = TextUtils.isEmpty(games.get(0).getName()) ? "" : games.get(0).getName();
            String title2 = TextUtils.isEmpty(games.get(1).getName()) ? "" : games.get(1).getName();
            TextView titleView = (TextView) getWindow().getDecorView().findViewById(getResources().getIdentifier("action_bar_title", "id",
                    "android"));
            titleView.setTextColor(titleColor);

            String title = title1 + "  VS  " + title2;
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
            // The span covers just the separator. For example, with title1 "AB" the span runs from
            // 2 to 8, the six characters of "  VS  ".
            int startIndex = title1.length();
            int endIndex = startIndex + "  VS  ".length();
            builder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts the smaller of the requested amount and the usable score into the field, with the
     * cursor at the end. For example, usable "300" and option "500" give "300". With no score data
     * the cap is 0, so every option gives "0"; any unparsable value also shows "0".
     */
    public void fillBetAmount(String str) {
        try {
            long maxScore = 0;
            if (betInfo != null && betInfo.getScoreInfo() != null) {
                maxScore = Long.parseLong(betInfo.getScoreInfo().getUsableScore());
            }
            long selectedScore = 0;
            if (str != null) {
                selectedScore = Long.parseLong(str);
            }
            String betStr = String.valueOf(Math.min(selectedScore, maxScore));
            betScoreEdit.setText(betStr);
            betScoreEdit.setSelection(betStr.length());
        } catch (Exception e) {
            betScoreEdit.setText("0");
        }
    }

    /**
     * Sends the typed amount as the stake for the option at selectedOption. Empty or non-numeric
     * input stays at 0 and is rejected with a toast, as is any negative value. The amount is not
     * compared with the usable score here; that cap only applies to values entered through
     * fillBetAmount.
     */
    public void submitBet() {
        String inputScore = betScoreEdit.getText().toString();
        long score = 0;
        try {
            score = Long.parseLong(inputScore);
        } catch (Exception e) {
        }
        if (score <= 0) {
            ToastUtils.show(this, "请输入有效掌豆");
        } else {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.show("正在提交...");
            HashMap<String, String> param = new HashMap<>();
            // Missing bet or option ids are sent as empty strings rather than blocking the
            // request.
            param.put("params[betInfoId]", betInfo != null ? betInfo.getId() : "");
            BetOption currentOption = findCurrentBetOption();
            param.put("params[betOptionId]", currentOption != null ? currentOption.getOptionId() : "");
            param.put("params[betScore]", String.valueOf(score));
            requester.requestSubmitBet(param, 101);
        }

    }

    @Override
    public void onSuccess(int requestCode, BaseBean response) {
        switch (requestCode) {
            case 100:
                if (response != null) {
                    // The cast assumes request 100 always answers with a BetInfoResponse; the new
                    // data replaces whatever the intent supplied.
                    betInfo = ((BetInfoResponse) response).getData();
                    refreshScoreViews();
                }
                break;
            case 101:
                if (response != null) {
                    BetInfoResponse betInfoResponse = (BetInfoResponse) response;
                    String statusCode = betInfoResponse.getCode();
                    // A reply with any code other than "200" counts as failure and shows panel 2;
                    // the loading dialog is dismissed in both cases.
                    if (!"200".equals(statusCode)) {
                        animator.setDisplayedChild(2);
                    } else {
                        animator.setDisplayedChild(1);
                        applyBetResult((BetInfoResponse) response);
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Only submit errors (101) are handled; failures of requests 100 and 102 are ignored.
        switch (requestCode) {
            case 101:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse response = error != null ? error.networkResponse : null;
                if (response != null) {
                    // Status 800 closes the screen and returns result code 16 with the status as a
                    // string extra, so the caller can react; 801 and 802 leave the form as it is,
                    // with only the loading dialog closed.
                    if (response.statusCode == 800) {
                        Intent intent = new Intent();
                        intent.putExtra("statusCode", String.valueOf(response.statusCode));
                        setResult(16, intent);
                        ActivityNavigator.finishActivity(GuessBetActivity.this);
                    }else if (response.statusCode == 801||response.statusCode == 802){
                        return;
                    } else {
                        animator.setDisplayedChild(2);
                    }
                } else {
                    animator.setDisplayedChild(2);
                }
                break;
        }

    }

    /**
     * Only the selected option's stake and the usable score are updated, and only when that option
     * exists in the option list; otherwise the text views keep their old values.
     */
    private void refreshScoreViews() {
        if (betInfo != null) {
            BetOption option = findCurrentBetOption();
            if (option != null) {
                myScoreView.setText(option.getUserBet() != null ? option.getUserBet() : "0");
                usableScoreView.setText(betInfo.getScoreInfo() != null ? betInfo.getScoreInfo().getUsableScore() : "0");
            }

        }
    }

    private BetOption findCurrentBetOption() {
        BetOption option = null;
        if (betInfo != null) {
            List<BetOption> optionList = betInfo.getOptions();
            if (optionList != null && optionList.size() > selectedOption) {
                option = optionList.get(selectedOption);
            }
        }
        return option;
    }

    /**
     * Rebuilds the screen from a successful submit reply: updates the header's bet entry, the
     * stake and usable totals, clears the input, and fills the three result lines from the bet
     * detail.
     */
    private void applyBetResult(BetInfoResponse response) {
        if (response != null && response.getData() != null) {
            betInfo = response.getData();
            BetEntryView betEntryView = headerView.getBetEntryView();
            if (betEntryView != null) {
                betEntryView.showBetInfo(this, betInfo);
            }
            BetDetail detail = betInfo.getBetDetail();
            // A response without a bet detail shows 0 as the user's bet.
            myScoreView.setText(detail != null && detail.getAmount() != null ? detail.getAmount() : "0");
            usableScoreView.setText(betInfo.getScoreInfo() != null ? betInfo.getScoreInfo().getUsableScore() : "0");
            betScoreEdit.setText("");
            BetDetail betDetail = betInfo.getBetDetail();
            if (betDetail != null) {
                String resultString = betDetail.getAmount() != null ? betDetail.getAmount() : "0";
                String result1 = String.format("你选择了 %s 战队", selectedTeamName);
                SpannableStringBuilder builder = new SpannableStringBuilder(result1);
                int highlightColor = Color.parseColor("#ff3030");
                ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
                // The span starts at 5 because the prefix before %s is four characters plus a
                // space; with team name "ABC" it covers 5 to 8.
                builder.setSpan(span, 5, selectedTeamName.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultView1.setText(builder);

                String result2 = String.format("金额: %s掌豆", resultString);
                resultView2.setText(result2);

                String finalWonNum = betDetail.getWinCount();
                // A missing or "0" win count shows a fixed string instead of the win total and
                // beat rate.
                if (finalWonNum != null && !"0".equals(finalWonNum)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("你累计胜场数为").append(finalWonNum).append("场\n")
                            .append("你是超越了").append(betDetail.getBeatRate()).append("%的玩家的预言帝");
                    resultView3.setText(sb.toString());
                } else {
                    resultView3.setText(R.string.bet_has_not_win);
                }
            }
        }

    }

    /**
     * Builds the share text from the bet title up to its first space, then a phrase with both team
     * names. For example, title "Final Round" gives "Final " before the team phrase. A title
     * starting with a space (index 0) or with no space is used whole. The title, text and links
     * are set only when a bet exists; the icon is attached in all cases.
     */
    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        ShareContent content = new ShareContent();
        StringBuilder shareTitle = new StringBuilder("");
        if(betInfo!=null&&!TextUtils.isEmpty(betInfo.getTitle())){
            int index =  betInfo.getTitle().indexOf(" ");
            if(index>0){
                shareTitle.append(betInfo.getTitle().subSequence(0,index)).append(" ");
            }else{
                shareTitle.append(betInfo.getTitle());
            }
        }
        if (matchInfo != null){
            ArrayList<MatchDetailDataBean.TeamBean> games = matchInfo.getTeams();
            if (games != null&& games.size() >= 2) {
                shareTitle.append("当").append(games.get(0).getName()).append("遇上").append(games.get(1).getName()).append("猜猜看谁会获胜？");
            }
        }
        if (betInfo != null) {
            content.setTitle(shareTitle.toString());
            // Both links come from the bet detail and fall back to an empty string when there is
            // none.
            content.setTitleUrl(betInfo.getBetDetail()!=null?betInfo.getBetDetail().getShareUrl():"");
            content.setText("快来跟预言帝们一起竞猜嗨翻天");
            content.setUrl(betInfo.getBetDetail()!=null?betInfo.getBetDetail().getShareUrl():"");
            content.setSite("趣玩盒");
            content.setSiteUrl("http://www.gamebox.example");
        }
        try {
            Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guess_share);
            content.setImageData(iconBitmap);
        } catch (Exception ignore) {
        }
        return content;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType type, ShareEnum.PlatformType platform) {
        switch (type) {
            case START:
                ToastUtils.show(GuessBetActivity.this, getString(R.string.share_start));
                // The share report (request 102) is sent when sharing starts, not when it
                // completes.
                recordShare();
                break;
            case COMPLETE:
                showShareSuccess(platform);
                break;
            case ERROR:
                ToastUtils.show(GuessBetActivity.this, getString(R.string.share_error));
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.show(GuessBetActivity.this, getString(R.string.share_empty_platform));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtils.show(GuessBetActivity.this, getString(R.string.share_empty_data));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(GuessBetActivity.this, getString(R.string.share_error_no_wx_client));
                break;
        }
    }

    private void showShareSuccess(ShareEnum.PlatformType platform) {
        switch (platform) {
            // The MORE platform gets no success toast; all other platforms do.
            case MORE:
                break;
            default:
                ToastUtils.show(GuessBetActivity.this, getString(R.string.share_success));
                break;
        }
    }

    protected void recordShare() {
        HashMap<String, String> param = new HashMap<>();
        param.put("params[quizid]", this.betInfo != null ? this.betInfo.getId() : "");
        requester.requestShareReport(param, 102);
    }

}
