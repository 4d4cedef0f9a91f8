/*
 * Lets the user pick a game server from lists that are fetched once and shown in two tabs, QQ and
 * WeChat. onCreate sends a request with task id 100 through ServerChooseDao, and the activity
 * receives the reply itself as the listener. When data arrives, onSuccess stores it in serverList
 * and calls setupViewPager, which builds one ServerListFragment per tab from the Android lists.
 * The platform buttons then swap both tabs between the Android and iOS lists through
 * updateFragments. The fragment, not this activity, returns the chosen server.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.R;
import com.evvenix.corelib.dao.ServerChooseDao;
import com.evvenix.custom.widget.TabFragmentAdapter;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @file com.evvenix.corelib.ui.ServerChooseActivity.java
 * @brief 大区选择
 */
public class ServerChooseActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * The order of these titles must match the order in which fragments are added. The array
     * length, 2, is also used as the pager's offscreen page limit.
     */
    private static final String[] tabTitles = {"QQ大区", "微信大区"};
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ServerListFragment qqFragment;
    private ServerListFragment wechatFragment;
    private ServerBean.ServerListBean serverList;
    /**
     * This starts as "android" to match the button selected in setupViewPager. onClick switches
     * only when the other platform is current, so tapping the button that is already selected does
     * nothing.
     */
    private String platform = "android";
    private ServerChooseDao serverDao;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_choose);
        serverDao = new ServerChooseDao(this);
        // The listener is registered before loadServerList runs, so the reply reaches onSuccess.
        serverDao.setListener(this);
        findViewById(R.id.title).setOnClickListener(this);
        loadServerList();
    }

    private void loadServerList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Task id 100 is the value that onSuccess matches. The params map is sent empty.
        serverDao.getServerList(100, params);
    }

    private void setupViewPager() {
        // The platform buttons get their click handler only here, after serverList is set, so
        // onClick never reads serverList before the data has arrived.
        findViewById(R.id.android_plat).setOnClickListener(this);
        findViewById(R.id.ios_plat).setOnClickListener(this);
        findViewById(R.id.android_plat).setSelected(true);
        findViewById(R.id.indicator).setVisibility(View.VISIBLE);

        // qq list fragment
        qqFragment = new ServerListFragment();
        Bundle args = new Bundle();
        ArrayList<ServerBean.ServerListBean.ServerMasterBean> qqList = new ArrayList<ServerBean.ServerListBean.ServerMasterBean>();
        // Copies the QQ servers of the Android list into a new ArrayList, the type that
        // putParcelableArrayList takes.
        qqList.addAll(this.serverList.getAndroid_list().getQq());
        args.putParcelableArrayList("server_list", qqList);
        // plat and channel go with each fragment, which puts them into the result when a row is
        // tapped.
        args.putString("plat", this.platform);
        args.putString("channel", "qq");
        qqFragment.setArguments(args);

        // wechat list fragment
        wechatFragment = new ServerListFragment();
        Bundle args2 = new Bundle();
        ArrayList<ServerBean.ServerListBean.ServerMasterBean> wechatList = new ArrayList<ServerBean.ServerListBean.ServerMasterBean>();
        wechatList.addAll(this.serverList.getAndroid_list().getWechat());
        args2.putParcelableArrayList("server_list", wechatList);
        args2.putString("plat", this.platform);
        args2.putString("channel", "wechat");
        wechatFragment.setArguments(args2);

        // add to list
        fragments.add(qqFragment);
        fragments.add(wechatFragment);

        // set adapter
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        ViewPager viewpager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps both pages alive, so updateFragments can reach both fragments'
        // adapters even when only one tab is on screen.
        viewpager.setOffscreenPageLimit(tabTitles.length);
        viewpager.setAdapter(adapter);
        // The pager may show fragments restored by the fragment manager, so keep the ones it uses.
        adapter.startUpdate(viewpager);
        // The startUpdate/finishUpdate pair brackets these instantiateItem calls as PagerAdapter
        // expects.
        qqFragment = (ServerListFragment) adapter.instantiateItem(viewpager, 0);
        wechatFragment = (ServerListFragment) adapter.instantiateItem(viewpager, 1);
        adapter.finishUpdate(viewpager);

        // indicator
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewpager);
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.android_plat) {
            if (this.platform.equals("ios")) {
                this.platform = "android";
                findViewById(R.id.android_plat).setSelected(true);
                findViewById(R.id.ios_plat).setSelected(false);
                // Example: while the platform is "ios", tapping the Android button sets platform
                // to "android", swaps which button is selected, and feeds the Android QQ and
                // WeChat lists into both fragments.
                this.updateFragments(this.serverList.getAndroid_list());
            }
        } else if (viewId == R.id.ios_plat) {
            if (this.platform.equals("android")) {
                this.platform = "ios";
                findViewById(R.id.android_plat).setSelected(false);
                findViewById(R.id.ios_plat).setSelected(true);
                this.updateFragments(this.serverList.getIos_list());
            }
        } else if (viewId == R.id.title) {
            ActivityNavigator.finishActivity(this);
        }
    }

    /**
     * This needs setupViewPager to have run, because both fragment fields are set there and each
     * fragment's adapter must already exist.
     */
    private void updateFragments(ServerBean.ServerListBean.PlatServerListBean list) {
        qqFragment.updateServers(list.getQq(), this.platform);
        wechatFragment.updateServers(list.getWechat(), this.platform);
    }

    /**
     * @see com.evvenix.support.component.volley.ResponseListener#onStart(int)
     */
    @Override
    public void onStart(int taskId) {

    }

    /**
     * @see com.evvenix.support.component.volley.ResponseListener#onSuccess(int, com.evvenix.bean.BaseBean)
     */
    @Override
    public void onSuccess(int taskId, BaseBean obj) {
        if (obj != null) {
            switch (taskId) {
                case 100:
                    // The cast assumes that the reply to task 100 is a ServerBean. If its data is
                    // null, setupViewPager is skipped and no tabs are shown.
                    this.serverList = ((ServerBean) obj).getData();
                    if (this.serverList != null) {
                        this.setupViewPager();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * @see com.evvenix.support.component.volley.ResponseListener#onError(com.evvenix.support.component.volley.VolleyError,
     *      int)
     */
    @Override
    public void onError(VolleyError error, int taskId) {

    }

}
