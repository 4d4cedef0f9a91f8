/*
 * Shows the user's own betting history as a pull-to-refresh list under a header with a rank icon,
 * bet count, win count and balance. onCreateView inflates the header and empty-state views.
 * onViewCreated then attaches the header, installs the adapter and starts the first load. Requests
 * go through GuessDao with tag 100 for a record page and 101 for the stats, and the
 * ResponseListener callbacks switch on that tag. Paging sends the id of the last loaded record,
 * with "0" meaning the first page, and the loading flag stops record requests from overlapping.
 */
package com.evvenix.module.guess.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetRecord;
import com.evvenix.module.guess.bean.MyBetInfo;
import com.evvenix.module.guess.bean.MyBetRecordList;
import com.evvenix.module.guess.ui.adapter.MyGuessRecordAdapter;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的猜友圈界面.
 */

public class MyGuessFragment extends AbstractListFragment< ListBean> implements View.OnClickListener, ResponseListener, RetryListener {

    /**
     * Set when a record request is sent and cleared only by a tag 100 success or error. The stats
     * request does not touch it.
     */
    private boolean loading = false;

    /**
     * Cursor sent as params[sort]: "0" asks for the first page, otherwise it is the id of the last
     * record shown. onSuccess compares it with "0" to tell a refresh from a next-page load.
     */
    private String lastId = "0";

    private ImageView levelIcon;

    private TextView myScore;

    private TextView guessCount;

    private TextView winCount;

    private TextView goBetView;

    private View emptyView;

    private MyGuessRecordAdapter adapter;

    /**
     * The first record response itself. Its record list is the same list handed to the adapter, so
     * clearing or appending to it here changes what the adapter shows.
     */
    private MyBetRecordList recordList;

    /**
     * Stays null until a tag 101 success.
     */
    private MyBetInfo guessStats;

    private View headerView;

    private GuessDao guessApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is registered as the listener, so GuessDao responses arrive in onStart,
        // onSuccess and onError.
        guessApi = new GuessDao(getActivity());
        guessApi.setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // headerView comes from onCreateView, which runs first. It is added before the adapter is
        // set, which ListView required before API level 19, and it is not selectable.
        getListView().addHeaderView(headerView, null, false);

        buildListAdapter();
        loadRecords(lastId, true);

    }

    /**
     * 创建View.
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header and empty views are inflated before the base class builds its view, so they
        // exist when onViewCreated runs.
        headerView = inflater.inflate(R.layout.my_guess_header_layout, null);
        levelIcon = (ImageView)headerView.findViewById(R.id.level_icon);
        guessCount = (TextView)headerView.findViewById(R.id.guess_count);
        winCount = (TextView)headerView.findViewById(R.id.win_count);
        goBetView = (TextView)headerView.findViewById(R.id.go_bet);
        myScore = (TextView)headerView.findViewById(R.id.my_score);
        goBetView.setOnClickListener(this);

        emptyView = inflater.inflate(R.layout.my_guess_empty_layout, null);
        // The header button and the empty-state button are both handled in onClick.
        emptyView.findViewById(R.id.to_bet).setOnClickListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 点击事件.
     * @param view view
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.go_bet || viewId == R.id.to_bet) {
            // Both buttons open the same target through the activity router, passing 1 and no
            // arguments.
            AppContext.getInstance().getActivityRouter().openAlt(getActivity(), 1, null);// 开始投注
        }
    }

    @Override
    protected void buildListAdapter() {
        // Clearing recordList makes the next tag 100 success take the first-load path and adopt
        // the response list.
        recordList = null;
        adapter = new MyGuessRecordAdapter(getActivity());
        getListView().setAdapter(adapter);
    }

    /**
     * 是否获取竞猜信息.
     * @return 是否已获取竞猜信息
     */
    public boolean isStatsLoaded() {
        return guessStats != null;
    }

    /**
     * When not already loading, the record request always goes out. Stats go with it only when
     * loadStats is true: the refresh and retry paths pass true, the load-more paths pass false. A
     * call made while loading is dropped, stats included.
     */
    private void loadRecords(String sortId, boolean loadStats) {
        if (!loading) {
            loading = true;

            HashMap< String, String> params = new HashMap<>();
            params.put("params[sort]", sortId);
            guessApi.requestMyBetRecords(params, 100);

            if (loadStats) {
                HashMap< String, String> statsParams = new HashMap<>();
                guessApi.requestMyBetInfo(statsParams, 101);
            }
        }
    }

    @Override
    public ListBean getList() {
        // Null until the first record page arrives, and again right after buildListAdapter.
        return recordList;
    }

    @Override
    protected void loadNewMsg() {
        lastId = "0";
        loadRecords(lastId, true);
    }

    @Override
    protected void loadOldMsg() {
        // Does nothing before any records exist. Otherwise it pages from the last record's id,
        // falling back to "0" when that slot is null.
        if (recordList != null && recordList.getSize() > 0) {
            mPullRefreshListView.showLoadingFooter();
            BetRecord betRecord = recordList.getRecord(recordList.getSize() - 1);
            lastId = betRecord != null ? betRecord.getId() : "0";
            loadRecords(lastId, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView adapterView, View view, int position, long id) {
        // position is the record's index: the header row is not counted.
        openBetRecord(position);
    }

    @Override
    public void onRequestRetry() {
        lastId = "0";
        loadRecords(lastId, true);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // With nothing loaded yet, the retry restarts from the first page.
        if (recordList == null) {
            lastId = "0";
        } else {
            BetRecord betRecord = recordList.getRecord(recordList.getSize() - 1);
            lastId = betRecord != null ? betRecord.getId() : "0";
        }
        loadRecords(lastId, false);
    }

    @Override
    public void onSuccess(int tag, BaseBean bean) {
        // Responses with no bean, or arriving after the fragment is detached, are ignored.
        if (bean != null && isAdded()) {
            switch (tag) {
                case 101:
                    guessStats = (MyBetInfo) bean;
                    refreshHeader();
                    break;
                case 100:
                    loading = false;
                    mPullRefreshListView.onRefreshComplete();
                    // Every record response, even an empty one, enables the empty view and
                    // pull-from-start mode.
                    mPullRefreshListView.setEmptyView(emptyView);
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // On the first load the response object becomes recordList and its list goes
                    // to the adapter, so later pages append to that shared list.
                    if (recordList == null) {
                        MyBetRecordList guessList = (MyBetRecordList) bean;
                        if (guessList != null && guessList.getRecords() != null) {
                            recordList = guessList;
                            adapter.setRecords(guessList.getRecords());
                            mPullRefreshListView.resetFooter();
                        }
                    } else {
                        MyBetRecordList guessList = (MyBetRecordList) bean;
                        // A "0" cursor means a refresh, so old rows are dropped before the new
                        // page is appended.
                        if ("0".equals(lastId)) {
                            recordList.getRecords().clear();
                        }
                        // An empty page while paging marks the end. An empty refresh just resets
                        // the footer and leaves the list empty.
                        if (guessList.getRecords().isEmpty()) {
                            if (!"0".equals(lastId)) {
                                mPullRefreshListView.showNoMoreFooter();
                            } else {
                                mPullRefreshListView.resetFooter();
                            }
                        } else {
                            // A page shorter than getList_size() is treated as the last one, but
                            // its records are still appended.
                            if (guessList.getRecords().size() < guessList.getList_size()) {
                                mPullRefreshListView.showNoMoreFooter();
                            }
                            recordList.getRecords().addAll(guessList.getRecords());
                        }
                        // The adapter shares recordList's list, so notifying is enough without
                        // calling setRecords again.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int tag) {
        switch (tag) {
            case 100:
                // The full loading view is shown only while nothing is loaded; loadOldMsg shows a
                // loading footer instead.
                if (recordList == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + lastId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int tag) {
        switch (tag) {
            case 100:
                // This fragment is passed as the RetryListener, and clearing loading lets the
                // retry go through. Stats errors are ignored.
                mPullRefreshListView.showRetryView(mRetryView, this, (String)lastId);
                loading = false;
                break;
            default:
                break;
        }
    }

    private void refreshHeader() {
        if (guessStats != null && guessStats.getData() != null) {
            MyBetInfo.MyBetInfoData data = guessStats.getData();
            try {
                // A rank that is not a number leaves the current icon unchanged.
                int level = Integer.valueOf(data.getRank());
                levelIcon.setImageResource(getLevelIcon(level));
            } catch (Exception e) {
                ;
            }
            guessCount.setText(TextUtils.isEmpty(data.getTotalBet()) ? "" : data.getTotalBet());
            winCount.setText(TextUtils.isEmpty(data.getWinCount()) ? "" : data.getWinCount());
            // Balance defaults to "0" and is mirrored into the empty view, so it shows even with
            // no records.
            myScore.setText(TextUtils.isEmpty(data.getBalance()) ? "0" : data.getBalance());
            if (emptyView != null) {
                ((TextView)emptyView.findViewById(R.id.my_score)).setText(TextUtils.isEmpty(data.getBalance()) ? "0" : data.getBalance());
            }
        }
    }

    private int getLevelIcon(int level) {
        int iconId = R.drawable.ic_level_0;
        // Ranks of 30 and up get ic_level_5. Below that the rank is bucketed in fours: rank 9
        // gives 9 / 4 = 2 and ic_level_2. Any quotient not listed keeps ic_level_0.
        if (level >= 30) {
            iconId = R.drawable.ic_level_5;
        } else {
            switch (level / 4) {
                case 0:
                    iconId = R.drawable.ic_level_0;
                    break;
                case 1:
                    iconId = R.drawable.ic_level_1;
                    break;
                case 2:
                    iconId = R.drawable.ic_level_2;
                    break;
                case 3:
                    iconId = R.drawable.ic_level_3;
                    break;
                case 4:
                    iconId = R.drawable.ic_level_4;
                    break;
                default:
                    break;
            }
        }
        return iconId;
    }

    private void openBetRecord(int position) {
        if (recordList != null) {
            ArrayList< BetRecord> list = recordList.getRecords();
            // An out-of-range position opens nothing.
            if (list != null && list.size() > position) {
                BetRecord record = list.get(position);
                if (record != null) {
                    Bundle args = new Bundle();
                    // The record travels as a JSON string under extra_bet_record, serialized with
                    // fastjson's BrowserCompatible feature, and 2 is passed to the router's open.
                    args.putString("extra_bet_record", JSON.toJSONString(record, new SerializerFeature[] {SerializerFeature.BrowserCompatible}));
                    AppContext.getInstance().getActivityRouter().open(getActivity(), 2, args);
                }
            }
        }
    }

    public Bitmap captureScreenshot() {
        Bitmap bitmap = null;
        View targetView;
        // With rows, the whole ListView is captured; otherwise the empty-state view is. Both are
        // cast to ViewGroup.
        if (adapter != null && adapter.getCount() > 0) {
            targetView = getListView();
        } else {
            targetView = emptyView;
        }
        if (targetView != null) {
            try {
                bitmap = BitmapUtil.getViewBitmap((ViewGroup)targetView, true);
            } catch (OutOfMemoryError e) {
                // retry once after asking for a garbage collection
                Runtime.getRuntime().gc();
                // A second OutOfMemoryError is not caught and propagates to the caller.
                bitmap = BitmapUtil.getViewBitmap((ViewGroup)targetView, true);
            }
        }
        return bitmap;
    }
}
