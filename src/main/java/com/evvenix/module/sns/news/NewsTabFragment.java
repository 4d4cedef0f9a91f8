/*
 * Hosts the news tabs. It fetches the label list (code 100, alias "topic_category"), then builds
 * one text tab per label in a horizontal strip and one NewsListFragment per label in a ViewPager,
 * passing each its label id and index. Tab clicks and page swipes both update currentTab and log a
 * "recommend_tab" event. A swipe centers its tab in the strip and clicks it, which syncs the
 * selection styling. Request code 201 results are forwarded to the current tab's list so it can
 * refresh the like count of the returned row.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.app.GradientTextStyler;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.custom.widget.TabFragmentAdapter;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.bean.TopicLabelBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsTabFragment extends BaseFragment implements ResponseListener {
    public static String TAG = "NewsTabFragment";

    private LinearLayout tabContainer;
    private ColumnHorizontalScrollView tabScrollView;

    private ViewPager viewPager;
    private View noNetworkView;

    private int screenWidth = 0;
    private int tabWidth = 0;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private TopicLabelListBean labelList = null;

    private int currentTab = 0;

    private TopicDao topicDao = null;

    private View loadingView;
    private View retryView;

    /**
     * Visibility follows the network state at the time of the call; initViews calls it once.
     */
    public void updateNoNetworkView() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            noNetworkView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_topic_layout, container, false);
        noNetworkView = mView.findViewById(R.id.noNetwork);
        initViews();
        initHeader();
        return mView;
    }

    private void initHeader() {
        TextView bannerTitle = (TextView) mView.findViewById(R.id.banner_title);
        GradientTextStyler.applyTextGradient(bannerTitle, 0);

        View search = mView.findViewById(R.id.topic_search);
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "recommend_search");
                ActivityNavigator.startActivity(getActivity(), TopicSearchActivity.class);
            }
        });

        // 关闭发帖功能
        View send = mView.findViewById(R.id.topic_send);
        send.setVisibility(View.GONE);

    }

    private void initViews() {

        updateNoNetworkView();

        retryView = mView.findViewById(R.id.global_retry_loading);
        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadLabels();
            }
        });
        loadingView = mView.findViewById(R.id.global_loading);

        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // buildTabs recomputes the tab width as a seventh of the screen once labels arrive.
        tabWidth = screenWidth / 4;
        tabScrollView = (ColumnHorizontalScrollView) mView.findViewById(R.id.mColumnHorizontalScrollView);
        tabContainer = (LinearLayout) mView.findViewById(R.id.mRadioGroup_content);

        // 设置viewpager
        viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        // The same listener is set again in setupPager after the adapter is attached.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created after the views exist, since the callbacks below touch loadingView, retryView
        // and viewPager.
        topicDao = new TopicDao(getActivity());
        topicDao.setListener(this);
        loadLabels();
    }

    private void loadLabels() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[alias]", "topic_category");
        topicDao.getTopicLabelsList(params, 100, true);
    }

    private void buildTabs() {
        // A null or empty label list builds no tabs and leaves any existing ones in place.
        if (labelList == null || labelList.getData().isEmpty()) {
            return;
        }

        tabContainer.removeAllViews();

        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        tabWidth = screenWidth / 7;
        int length = labelList.getData().size();

        tabScrollView.setup(getActivity(), tabContainer, null);
        LinearLayout.LayoutParams params;
        for (int i = 0; i < length; i++) {
            params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.topic_tab_margin);
            params.gravity = Gravity.CENTER_VERTICAL;
            TextView columnTextView = new TextView(getActivity());
            columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_topic_horizontal_text));
            columnTextView.setGravity(Gravity.CENTER);
            // Each tab's view id is its index.
            columnTextView.setId(i);
            // Each tab reads its text colors from the theme, and the typed array is recycled right
            // after.
            TypedArray a = getActivity().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
            columnTextView.setTextColor(a.getColorStateList(R.styleable.EvvenixTheme_topic_horizontal_text_color));
            a.recycle();
            columnTextView.setText(((TopicLabelBean) labelList.getData().get(i)).getName());
            // The first tab starts selected with gradient 2 and the rest get 1, the same pairing
            // the click handler applies.
            if (i == 0) {
                columnTextView.setSelected(true);
                GradientTextStyler.applyTextGradient(columnTextView, 2);
            } else {
                GradientTextStyler.applyTextGradient(columnTextView, 1);
            }

            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inner i shadows the outer one; the clicked tab's index is found by
                    // comparing view identity.
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        TextView localView = (TextView) tabContainer.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                            GradientTextStyler.applyTextGradient(localView, 1);
                        } else {
                            // Logs the event and changes the page only on a real change, so a
                            // click fired from onPageSelected, which has already set currentTab,
                            // does neither twice.
                            if (currentTab != i) {
                                currentTab = i;

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("position", String.valueOf(currentTab));
                                MobclickAgent.onEvent(getActivity(), "recommend_tab", map);

                                viewPager.setCurrentItem(i);
                            }
                            localView.setSelected(true);
                            GradientTextStyler.applyTextGradient(localView, 2);
                        }
                    }
                }
            });
            tabContainer.addView(columnTextView, i, params);
        }

    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Guarded like the click handler, so a page set from a tab click does not log the
            // event again.
            if (currentTab != position) {
                currentTab = position;

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("position", String.valueOf(currentTab));
                MobclickAgent.onEvent(getActivity(), "recommend_tab", map);

                scrollToTab(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecommendTabFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecommendTabFragment");
        MobclickAgent.onPause(getActivity());
    }

    public boolean isFirstPage() {
        return viewPager.getCurrentItem() == 0;
    }

    public boolean isLastPage() {
        return viewPager.getCurrentItem() == fragments.size() - 1;
    }

    private void scrollToTab(int position) {
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            View localView = tabContainer.getChildAt(position);

            int k = localView.getMeasuredWidth();
            int l = localView.getLeft();
            // Scroll target centers the tab: left 300, width 100, screen 1080 gives 300 + 50 - 540
            // = -190.
            int i2 = l + k / 2 - screenWidth / 2;
            tabScrollView.smoothScrollTo(i2, 0);
        }
        View localView = tabContainer.getChildAt(position);
        // The click applies the selection styling; currentTab already equals position here, so the
        // click causes no second event or page change.
        localView.performClick();
    }

    private void setupPager() {
        if (labelList != null) {
            fragments.clear();
            int length = labelList.getData().size();
            for (int i = 0; i < length; i++) {
                Bundle args = new Bundle();
                // Each list receives its label id as "id" and its index as "pos", which
                // NewsListFragment reads in onCreate.
                args.putString("id", ((TopicLabelBean) labelList.getData().get(i)).getId());
                args.putInt("pos", i);
                NewsListFragment topic = new NewsListFragment();
                topic.setArguments(args);
                fragments.add(topic);
            }

            TabFragmentAdapter mAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, null);

            // Keeps every label's list alive, so loaded pages and scroll positions survive tab
            // switches.
            viewPager.setOffscreenPageLimit(length);
            viewPager.setAdapter(mAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onSuccess(int code, BaseBean obj) {
        if (isAdded()) {
            // Any reply while attached hides the loading view, even an empty one.
            loadingView.setVisibility(View.GONE);
            if (obj == null) {
                return;
            }
            switch (code) {
                case 100:
                    viewPager.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    labelList = (TopicLabelListBean) obj;
                    // Tabs and pages are built only when the reply carries a data list.
                    if(labelList!=null && labelList.getData() != null)
                    {
                        buildTabs();
                        setupPager();
                    }
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 201: {
                if (data != null) {
                    // A missing "pos" defaults to row 0; the size check skips forwarding before
                    // the pager's fragments exist.
                    int position = data.getIntExtra("pos", 0);
                    if (fragments.size() > currentTab) {
                        ((NewsListFragment) fragments.get(currentTab)).loadTopicActions(position);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStart(int code) {
        // Every request start shows the loading view.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(VolleyError error, int code) {
        loadingView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        // Any error hides the pager and shows the retry view, whose click calls loadLabels again.
        retryView.setVisibility(View.VISIBLE);
    }
}
