/*
 * Shows a two-option betting panel with totals, odds, proportional bars, two entry buttons and a
 * countdown until betting closes. Data arrives either through loadBetEntry, which sends request
 * 100 through GuessDao with this view as the listener, or directly through showBetInfo. Both paths
 * end in setBetInfo, which fills the views, sets loadStatus and may start a Timer. The Timer posts
 * MSG_TICK to timerHandler every second; at zero the handler switches the panel to its closed
 * state and notifies listener. inflateLayout must run before anything that touches the child
 * views, and release stops the timer and drops the activity.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoResponse;
import com.evvenix.module.guess.bean.BetInfoResponse.BetInfoData;
import com.evvenix.module.guess.bean.BetInfoResponse.BetOption;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BetEntryView extends LinearLayout implements ResponseListener {
    /**
     * Message code that the timer thread posts to timerHandler once per second.
     */
    private static final int MSG_TICK = 0x10;

    protected BetEntryListener listener;

    /**
     * Decides what a tap on an entry button does: each non-ready state shows its own toast, and
     * only SUCCESS can open the bet screen.
     */
    private enum LoadStatus {
        LOADING,
        FAILED,
        SUCCESS,
        NO_DATA
    }

    /**
     * Starts as LOADING, so taps made before any response get the not-loaded toast.
     */
    private LoadStatus loadStatus = LoadStatus.LOADING;

    /**
     * Set by loadBetEntry or showBetInfo and cleared by release; used for toasts and routing.
     */
    private Activity activity;
    private GuessDao betRequest;
    private BetInfoData betInfo;
    private View contentView;
    private View spacerView; // 分隔线
    private TextView totalOneText;
    private TextView totalTwoText;
    private TextView rateOneText;
    private TextView rateTwoText;
    private View redBar;
    private View blueBar;
    private View entryLayout;
    private TextView entryOneButton;
    private TextView entryTwoButton;
    private TextView statusText;
    private ImageView statusIcon;

    /**
     * Runs on its own thread; only timerHandler and startCountdown change remainingSeconds.
     */
    protected Timer countdownTimer;
    protected long remainingSeconds;

    private Context context;
    /**
     * Users who are not logged in get route 0 through openAlt instead. After that, loadStatus
     * picks a toast, and with SUCCESS a betStatus of "0" counts as closed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!AppContext.getInstance().getNetManager().isLogin()) {
                AppContext.getInstance().getActivityRouter().openAlt(activity, 0, null);
            } else if (loadStatus == LoadStatus.LOADING) {
                ToastUtils.show(activity, "本场比赛竞猜还未加载成功哦～");
            } else if (loadStatus == LoadStatus.NO_DATA) {
                ToastUtils.show(activity, "本场比赛竞猜还未开盘哦～");
            } else if (loadStatus == LoadStatus.FAILED) {
                ToastUtils.show(activity, "本场比赛竞猜加载失败,刷新试试～");
            } else if (loadStatus == LoadStatus.SUCCESS) {
                // showClosedState writes this same "0" when the countdown ends, so a panel closed
                // by the timer also refuses new bets.
                if (betInfo != null && "0".equals(betInfo.getBetStatus())) {
                    ToastUtils.show(activity, "本场比赛竞猜已封盘哦～");
                } else if (betInfo != null) {
                    Bundle bundle = new Bundle();
                    // The fastjson BrowserCompatible feature escapes non-ASCII text in the
                    // serialized bet info.
                    bundle.putString("extra_bet_info", JSON.toJSONString(betInfo, SerializerFeature.BrowserCompatible));
                    // Any view other than the first button maps to option 1.
                    bundle.putInt("extra_bet_option", v == entryOneButton ? 0 : 1);
                    AppContext.getInstance().getActivityRouter().open(activity, 0, bundle);
                }
            }
        }
    };

    /**
     * The constructors only keep the context; no child views exist until inflateLayout runs.
     */
    public BetEntryView(Context context) {
        super(context);
        this.context = context;
    }

    public BetEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BetEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must be called once before setEntryVisible, setContentVisible, setBetInfo or onError,
     * because they use the views found here. The content is added first and the spacer second, so
     * the spacer sits below the content.
     */
    public void inflateLayout(int layout) {
        setOrientation(LinearLayout.VERTICAL);
        contentView = LayoutInflater.from(context).inflate(layout, null);
        totalOneText = (TextView) contentView.findViewById(R.id.bet_total_one);
        totalTwoText = (TextView) contentView.findViewById(R.id.bet_total_two);
        rateOneText = (TextView) contentView.findViewById(R.id.bet_rate_one);
        rateTwoText = (TextView) contentView.findViewById(R.id.bet_rate_two);
        redBar = contentView.findViewById(R.id.redbar);
        blueBar = contentView.findViewById(R.id.bluebar);
        entryLayout = contentView.findViewById(R.id.entry_layout);
        entryOneButton = (TextView) contentView.findViewById(R.id.bet_entry_one);
        entryTwoButton = (TextView) contentView.findViewById(R.id.bet_entry_two);
        statusText = (TextView) contentView.findViewById(R.id.bet_status_tv);
        statusIcon = (ImageView) contentView.findViewById(R.id.bet_status_iv);

        entryOneButton.setOnClickListener(clickListener);
        entryTwoButton.setOnClickListener(clickListener);
        addView(contentView);
        spacerView = new View(context);
        // The height of 20 is in raw pixels, not dp.
        LayoutParams spacerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 20);
        spacerView.setLayoutParams(spacerParams);
        spacerView.setVisibility(GONE);
        addView(spacerView);
    }

    /**
     * Creates the GuessDao once and reuses it. Request code 100 is the only one onSuccess handles,
     * and the result comes back through onSuccess or onError.
     */
    public void loadBetEntry(Activity activity, String relatedType, String relatedId) {
        this.activity = activity;
        if (betRequest == null) {
            betRequest = new GuessDao(context);
            betRequest.setListener(this);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("params[relatedType]", relatedType);
        params.put("params[relatedId]", relatedId);
        betRequest.requestBetInfo(params, 100);
    }

    /**
     * Skips the network and applies data the caller already holds.
     */
    public void showBetInfo(Activity activity, BetInfoData betInfo) {
        this.activity = activity;
        setBetInfo(betInfo);
    }

    public void setListener(BetEntryListener listener) {
        this.listener = listener;
    }

    /**
     * Hides only the two buttons; totals, bars and status stay visible.
     */
    public void setEntryVisible(boolean isShow) {
        entryOneButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        entryTwoButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Content and spacer are always opposite: hiding the content shows the spacer. visible is
     * unboxed, so it must not be null.
     */
    public void setContentVisible(Boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        spacerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Nulling the timer makes any MSG_TICK still queued stop at the null check in timerHandler.
     */
    public void release() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        activity = null;
    }

    /**
     * A null response means no bet data: the state becomes NO_DATA and the content is hidden. Only
     * request 100 is handled.
     */
    @Override
    public void onSuccess(int requestType, BaseBean response) {
        if (response == null) {
            loadStatus = LoadStatus.NO_DATA;
            setContentVisible(false);
        } else {
            switch (requestType) {
                case 100:
                    BetInfoResponse betResponse = (BetInfoResponse) response;
                    // getData may be null, and setBetInfo treats that as not opened.
                    setBetInfo(betResponse != null ? betResponse.getData() : null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears betInfo so a later tap cannot use stale data; content visibility is left unchanged.
     */
    @Override
    public void onError(VolleyError error, int request) {
        loadStatus = LoadStatus.FAILED;
        statusText.setText("加载失败");
        betInfo = null;
    }

    @Override
    public void onStart(int requestType) {

    }

    /**
     * A null betInfo sets NO_DATA without changing visibility. Otherwise the panel shows the
     * content and fills it from the first two options; an option that is missing leaves its views
     * unchanged.
     */
    public void setBetInfo(BetInfoData betInfo) {
        this.betInfo = betInfo;
        if (this.betInfo == null) {
            statusText.setText("未开盘");
            loadStatus = LoadStatus.NO_DATA;
            return;
        }
        loadStatus = LoadStatus.SUCCESS;
        setContentVisible(true);
        BetOption one = null;
        BetOption two = null;
        ArrayList<BetOption> optiones = betInfo.getOptions();
        if (optiones != null) {
            if(optiones.size() > 0) {
                one = optiones.get(0);
            }
            if(optiones.size() > 1) {
                two = optiones.get(1);
            }
        }
        if (one != null) {
            totalOneText.setText(one.getTotal());
            rateOneText.setText("赔" + one.getRate());
            entryOneButton.setText(getButtonText(one));
        }

        if (two != null) {
            totalTwoText.setText(two.getTotal());
            rateTwoText.setText("赔" + two.getRate());
            entryTwoButton.setText(getButtonText(two));
        }
        // An openStatus other than "1" downgrades the state to NO_DATA, but totals and bars are
        // still filled.
        if ("1".equals(betInfo.getOpenStatus())) {
            String betOpen = betInfo.getBetStatus();
            if ("1".equals(betOpen)) {
                // 正在投注
                String countdown = betInfo.getCountdown();
                // An empty or "0" countdown shows the not-opened text without a timer, yet
                // loadStatus stays SUCCESS.
                if (!TextUtils.isEmpty(countdown) && !"0".equals(countdown)) {
                    startCountdown();
                    // Uses the value that startCountdown just parsed: a countdown of "3725" shows
                    // 01:02:05.
                    statusText.setText("距离封盘  " + formatCountdown(remainingSeconds));
                } else {
                    statusText.setText("未开盘");
                }

            } else if ("0".equals(betOpen)) {
                // 封盘
                statusText.setVisibility(View.GONE);
                // Already closed on arrival: the icon replaces the text, but unlike
                // showClosedState no padding is added.
                statusIcon.setVisibility(View.VISIBLE);
            }
        } else {
            statusText.setText("未开盘");
            loadStatus = LoadStatus.NO_DATA;
        }

        // Runs for every non-null betInfo, including ones that are not open.
        updateBars(one, two);

    }

    /**
     * Reads this.betInfo, so setBetInfo must assign it first. A user bet of "20" gives the add
     * label while betting is open and the already-bet label once it is closed. A null or "0" user
     * bet keeps the plain bet label.
     */
    private String getButtonText(BetOption one) {
        String status = betInfo.getBetStatus();
        String result = "投注";
        if ("1".equals(status)) {
            if (one.getUserBet() != null && !"0".equals(one.getUserBet())) {
                result = "追加";
            }
        } else if ("0".equals(status)) {
            if (one.getUserBet() != null && !"0".equals(one.getUserBet())) {
                result = "已投注";
            }
        }
        return result;
    }

    /**
     * If parsing fails, the exception is swallowed and remainingSeconds keeps its previous value.
     * Any running timer is cancelled first so only one posts ticks. With a delay of 0, the first
     * tick arrives at once: a countdown of "10" shows 00:00:09 right away.
     */
    private void startCountdown() {
        String countdown = betInfo.getCountdown();
        try {
            if (TextUtils.isEmpty(countdown)) {
                remainingSeconds = 0;
            } else {
                remainingSeconds = Long.valueOf(countdown);
            }
        } catch (Exception e) {
        }
        if (remainingSeconds > 0) {

            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs off the UI thread, so the view updates go through the
                    // handler.
                    timerHandler.obtainMessage(MSG_TICK).sendToTarget();
                }
            }, 0, 1000);
        }
    }

    /**
     * Writes "0" into betStatus so later taps get the closed toast and getButtonText treats the
     * bet as closed, then adds 5dp padding around the entry area.
     */
    private void showClosedState() {
        if (betInfo != null) {
            betInfo.setBetStatus("0");
        }
        statusText.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        int padding = DisplayUtil.dip2px(context, 5);
        entryLayout.setPadding(padding, padding, padding, padding);
    }

    /**
     * Both options are needed. Each bar's weight is its total, but at least 1, so a zero total
     * still shows a sliver: totals "30" and "10" give red 30 of 40 shares. A non-integer total
     * throws and is caught; red may already have changed by then.
     */
    private void updateBars(BetOption one, BetOption two) {
        if (one == null || two == null) {
            return;
        }
        try {
            LayoutParams redParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            redParams.weight = Math.max(1, Integer.valueOf(one.getTotal()));
            redBar.setLayoutParams(redParams);
            LayoutParams blueParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            blueParams.weight = Math.max(1, Integer.valueOf(two.getTotal()));
            blueBar.setLayoutParams(blueParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds this view.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TICK:
                    // The timer is null after release, so ticks that arrive late are dropped.
                    if (countdownTimer == null) {
                        break;
                    }
                    remainingSeconds = remainingSeconds - 1;
                    // Clamps at zero, stops the timer, switches to the closed state and notifies
                    // the listener once the count reaches zero.
                    if (remainingSeconds <= 0) {
                        remainingSeconds = 0;
                        countdownTimer.cancel();
                        // 封盘了
                        showClosedState();
                        if (listener != null) {
                            listener.onCountdownFinished();
                        }
                    }

                    // Also runs on the final tick, writing 00:00:00 into statusText even though it
                    // is now hidden.
                    statusText.setText("距离封盘  " + formatCountdown(remainingSeconds));

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Below an hour: 59 gives 00:00:59. Otherwise 3725 gives min 62, so hour 1, min 2 and sec
     * 3725-3600-120=5, which is 01:02:05. Hours are not capped: 360000 gives 100:00:00.
     */
    public static String formatCountdown(long second) {
        if (second <= 0) {
            return "00:00:00";
        } else {
            long min = second / 60;
            if (min < 60) {
                long sec = second % 60;
                return "00:" + padTwoDigits(min) + ":" + padTwoDigits(sec);
            } else {
                long hour = min / 60;
                min = min % 60;
                long sec = second - hour * 3600 - min * 60;
                return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
            }
        }
    }

    /**
     * Only 0 to 9 get a leading zero: 7 gives "07", while 123 and -3 stay as they are.
     */
    public static String padTwoDigits(long digit) {
        if (digit < 0 || digit >= 10) {
            return digit + "";
        }
        return "0" + Long.toString(digit);
    }

    /**
     * Callbacks from the panel; onCountdownFinished fires from timerHandler when the countdown
     * reaches zero.
     */
    public interface BetEntryListener {
        void onReset();

        void onCountdownFinished();
    }
}
