/*
 * Lists either the fans or the follows of the user given by user_id, loaded page by page through
 * UserFanDao and drawn by FansAdapter under a count header. load sends last_id 0 for the first
 * page and the last held row's id for later pages. The loading and noMore flags gate each request.
 * onSuccess replaces or appends rows according to the page tag the dao hands back. A row's follow
 * button toggles its follow state through sendAttentionOperate.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.module.user.dao.UserFanDao;
import com.evvenix.module.user.ui.adapter.FansAdapter;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 粉丝与关注：the fans (isMyFans) or the follows of the user user_id, a page at a time by the last
 * follow's id. The header row tells how many (count); a row's button follows that user.
 */
public class UserFanAndAttentionActivity extends BaseActivity implements ResponseListener, FansAdapter.FanActionListener {
    private static final int REQUEST_LIST = 100;
    private static final int REQUEST_FOLLOW = 101;
    /** UserFanDao hands this back with a list page: the page replaces the rows. */
    private static final int PAGE_FIRST = 0;
    /**
     * Tag for a further page, whose rows are appended after the ones already held.
     */
    private static final int PAGE_MORE = 1;

    private String userId;
    private boolean isMyFans;
    /**
     * Sent as last_id for the next page. It starts at "0", the same value a first page sends.
     */
    private String lastId = "0";
    /**
     * Set while a list request is out and cleared only by the list answer or its error. Pulls and
     * last-row events that arrive meanwhile are dropped.
     */
    private boolean loading;
    /**
     * Blocks only PAGE_MORE loads. A pull-down still loads the first page, and its answer sets
     * this flag afresh.
     */
    private boolean noMore;
    private ArrayList<UserFanListBean.UserItemBean> users = new ArrayList<UserFanListBean.UserItemBean>();
    private FansAdapter adapter;
    private PullToRefreshListView listView;
    private UserFanDao userFanDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        userId = extras.getString("user_id");
        isMyFans = extras.getBoolean("isMyFans");
        String count = extras.getString("count");
        // The title says "mine" only when user_id equals the logged-in id. Otherwise sex 2 picks
        // the her text, and any other value picks the his text, including a missing key, for which
        // getInt gives 0.
        boolean self = userId != null && userId.equals(AppContext.getInstance().getNetManager().getUserId());
        int whose = self ? R.string.whose_me : extras.getInt("sex") == 2 ? R.string.whose_her : R.string.whose_his;
        setTitle(getString(whose) + getString(isMyFans ? R.string.fans : R.string.attentions));
        setContentView(R.layout.activity_user_fan);
        setActionBar();

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        View header = getLayoutInflater().inflate(R.layout.user_fan_header, null);
        ((TextView) header.findViewById(R.id.count)).setText(getString(R.string.fan_count, count == null ? "0" : count));
        ListView list = listView.getRefreshableView();
        list.addHeaderView(header, null, false);
        adapter = new FansAdapter(this, users, true);
        adapter.setListener(this);
        list.setAdapter(adapter);
        // FansAdapter counts the header row in the positions it is given.
        list.setOnItemClickListener(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(PAGE_FIRST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(PAGE_MORE);
            }
        });
        // Reaching the last row asks for the next page just as a pull-up does.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                load(PAGE_MORE);
            }
        });

        userFanDao = new UserFanDao(this);
        userFanDao.setListener(this);
        load(PAGE_FIRST);
    }

    private void load(int page) {
        if (loading || (page == PAGE_MORE && noMore)) {
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", isMyFans ? "user.getfans" : "user.getattentions");
        params.put("params[user_id]", userId);
        // Example: if the last held row has id 57, a pull-up sends last_id 57, while a pull-down
        // always sends 0.
        params.put("params[last_id]", page == PAGE_FIRST ? "0" : lastId);
        userFanDao.getUserFanOrAttention(REQUEST_LIST, page, params);
    }

    @Override
    public void onFollowClick(int position) {
        UserFanListBean.UserItemBean user = users.get(position);
        HashMap<String, String> params = new HashMap<String, String>();
        // A state of "1" makes this call the cancel api; any other state, null included, makes it
        // the set api.
        params.put("api", "1".equals(user.getState()) ? "user.canceluserattention" : "user.setuserattention");
        params.put("params[touserid]", user.getUser_id());
        // The position travels with the request, so onSuccess can find the same row from
        // result.getParams().
        userFanDao.sendAttentionOperate(REQUEST_FOLLOW, params, position);
    }

    @Override
    public void onProfileClick(int position) {
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (requestCode == REQUEST_LIST) {
            loading = false;
            listView.onRefreshComplete();
            UserFanListBean page = (UserFanListBean) bean;
            // An empty or unparsed answer still ends the refresh and frees loading above, but
            // leaves the rows, lastId and noMore unchanged.
            if (page == null || page.getData() == null) {
                return;
            }
            if ((Integer) page.getParams() == PAGE_FIRST) {
                users.clear();
            }
            users.addAll(page.getData());
            // Example: with list_size 20, a page of 20 rows keeps paging, while a page of 7 or of
            // 0 sets noMore and shows the no-more footer.
            noMore = page.getData().size() < page.getList_size() || page.getData().isEmpty();
            if (!users.isEmpty()) {
                // lastId follows the last row held, not the last row of this page. After an empty
                // first page it keeps its old value.
                lastId = users.get(users.size() - 1).getId();
            }
            if (noMore) {
                listView.showNoMoreFooter();
            } else {
                listView.setFooterNormal();
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_FOLLOW) {
            BooleanBean result = (BooleanBean) bean;
            if (result != null && result.isData()) {
                UserFanListBean.UserItemBean user = users.get((Integer) result.getParams());
                // On the server's yes, the row's state flips locally between "1" and "0" rather
                // than reloading the list.
                user.setState("1".equals(user.getState()) ? "0" : "1");
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(this, result == null ? getString(R.string.network_error) : result.getMessage());
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Only a list failure frees loading and ends the refresh. A failed follow just shows the
        // toast.
        if (requestCode == REQUEST_LIST) {
            loading = false;
            listView.onRefreshComplete();
        }
        ToastUtils.show(this, getString(R.string.network_error));
    }
}
