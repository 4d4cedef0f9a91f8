/*
 * Shows the topics of one album in a pull-to-refresh grid, loaded page by page from the server.
 * onCreate reads the screen arguments and resolves an adapter class by reflection from the
 * templet's item view name. onCreateView builds the grid and its layout, and onViewCreated adds an
 * optional banner entry, creates the adapter over the shared topics list and starts the first
 * load. ViewTempletDao reports back through onStart, onSuccess and onError with request id 100,
 * and those methods switch attentionView between loading, empty and retry views. Pulling down
 * resets the lastId cursor, pulling up advances it, and item clicks are routed by the templet's
 * flag.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.app.AppContext;
import com.evvenix.app.ActivityRouter;
import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.viewtemplet.ViewTempletRegistry;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDetailListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResponseListener {

    /**
     * Marker substring: when templetName contains it and itemView is AlbumDetail_Adapter08, a
     * banner topic is kept at index 0 of topics.
     */
    private final String bannerType    = "Banner";

    /**
     * Compared with viewTemplet.getFlag() in onItemClick; "1" is FLAG_TEMPLET and "3" opens a web
     * page.
     */
    public static final String FLAG_NATIVE   = "2";

    public static final String FLAG_TEMPLET  = "1";

    private View                headerView;

    private PullToRefreshGridView gridView;

    private BaseAdapter         adapter;

    private Bundle              arguments;

    private String              templetName;

    private String              itemView;

    /**
     * Paging cursor sent as params[lastId]. "0" asks for the first page and makes later responses
     * replace the list, while pull-up sets it to the id of the last loaded topic.
     */
    private String              lastId                   = "0";

    private View                rootView;

    /**
     * Screen density truncated to an int and used as a pixel multiplier, so density 3.0 gives 45
     * px for the 15-unit gaps, and density 1.5 gives 1, which is 15 px.
     */
    private int                 unit;

    private int                 paddingBottom;

    private int                 paddingTop;

    private int                 paddingRight;

    private int                 paddingLeft;

    private int                 horizontalSpacing;

    private int                 verticalSpacing;

    private String              subId;

    private ViewTempletListBean.ViewTemplet viewTemplet;

    private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener;

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener;

    private TopicBean           bannerTopic;

    private View                loadingView, retryView, emptyView;

    private LinearLayout        attentionView;

    /**
     * Stays true until the first successful response. onStart shows the loading view only while it
     * is true, and onError removes that view only then.
     */
    private boolean             firstLoad;

    /**
     * Stays null when there are no arguments or no adapter class matches itemView, and
     * createAdapter then does nothing.
     */
    private Class<?>            adapterClass             = null;

    private String              title, picUrl;

    /**
     * The same list instance is handed to the adapter constructor, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<TopicBean>     topics;

    private ViewTempletDao      dao;

    /**
     * Whether this is still null decides whether onSuccess treats a response as the initial load.
     */
    private TopicListBean       listBean                 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("VIEWTEMPLET_PARAM_TITLE");
            picUrl = arguments.getString("VIEWTEMPLET_PARAM_PIC");
            subId = arguments.getString("VIEWTEMPLET_PARAM_ID");
            viewTemplet = arguments.getParcelable("VIEWTEMPLET");
            // itemView picks both the adapter class and the column layout in initGridView.
            itemView = viewTemplet.getItemView();
            templetName = viewTemplet.getViewTempletName();
            // The adapter class is looked up by the templet's item view name
            try {
                adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemView);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
        firstLoad = true;
        topics = new ArrayList<>();
        dao = new ViewTempletDao(getActivity());
        // Responses come back to this fragment's onStart, onSuccess and onError, tagged with the
        // request id passed to the dao.
        dao.setListener(this);
    }

    /**
     * Needs rootView and gridView to be assigned, and runs after initRefreshListener so that
     * refreshListener is not null when it is attached.
     */
    private void initGridView() {
        attentionView = (LinearLayout) rootView.findViewById(R.id.attention_view);
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        // BOTH enables pull-down to refresh and pull-up to fetch the next page.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        setPullLabels();
        gridView.hideFooter();
        gridView.setOnLastItemVisibleListener(lastItemListener);
        gridView.setOnRefreshListener(refreshListener);
        gridView.setOnItemClickListener(this);

        unit = (int) BitmapUtil.getDensity(getActivity());

        paddingLeft = unit * 15;
        paddingTop = unit * 15;
        paddingRight = unit * 15;
        paddingBottom = unit * 15;
        horizontalSpacing = unit * 15;
        verticalSpacing = unit * 15;
        // Columns per adapter name: 01→2, 02→3, 03→4, 04→1, 05→2, 06→3 with 12-unit vertical
        // spacing, and 07 and 08→1 with zero padding and horizontal spacing. Any other name keeps
        // the grid's default column count.
        if ("AlbumDetail_Adapter01".equals(itemView)) {
            gridView.setNumColumns(2);
        }

        if ("AlbumDetail_Adapter02".equals(itemView)) {
            gridView.setNumColumns(3);
        }
        if ("AlbumDetail_Adapter03".equals(itemView)) {
            gridView.setNumColumns(4);
        }
        if ("AlbumDetail_Adapter04".equals(itemView)) {
            gridView.setNumColumns(1);
        }
        if ("AlbumDetail_Adapter05".equals(itemView)) {
            gridView.setNumColumns(2);
        }
        if ("AlbumDetail_Adapter06".equals(itemView)) {
            gridView.setNumColumns(3);
            verticalSpacing = unit * 12;
        }
        if ("AlbumDetail_Adapter07".equals(itemView)) {
            gridView.setNumColumns(1);
            paddingLeft = 0;
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;
            horizontalSpacing = 0;
        }
        if ("AlbumDetail_Adapter08".equals(itemView)) {
            gridView.setNumColumns(1);
            paddingLeft = 0;
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;
            horizontalSpacing = 0;
        }
        // The horizontal spacing takes paddingLeft, so it is 15 units except for 07 and 08, where
        // it is 0.
        gridView.setHorizontalSpacing(paddingLeft);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setGridPadding(paddingTop, paddingBottom, paddingRight, horizontalSpacing);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_detail, container, false);
        // The header is inflated without a parent, and bindHeader fills it later.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.hero_album_detail_header, null);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridview);
        // Builds the refresh listener before initGridView attaches it.
        initRefreshListener();
        initGridView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner is added before createAdapter and loadData, so it sits at index 0 ahead of
        // any fetched topics.
        if ("AlbumDetail_Adapter08".equals(itemView) && templetName != null && templetName.contains(bannerType)) {
            bannerTopic = new TopicBean();
            bannerTopic.setTitle(title);
            bannerTopic.setContent(picUrl);
            bannerTopic.setType(bannerType);
            topics.add(bannerTopic);
        }
        createAdapter();
        loadData(false);
    }

    /**
     * Builds the adapter reflectively with the activity and the shared topics list as constructor
     * arguments.
     */
    public void createAdapter() {
        if (adapterClass != null) {
            // Assumes the first public constructor takes (Context, List). If construction fails,
            // adapter stays null and the grid shows no items.
            Constructor<?> constructor = adapterClass.getConstructors()[0];
            Object[] parameters = new Object[] {getActivity(), topics };
            try {
                adapter = (BaseAdapter) constructor.newInstance(parameters);
            } catch (java.lang.InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }

            // May receive null when construction failed.
            gridView.setAdapter(adapter);
            bindHeader();
        }
    }

    private void bindHeader() {
        TextView albumTitle = (TextView) headerView.findViewById(R.id.title);
        albumTitle.setText(title);
        ImageView icon = (ImageView) headerView.findViewById(R.id.album_image);
        // The bitmap is cleared before loading, so a previous image does not show while the new
        // one downloads. With no picUrl the view is left as it is.
        if (!TextUtils.isEmpty(picUrl)) {
            icon.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(picUrl, icon, AppConfig.plainOptions);
        }
    }

    /**
     * Requests one page for subId, starting after lastId. Request id 100 matches the case handled
     * in onStart, onSuccess and onError, and isRefresh is passed unchanged to the dao.
     */
    public void loadData(boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[subId]", subId);
        params.put("params[lastId]", lastId);
        params.put("api", "supersubject.list");
        dao.getTopicDaoList(params, 100, isRefresh);
    }

    @Override
    public void onSuccess(int flag, BaseBean baseBean) {

        // Responses that arrive after the fragment is detached are ignored, because getActivity
        // and the views may no longer be usable.
        if (isAdded()) {

            if (attentionView.getChildCount() != 0) {
                attentionView.removeAllViews();
            }
            attentionView.setVisibility(View.GONE);
            firstLoad = false;
            switch (flag) {
                case 100:

                    // listBean is set only by the first response and never replaced.
                    if (listBean == null) {
                        listBean = (TopicListBean) baseBean;
                        // An empty first page shows the empty view. topics keeps only the banner,
                        // if there is one.
                        if (listBean == null || listBean.getData() == null || listBean.getData().size() == 0) {
                            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.album_empty_view, null);
                            attentionView.addView(emptyView);
                            attentionView.setVisibility(View.VISIBLE);
                        } else {
                            topics.addAll(listBean.getData());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        gridView.onRefreshComplete();
                    } else if (baseBean != null) {
                        TopicListBean ablistBean = (TopicListBean) baseBean;
                        if (ablistBean != null && ablistBean.getData() != null) {
                            if ("0".equals(lastId)) {
                                topics.clear();
                                if ("AlbumDetail_Adapter08".equals(itemView) && templetName != null && templetName.contains(bannerType)
                                    && bannerTopic != null) {
                                    topics.add(bannerTopic);
                                }
                            }
                            topics.addAll(ablistBean.getData());
                            // onRefreshComplete is posted with zero delay instead of being called
                            // directly, so it runs on a later pass of the looper of the thread
                            // that runs onSuccess.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gridView.onRefreshComplete();
                                }
                            }, 0);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int flag) {
        // The loading view is shown only on the first load. Removing it before adding it keeps a
        // single copy if onStart fires again.
        switch (flag) {
            case 100:
                if (firstLoad && attentionView != null) {
                    attentionView.setVisibility(View.VISIBLE);
                    attentionView.removeView(loadingView);
                    attentionView.addView(loadingView);
                    attentionView.setGravity(Gravity.CENTER);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, int flag) {
        switch (flag) {
            case 100:
                // Skips the error when the view was never built or the fragment is detached.
                if (attentionView == null || !isAdded()) {
                    return;
                }
                gridView.onRefreshComplete();
                attentionView.setVisibility(View.VISIBLE);
                retryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
                // Tapping retry clears the overlay and repeats the request with the current
                // lastId.
                retryView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (attentionView.getChildCount() != 0) {
                            attentionView.removeAllViews();
                        }
                        loadData(false);
                    }
                });
                // The loading view is removed only while firstLoad is true, because onStart added
                // it only then.
                if (firstLoad) {
                    attentionView.removeView(loadingView);
                }
                attentionView.addView(retryView);
                attentionView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        // position is used directly as an index into topics. Out-of-range positions and null
        // entries are ignored.
        if (topics != null && position < topics.size() && topics.get(position) != null) {
            // The banner entry at the top is not clickable
            if (("AlbumDetail_Adapter08").equals(itemView) && templetName != null && templetName.contains(bannerType)
                && bannerTopic != null && topics.size() >= 1 && position == 0) {
                return;
            }
            // With no templet, the topic opens through route 0. Flag "1" opens the next templet's
            // activity, and flag "2" routes by topic type ("1"→0, "2"→3, others do nothing). Flag
            // "3" opens the templet's web URL, and an empty or unknown flag does nothing.
            Bundle bundle = new Bundle();
            if (viewTemplet == null) {
                bundle.putString("topic_id", topics.get(position).getId());
                AppContext.getInstance().getDataManager().open(getActivity(), 0, bundle);
                return;
            }
            if (!TextUtils.isEmpty(viewTemplet.getFlag())) {
                if (viewTemplet.getFlag().equals(FLAG_TEMPLET)) {
                    if (!TextUtils.isEmpty(viewTemplet.getNextTemplet())) {
                        // Nothing opens when the registry has no templet under that name.
                        if (ViewTempletRegistry.getTemplet(getActivity(), viewTemplet.getNextTemplet()) != null) {
                            ViewTempletListBean.ViewTemplet templet = ViewTempletRegistry.getTemplet(getActivity(),
                                viewTemplet.getNextTemplet());
                            bundle.putParcelable("VIEWTEMPLET", templet);
                            bundle.putString("VIEWTEMPLET_PARAM_ID", topics.get(position).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", topics.get(position).getTitle());
                            // The activity class name is the activity package plus the next
                            // templet's name.
                            ActivityNavigator.startActivity(getActivity(), "com.evvenix.viewtemplet.ui.activity." + templet.getViewTempletName(), bundle);
                        }
                    }
                } else if (viewTemplet.getFlag().equals(FLAG_NATIVE)) {
                    if (!TextUtils.isEmpty(viewTemplet.getNativeView())) {
                        bundle.putString("topic_id", topics.get(position).getId());
                        bundle.putString("VIEWTEMPLET_PARAM_ID", topics.get(position).getId());
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", topics.get(position).getTitle());
                        ActivityRouter dataManager = AppContext.getInstance().getDataManager();
                        if ("1".equals(topics.get(position).getType())) {
                            dataManager.open(getActivity(), 0, bundle);
                        } else if ("2".equals(topics.get(position).getType())) {
                            dataManager.open(getActivity(), 3, bundle);
                        }
                    }
                } else if (viewTemplet.getFlag().equals("3")) {
                    if (!TextUtils.isEmpty(viewTemplet.getWebUrl())) {
                        bundle.putString("VIEWTEMPLET_PARAM_ID", topics.get(position).getId());
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", topics.get(position).getTitle());
                        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", viewTemplet.getWebUrl());
                        ActivityNavigator.startActivity(getActivity(), WebViewActivity.class, bundle);
                    }
                }

            }
        }
    }

    private void initRefreshListener() {
        refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting the cursor makes onSuccess replace the list instead of appending to
                // it.
                lastId = "0";
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The cursor moves only when the first response had data and topics is not empty.
                // Otherwise the same lastId is requested again. If the last topic has id "57", the
                // next request sends params[lastId]=57.
                if (listBean != null) {
                    if (listBean.getData() != null && listBean.getData().size() > 0 && !topics.isEmpty()) {
                        lastId = topics.get(topics.size() - 1).getId();
                    }
                }
                loadData(false);
            }
        };
    }

    /**
     * Labels for the start end come from string resources. The end-of-list labels are fixed
     * strings.
     */
    public void setPullLabels() {
        this.gridView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        this.gridView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        this.gridView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
        this.gridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        this.gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入更多数据...");
        this.gridView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
    }

}
