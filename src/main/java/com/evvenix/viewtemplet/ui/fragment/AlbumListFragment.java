/*
 * Shows the albums under one parent id or header alias in a grid that can only be refreshed by
 * pulling down. onCreate reads the arguments and resolves an adapter class by reflection from the
 * templet's item view name. onCreateView lays out the grid, creates the adapter over the shared
 * items list and starts the load. ViewTempletDao answers with request id 101 through onStart,
 * onSuccess and onError, which switch attentionView between loading, empty and retry views. A tap
 * opens the next screen through BaseViewTemplet.openTemplet, passing the item's id, name and
 * picture.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResponseListener {

    private Bundle                  arguments;

    private String                  id;

    /**
     * Null until a pull-down sets it to "0", and nothing here assigns any other value. onSuccess
     * replaces the items only for a later response that arrives while it is "0".
     */
    private String lastId;

    private PullToRefreshGridView   gridView;

    private boolean                 firstLoad;

    private View                    loadingView, retryView, emptyView;

    private LinearLayout            attentionView;

    /**
     * The first response is stored here. Its being null marks the initial load in onSuccess.
     */
    private AListViewOneBean        listBean = null;

    private ViewTempletListBean.ViewTemplet              viewTemplet;

    private ViewTempletDao          dao;

    private BaseAdapter             adapter;

    private String                  itemView;

    private Class<?>                adapterClass             = null;

    /**
     * The adapter holds this same list, so it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private List<AListViewOneBean.AListViewOneItemBean> items;

    private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener;
    private View                    rootView;
    /**
     * Density truncated to an int, so density 2.0 gives 30 px for the 15-unit gaps.
     */
    private int                     unit;
    private int                     paddingBottom;
    private int                     paddingTop;
    private int                     paddingRight;
    private int                     paddingLeft;
    private int                     horizontalSpacing;
    private int                     verticalSpacing;
    /**
     * Decides which request key carries id in loadData.
     */
    private String                  api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            id = arguments.getString("VIEWTEMPLET_PARAM_ID");
            // Uses "supersubject.getsub" when the key is absent.
            api = arguments.getString("api", "supersubject.getsub");
            viewTemplet = arguments.getParcelable("VIEWTEMPLET");
            itemView = viewTemplet.getItemView();
            // The adapter class is looked up by the templet's item view name
            try {
                adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemView);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        firstLoad = true;
        items = new ArrayList<>();
        dao = new ViewTempletDao(getActivity());
        dao.setListener(this);
    }

    private void initGridView() {
        attentionView = (LinearLayout) rootView.findViewById(R.id.attention_view);
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        gridView.setOnRefreshListener(refreshListener);
        gridView.hideFooter();
        // Only pull-down is enabled, so the list is never paged. The pull-up handler is empty.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        gridView.setOnItemClickListener(this);
        unit = (int) BitmapUtil.getDensity(getActivity());
        paddingLeft = 15 * unit;
        paddingTop = 15 * unit;
        paddingRight = 15 * unit;
        paddingBottom = 15 * unit;
        horizontalSpacing = 15 * unit;
        verticalSpacing = 15 * unit;
        // Columns per adapter name: 01→2, 02→3, 03→4, 04→1, 05→2, 06→3 with 12-unit vertical
        // spacing, and 07 and 08→1. Adapter 07 zeroes all padding and horizontal spacing, while 08
        // zeroes only horizontalSpacing, paddingLeft and paddingBottom.
        if ("Album_Adapter01".equals(itemView)) {
            gridView.setNumColumns(2);
            verticalSpacing = 15 * unit;
        }


        if ("Album_Adapter02".equals(itemView)) {
            gridView.setNumColumns(3);
            verticalSpacing = 15 * unit;
        }
        if ("Album_Adapter03".equals(itemView)) {
            gridView.setNumColumns(4);
            verticalSpacing = 15 * unit;
        }
        if ("Album_Adapter04".equals(itemView)) {
            gridView.setNumColumns(1);
            verticalSpacing = 15 * unit;
        }
        if ("Album_Adapter05".equals(itemView)) {
            gridView.setNumColumns(2);
            verticalSpacing = 15 * unit;
        }
        if ("Album_Adapter06".equals(itemView)) {
            gridView.setNumColumns(3);
            verticalSpacing = 12 * unit;
        }
        if ("Album_Adapter07".equals(itemView)) {
            gridView.setNumColumns(1);
            horizontalSpacing = 0;
            paddingLeft = 0;
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;
        }
        if ("Album_Adapter08".equals(itemView)) {
            gridView.setNumColumns(1);
            horizontalSpacing = 0;
            paddingLeft = 0;
            paddingBottom = 0;
        }
        gridView.setGridPadding(horizontalSpacing, paddingTop, paddingLeft, paddingRight);
        gridView.setVerticalSpacing(verticalSpacing);
        // The horizontal spacing takes paddingBottom, so it is 15 units except for 07 and 08,
        // where it is 0.
        gridView.setHorizontalSpacing(paddingBottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_list, container, false);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridview);
        initRefreshListener();
        initGridView();
        // The adapter is built and the first load starts here, after initGridView has assigned
        // attentionView, which onStart uses.
        createAdapter();
        loadData(false);
        return rootView;
    }

    private void initRefreshListener() {
        refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                lastId = "0";
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        };
    }

    public void createAdapter() {
        if (adapterClass != null) {
            // Assumes the first public constructor takes (Context, List). If construction fails,
            // adapter stays null and the grid shows no items.
            Constructor<?> constructor = adapterClass.getConstructors()[0];
            Object[] parameters = new Object[] {getActivity(), items };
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
            gridView.setAdapter(adapter);
        }
    }

    /**
     * id is sent as params[parentId] for "supersubject.getsub" and as params[alias] for
     * "supersubject.getheaderbyalias". Any other api sends only the api key.
     */
    public void loadData(boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        if ("supersubject.getsub".equals(api)) {
            params.put("params[parentId]", id);

        } else if ("supersubject.getheaderbyalias".equals(api)) {
            params.put("params[alias]", id);

        }
        params.put("api", api);
        dao.getAListViewOneBean(params, 101, isRefresh);
    }

    @Override
    public void onSuccess(int flag, BaseBean baseBean) {
        if (isAdded()) {
            if (attentionView.getChildCount() != 0) {
                attentionView.removeAllViews();
            }
            attentionView.setVisibility(View.GONE);
            firstLoad = false;
            switch (flag) {
                case 101:
                    // The first response is kept. An empty result shows the empty view and stops
                    // the refresh indicator.
                    if (listBean == null) {
                        listBean = (AListViewOneBean) baseBean;
                        if (listBean == null || listBean.getData() == null || listBean.getData().size() == 0) {
                            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.album_empty_view, null);
                            attentionView.addView(emptyView);
                            attentionView.setVisibility(View.VISIBLE);
                            gridView.onRefreshComplete();
                            // Leaves the switch here, because the refresh indicator was already
                            // stopped just above.
                            break;
                        } else {
                            items.addAll(listBean.getData());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (baseBean != null) {
                        // Only a pull-down response (lastId "0") replaces listBean and the items.
                        // Otherwise the list is left unchanged but still redrawn.
                        if ("0".equals(lastId)) {
                            listBean = (AListViewOneBean) baseBean;
                            items.clear();
                            if (listBean != null) {
                                items.addAll(listBean.getData());
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Stops the indicator for both a non-empty initial load and any later
                    // response.
                    gridView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int flag) {
        switch (flag) {
            case 101:
                // The loading view is shown only before the first success. Removing it before
                // adding it avoids adding it twice.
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
            case 101:
                // Ignored when the view was never built or the fragment is detached.
                if (attentionView == null || !isAdded()) {
                    return;
                }
                gridView.onRefreshComplete();
                attentionView.setVisibility(View.VISIBLE);
                retryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
                // Retry clears the overlay and repeats the same request.
                retryView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (attentionView.getChildCount() != 0) {
                            attentionView.removeAllViews();
                        }
                        loadData(false);
                    }
                });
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
        // Out-of-range positions are ignored. The picture is passed only when it is not empty, and
        // openTemplet chooses the next screen from this fragment's templet.
        if (items != null && position < items.size()) {
            Bundle bundle = new Bundle();
            bundle.putString("VIEWTEMPLET_PARAM_ID", items.get(position).getId());
            bundle.putString("VIEWTEMPLET_PARAM_TITLE", items.get(position).getName());
            String pic = items.get(position).getExinfo().getPic();
            if(!TextUtils.isEmpty(pic)){
                bundle.putString("VIEWTEMPLET_PARAM_PIC", pic);
            }
            BaseViewTemplet.openTemplet(getActivity(), viewTemplet, bundle);
        }
    }
}
