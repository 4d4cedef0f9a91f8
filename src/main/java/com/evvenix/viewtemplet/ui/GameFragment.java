/*
 * Builds a game grid from a bundled asset file shaped by remote config, and fills an advert banner
 * from a network request. onActivityCreated runs loadGameData first. It parses the asset,
 * optionally appends an advert entry, then filters and pads the list before handing it to the grid
 * adapter with a click handler that routes by each item's flag. initBanner then attaches an
 * adapter over the still-empty bannerList, which hides the banner. requestAdverts last sends
 * request code 100, whose success response refills bannerList, shows the banner, builds indicator
 * dots and starts auto-scrolling. bannerList is the state shared by the adapter, the visibility
 * check, the dot row and the pause/resume handlers.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.app.GradientTextStyler;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.android.volley.VolleyError;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.AdvertPagerAdapter;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.adapter.AGridViewTwoAdapter;
import com.evvenix.viewtemplet.ViewTempletRegistry;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean.AGridViewTwoMasterBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏列表的fragment
 * 
 */
public class GameFragment extends BaseFragment implements ResponseListener {
    /**
     * Created in onCreateView with this fragment as its listener, so responses come back to
     * onSuccess, onStart and onError.
     */
    private GameDao gameDao;
    private ScrollView scrollView;
    private GridView gridView;
    private AutoScrollViewPager bannerPager;
    private LinearLayout bannerContainer;
    /**
     * The adapter is constructed with this list instance, and onSuccess refills it in place rather
     * than assigning a new list before calling notifyDataSetChanged.
     */
    private ArrayList<AdvertBean> bannerList = new ArrayList<AdvertBean>();
    private AdvertPagerAdapter bannerAdapter;
    private ViewTempletListBean.ViewTemplet localTemplet;
    private AGridViewTwoBean gameData;
    /**
     * Name-to-URL map from config; when present, filterGames writes its values into the beans' web
     * URLs.
     */
    private HashMap<String, String> urlMap;
    private AdvertDataBean advertData;
    /**
     * Stays null when the name config is empty, in which case filterGames does nothing and
     * padGridItems pads the unfiltered list.
     */
    private String[] gameNames;
    private AGridViewTwoAdapter gridAdapter;
    /**
     * Null unless filtering ran; padGridItems uses that to decide which list it pads.
     */
    private ArrayList<AGridViewTwoMasterBean> filteredBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_game, container, false);
        //GameBanner渐变色
        GradientTextStyler.applyTextGradient((TextView) mView.findViewById(R.id.game_banner_title), 0);
        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        gridView = (GridView) mView.findViewById(R.id.gridview);
        bannerPager = (AutoScrollViewPager) mView.findViewById(R.id.viewpager);
        bannerContainer = (LinearLayout) mView.findViewById(R.id.vb);
        gameDao = new GameDao(getActivity());
        // The listener is set here, before onActivityCreated sends the advert request.
        gameDao.setListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initBanner must create bannerAdapter before requestAdverts, because
        // onSuccess calls methods on that adapter.
        loadGameData();
        initBanner();
        requestAdverts();
    }

    private void loadGameData() {
        // Supplies the asset path read below; a null templet makes that read throw inside the try,
        // so the grid is left without an adapter.
        localTemplet = ViewTempletRegistry.getTemplet((Context) getActivity());
        //获取游戏列表
        String nameConfig = UcmManager.getInstance().getConfig("f_confi_game_name");
        // An empty list names no games, so it filters nothing.
        if (!TextUtils.isEmpty(nameConfig)) {
            // Names are separated by hyphens, so a config such as "A-B-C" yields three names.
            gameNames = nameConfig.split("-");
        }
        //服务器有数据，取服务器数据
        String urlConfig = UcmManager.getInstance().getConfig("f_confi_game_url");
        if (urlConfig != null && urlConfig != "") {
            // The config string is parsed as a JSON object mapping game names to URLs.
            urlMap = BaseDao.parseJsonObject(urlConfig, HashMap.class);
        }
        try {
            // The grid's base data is the bundled asset at the templet's local data path; any read
            // or parse failure goes to the catch below.
            gameData = (AGridViewTwoBean) BaseDao.parseJsonObject(
                    FileSizeUtils.readAsset(getActivity(), localTemplet.getLocalDataPath()),
                    AGridViewTwoBean.class);
            //获取广告数据
            if (UcmManager.getInstance().getConfig("g_ad_game_switch").equals("1")) {
                // When the ad switch config equals "1", a web entry with flag 3 is appended before
                // filtering, so it stays in the grid only if its name is among the configured
                // names.
                AGridViewTwoMasterBean adMasterBean = new AGridViewTwoMasterBean();
                adMasterBean.setFlag("3");
                adMasterBean.setWebUrl("http://games.example/down/index?");
                adMasterBean.setName("精品手游");
                adMasterBean.setIsNew("0");
                adMasterBean.setIcon("ad_icon.png");
                gameData.getData().add(adMasterBean);
            }
            // Padding must follow filtering, because it pads whichever list filtering produced.
            if (gameData != null && gameData.getData() != null && gameData.getData().size() > 0) {
                //根据游戏列表更新游戏列表item，过滤和加空白
                filterGames();
                //加空白
                padGridItems();
                // By now gameData's list is the filtered and padded one, so grid positions index
                // into it directly.
                gridAdapter = new AGridViewTwoAdapter(getActivity(), gameData.getData());
                gridView.setAdapter(gridAdapter);
                //添加点击事件
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Padding beans have no flag, so the flag check below ignores taps on
                        // blank cells.
                        if (position < gameData.getData().size()) {
                            AGridViewTwoMasterBean bean = gameData.getData().get(position);
                            if (!TextUtils.isEmpty(bean.getFlag())) {
                                // flag 跳转标志位 1跳转到原生模板， 2跳转到原生界面， 3跳转到web界面
                                if (bean.getFlag().equals("1")) {
                                    // Flag 1 opens another templet. Title and id default to the
                                    // bean's name and id, and are overridden by paramTitle and
                                    // paramId when those are set.
                                    Bundle bundle = new Bundle();
                                    if (!TextUtils.isEmpty(bean.getNextTemplet())) {
                                        if (ViewTempletRegistry.getTemplet(getActivity(), bean.getNextTemplet()) != null) {
                                            ViewTempletListBean.ViewTemplet templet = ViewTempletRegistry
                                                    .getTemplet(getActivity(), bean.getNextTemplet());
                                            bundle.putParcelable("VIEWTEMPLET", templet);
                                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", bean.getName());
                                            if (!TextUtils.isEmpty(bean.getParamTitle())) {
                                                bundle.putString("VIEWTEMPLET_PARAM_TITLE", bean.getParamTitle());
                                            }
                                            bundle.putString("VIEWTEMPLET_PARAM_ID", bean.getId());

                                            if (!TextUtils.isEmpty(bean.getParamId())) {
                                                bundle.putString("VIEWTEMPLET_PARAM_ID", bean.getParamId());
                                            }
                                            if (templet != null && templet.getViewTempletName() != null) {
                                                if (templet.getViewTempletName() != null) {
                                                    // The target activity is chosen by substring: a
                                                    // templet name containing "AlbumDetail" opens
                                                    // AlbumDetailListActivity, one containing
                                                    // "AlbumList" opens AlbumListActivity, and any other
                                                    // name is appended to the activity package to form
                                                    // the class name.
                                                    if (templet.getViewTempletName().contains("AlbumDetail")) {
                                                        ActivityNavigator.startActivity(getActivity(),
                                                                "com.evvenix.viewtemplet.ui.activity.AlbumDetailListActivity",
                                                                bundle);
                                                    } else if (templet.getViewTempletName().contains("AlbumList")) {
                                                        ActivityNavigator.startActivity(getActivity(),
                                                                "com.evvenix.viewtemplet.ui.activity.AlbumListActivity",
                                                                bundle);
                                                    } else {
                                                        ActivityNavigator.startActivity(getActivity(),
                                                                "com.evvenix.viewtemplet.ui.activity."
                                                                        + templet.getViewTempletName(),
                                                                bundle);
                                                    }
                                                }
                                            }

                                        }
                                    }
                                } else if (bean.getFlag().equals("2")) {
                                    // Flag 2 passes the bean's nativeView string straight to the
                                    // navigator as the activity to start.
                                    if (!TextUtils.isEmpty(bean.getNativeView())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", bean.getName());
                                        bundle.putString("VIEWTEMPLET_PARAM_ID", bean.getId());
                                        ActivityNavigator.startActivity(getActivity(), bean.getNativeView(), bundle);
                                    }
                                } else if (bean.getFlag().equals("3")) {
                                    // Flag 3 opens WebViewActivity with the bean's URL; the advert
                                    // entry appended above takes this path.
                                    if (!TextUtils.isEmpty(bean.getWebUrl())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", bean.getName());
                                        bundle.putString("VIEWTEMPLET_PARAM_ID", bean.getId());
                                        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", bean.getWebUrl());
                                        ActivityNavigator.startActivity(getActivity(),WebViewActivity.class, bundle);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures are only printed, so the fragment shows an empty grid instead of crashing.
            e.printStackTrace();
        }
    }

    public void filterGames() {
        // Runs only when config named at least one game and the asset data loaded.
        if (gameNames != null && gameNames.length > 0 && gameData != null && gameData.getData() != null) {
            filteredBeans = new ArrayList<AGridViewTwoMasterBean>();
            // Only beans whose name matches one of the configured game names are kept, so the
            // config names the games to show.
            for (AGridViewTwoMasterBean gridViewMaterBean : gameData.getData()) {
                // Each bean starts marked for removal and is kept once any configured name equals
                // its name exactly, using case-sensitive String.equals.
                boolean isDelete = true;
                for (int i = 0; i < gameNames.length; i++) {
                    // Null beans and beans without a name never match, so they are left out.
                    if (gridViewMaterBean != null && gridViewMaterBean.getName() != null) {
                        if (gridViewMaterBean.getName().equals(gameNames[i])) {
                            isDelete = false;
                        } else {
                            //有UCM有url，就走UCM，没有就默认
                            if (urlMap != null && urlMap.size() > 0) {
                                // For each configured name that differs from this bean's name, the
                                // bean's web URL is set from the map entry for the bean's own
                                // name.
                                gridViewMaterBean.setWebUrl(urlMap.get(gridViewMaterBean.getName()));
                            }
                        }
                    }
                }
                if (!isDelete) {
                    filteredBeans.add(gridViewMaterBean);
                }
            }
        }
    }

    public void padGridItems() {
        if (filteredBeans != null) {
            // Pads to a multiple of three cells: 7 items gives 3 - 1 = 2 blanks, making 9; 6 items
            // gives 3 - 0 = 3, which the next line turns into 0.
            int gridNum = 3 - filteredBeans.size() % 3;
            gridNum = gridNum == 3 ? 0 : gridNum;
            for (int i = 0; i < gridNum; i++) {
                AGridViewTwoMasterBean gridViewMaterBean = new AGridViewTwoMasterBean();
                filteredBeans.add(gridViewMaterBean);
            }
            // The filtered list replaces the loaded data, so later reads of gameData see only kept
            // and padding beans.
            gameData.setData(filteredBeans);
        } else {
            // Without filtering, blanks are appended to the loaded list itself, using the same
            // arithmetic as above.
            int gridNum = 3 - gameData.getData().size() % 3;
            gridNum = gridNum == 3 ? 0 : gridNum;
            for (int i = 0; i < gridNum; i++) {
                AGridViewTwoMasterBean gridViewMaterBean = new AGridViewTwoMasterBean();
                gameData.getData().add(gridViewMaterBean);
            }
        }

    }

    private void initBanner() {
        // Built while bannerList is empty, so the visibility check hides the pager and dot row and
        // looping stays off until adverts arrive.
        bannerAdapter = new AdvertPagerAdapter(getActivity(), bannerList);
        updateBannerVisibility();
        bannerAdapter.setInfiniteLoop(false);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when adverts exist and both views have been made visible; onSuccess uses
     * this to turn looping on.
     */
    private boolean updateBannerVisibility() {
        boolean result = false;
        if (bannerList.isEmpty()) {
            bannerPager.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
        } else {
            if (bannerPager.getVisibility() == View.GONE) {
                bannerPager.setVisibility(View.VISIBLE);
            }
            if (bannerContainer.getVisibility() == View.GONE) {
                bannerContainer.setVisibility(View.VISIBLE);
            }
            result = true;
        }
        return result;
    }

    private void requestAdverts() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[position]", "gonglue_top");
        // 100 is the request code that onSuccess switches on to recognise the advert response.
        gameDao.getHeroAdvertList(params, 100, true);
    }

    @Override
    public void onSuccess(int code, BaseBean bean) {
        // Responses arriving after the fragment is detached are dropped, so views and getActivity
        // are not touched then.
        if (isAdded()) {
            switch (code) {
                case 100:
                    if (bean != null) {
                        advertData = (AdvertDataBean) bean;
                        // A data object without a list is skipped.
                        if (advertData != null && advertData.getData() != null
                                && advertData.getData().getList() != null
                                && advertData.getData().getList().size() != 0) {
                            // Adverts replace the list, so a repeated success response does not
                            // duplicate banner pages and dots.
                            bannerList.clear();
                            bannerList.addAll(advertData.getData().getList());
                            if (updateBannerVisibility()) {
                                // With looping on, pager positions can exceed the list size, which
                                // is why onPageSelected reduces them modulo the count.
                                bannerAdapter.setInfiniteLoop(true);
                                bannerAdapter.notifyDataSetChanged();
                            }
                            // The dots are rebuilt on each success so there is one dot per advert
                            // currently in bannerList.
                            addAdvertDots(bannerContainer, R.layout.news_advert_point, R.id.ad_item_v,
                                    R.drawable.news_advert_dot_p, R.drawable.news_advert_dot_d);
                            // Pages advance every 2500 ms.
                            bannerPager.setInterval(2500L);
                            bannerPager.startAutoScroll();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Start notifications need no handling here.
     */
    @Override
    public void onStart(int code) {
    }

    /**
     * Errors are ignored, so a failed request leaves the banner hidden.
     */
    @Override
    public void onError(VolleyError error, int code) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is only started once adverts exist, so stopping and restarting are skipped
        // while the list is empty.
        if (bannerPager != null && bannerList.size() > 0) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager != null && bannerList.size() > 0) {
            bannerPager.startAutoScroll();
        }
    }

    public void scrollToTop() {
        if (scrollView != null) {
            // Posting to the view's message queue runs the scroll after work already queued, such
            // as pending layout.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    private void addAdvertDots(final LinearLayout container, final int resourceId, final int dotId,
                               final int selectedDrawable, final int normalDrawable) {
        if (container != null) {
            // Old dots are removed first, then one dot is inflated per advert, and the first dot
            // is marked as selected.
            container.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < bannerList.size(); i++) {
                container.addView(inflater.inflate(resourceId, null));
            }
            if (bannerList.size() > 0) {
                container.getChildAt(0).findViewById(dotId).setBackgroundResource(selectedDrawable);
            }
        }

        // Each call replaces the previous listener; current and previous persist across page
        // changes within one listener.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int current = 0;
            int previous = 0;

            @Override
            public void onPageSelected(int position) {
                if (bannerList != null && bannerList.size() != 0) {
                    // With 3 adverts, position 7 maps to dot 1; the previous dot is reset before
                    // the current one is highlighted.
                    current = position % bannerList.size();
                    container.getChildAt(previous).findViewById(dotId).setBackgroundResource(normalDrawable);
                    container.getChildAt(current).findViewById(dotId).setBackgroundResource(selectedDrawable);
                    previous = current;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

}
