package com.evvenix.module.sns.topic.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.app.GradientTextStyler;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.activity.AdminMessagesActivity;
import com.evvenix.module.sns.topic.activity.TopicMessagesActivity;
import com.evvenix.module.sns.topic.adapter.MessageListAdapter;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 消息列表
 *
 */

public class MessageFragment extends AbstractListFragment implements ResponseListener, DialogButtonListener, RetryListener {
    public static final String TAG = "MessageFragment";
    /* 消息列表 */
    private MessageListBean mMessageListBean = null;
    private MessageListAdapter mMessageListAdapter;
    private MessageDao mMessageDao = null;
    private int selectedPosition;
    private boolean isFirst = true;
    private boolean isFirstReq = true;
    private String maxReadId = "0";
    private final int REQCODE = 10;

    private TextView message_title;

    private TextView mIgnoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        message_title = (TextView) view.findViewById(R.id.banner_title);
        GradientTextStyler.applyTextGradient(message_title, 0);

        /* 忽略 */
        mIgnoreView = (TextView) view.findViewById(R.id.ignore_state);
        mIgnoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getList() == null || getList().getData() == null || getList().getData().size() <= 0) {
                    ToastUtils.show(getActivity(), getString(R.string.list_empty));
                } else {
                    /* 全部忽略 */
                    SimpleDialogFragment.create(getActivity(), getActivity().getSupportFragmentManager()).setMessage(R.string.global_ignore_allmsg)
                            .setTargetFragment(MessageFragment.this, 1002).setPositiveButton(R.string.positive_button).setNegativeButton(R.string.cancel).setTag("").show();
                }
            }
        });

        buildLayout(view);
        initTitle(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageDao = new MessageDao(getActivity());
        mMessageDao.setListener(this);
        mPullRefreshListView.resetFooter();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initMessageList(true);
    }

    private void initMessageList(boolean bInit) {
        AppContext.getInstance().getNetManager().getToken();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[max_unread_notification_id]", "");
        if (AppContext.getInstance().getNetManager().getToken() != null && AppContext.getInstance().getNetManager().getToken() != "") {
            param.put("params[max_read_announcement_id]", maxReadId);
        } else {
            SharedPreferences sh = getActivity().getSharedPreferences("max_delete_announcement", Context.MODE_PRIVATE); // 使用内部数据
            String max_deleted_announcement_msg = sh.getString("max_delete_announcement_id", "0");
            param.put("params[max_delete_announcement_id]", max_deleted_announcement_msg);
            sh = getActivity().getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE);
            max_deleted_announcement_msg = sh.getString("msg_group_max_read", "0");
            param.put("params[max_read_announcement_id]", max_deleted_announcement_msg);
        }

        SharedPreferences prefs = getActivity().getSharedPreferences("installTime", Context.MODE_PRIVATE);
        String installTime = prefs.getString("installTime", "");
        if (TextUtils.isEmpty(installTime)) {
            String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
            param.put("params[installTime]", currentTime);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("installTime", currentTime);
            editor.commit();
        } else {
            param.put("params[installTime]", installTime);
        }
        mMessageDao.getMessageList(param, 100, bInit);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (havaUnread() == 0 && mIgnoreView != null) {
                mIgnoreView.setVisibility(View.INVISIBLE);
                mIgnoreView.setClickable(false);
            }
        }

    }

    public int havaUnread() {
        int count = 0;
        if (getList() != null && getList().getData() != null && getList().getData().size() > 0) {
            for (int i = 0; i < getList().getData().size(); i++) {
                if (!"0".equals(getList().getData().get(i).getUnread())) {
                    count += Integer.parseInt(getList().getData().get(i).getUnread());
                }
            }
        }
        return count;
    }

    private void ignoreMessage() {
        HashMap<String, String> param = new HashMap<String, String>();
        mMessageDao.getIgnoreMessages(param, 101);
        saveMaxReadCount();
    }

    public String saveMaxReadCount() {
        if (AppContext.getInstance().getNetManager().getToken() == null || AppContext.getInstance().getNetManager().getToken() == "") {
            SharedPreferences sh = getActivity().getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE); // 使用内部数据
            String max_count_str = sh.getString("msg_group_max_read", "0");
            int count = Integer.parseInt(getList().getData().get(0).getUnread()) + Integer.parseInt(max_count_str);
            maxReadId = "" + count;
            sh.edit().putString("msg_group_max_read", maxReadId).commit();
        }
        return maxReadId;
    }

    private void delMessage(String id, int position) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[max_id]", id);
        String type = getList().getData().get(position).getType();
        mMessageDao.delMessages(param, 102, position, type);

        if (AppContext.getInstance().getNetManager().getToken() == null || AppContext.getInstance().getNetManager().getToken() == "") {
            SharedPreferences sh = getActivity().getSharedPreferences("max_delete_announcement", Context.MODE_PRIVATE); // 使用内部数据
            String id2 = saveMaxReadCount();
            sh.edit().putString("max_delete_announcement_id", id2).commit();
        }
    }

    @Override
    protected void initTitle(View fragmentView) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadNewMsg() {
        initMessageList(false);
    }

    @Override
    protected void loadOldMsg() {
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        if ("notification".equals(getList().getData().get(position).getType())) {
            Intent intent = new Intent(getActivity(), TopicMessagesActivity.class);
            ActivityNavigator.startActivityForResult(getActivity(), intent, REQCODE);
        } else {
            MobclickAgent.onEvent(getActivity(), "message_admin");
            Intent intent = new Intent(getActivity(), AdminMessagesActivity.class);
            ActivityNavigator.startActivityForResult(getActivity(), intent, REQCODE);
        }

        // 清空小红点
        getList().getData().get(position).isShowTip = false;
        getList().getData().get(position).setUnread("0");
        showTip();
        mMessageListAdapter.notifyDataSetChanged();

    }

    @Override
    protected void buildListAdapter() {
        if (mMessageListBean == null) {
            return;
        }

        if (mMessageListBean.getData().isEmpty()) {
            /* 没有消息 */
            mPullRefreshListView.setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon__4, getString(R.string.global_clear_no_new_msg)));
            message_title.setText(R.string.message_title);
            if (mIgnoreView.getVisibility() == View.VISIBLE) {
                mIgnoreView.setVisibility(View.INVISIBLE);
                mIgnoreView.setClickable(false);
            }
        }

        showTip();

        isFirst = false;

        if (havaUnread() > 0) {
            message_title.setText(getResources().getString(R.string.message_title) + "(" + havaUnread() + ")");
            // 在标题中，显示未读消息总条数
        } else {
            message_title.setText(R.string.message_title);
        }

        mMessageListAdapter = new MessageListAdapter(getActivity(), mMessageListBean.getData());
        getListView().setAdapter(mMessageListAdapter);

        getListView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 0, 0, getString(R.string.message_del));
            }
        });
    }

    @Override
    public MessageListBean getList() {
        return mMessageListBean;
    }

    /**
     * 获取消息个数，广播，更新小红点
     */
    public void showTip() {
        Intent tipIntent = new Intent();
        tipIntent.setAction(BitmapUtil.getPackageName((Context) getActivity()));
        if (havaUnread() > 0) {
            tipIntent.putExtra("isUpData", true);
            mIgnoreView.setText(getString(R.string.message_unignore));
            mIgnoreView.setVisibility(View.VISIBLE);
            // 只要是有未读消息，就应该将忽略点亮
            mIgnoreView.setClickable(true);
        } else {
            tipIntent.putExtra("isUpData", false);
            if (isFirst) {
                mIgnoreView.setVisibility(View.INVISIBLE);
                mIgnoreView.setClickable(false);
            }
        }
        getActivity().sendBroadcast(tipIntent);
    }

    public void reqNewData() {
        if (isFirstReq) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initMessageList(false);
                }
            }).start();
            isFirstReq = false;
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean object) {
        if (isAdded()) {

            if (object == null) {
                mPullRefreshListView.onRefreshComplete();
            } else {
                switch (requestId) {
                    case 100:
                        /* 消息列表 */
                        mMessageListBean = (MessageListBean) object;
                        if (mMessageListBean != null && mMessageListBean.getData() != null) {
                            buildListAdapter();
                            mPullRefreshListView.resetFooter();
                            mPullRefreshListView.onRefreshComplete();
                            reqNewData();
                        } else {
                            mPullRefreshListView.setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon__4, getString(R.string.global_clear_no_new_msg)));
                            mIgnoreView.setVisibility(View.INVISIBLE);
                            message_title.setText(R.string.message_title);
                            mIgnoreView.setClickable(false);
                        }

                        break;
                    case 101:
                        /* 忽略消息 */
                        for (int i = 0; i < getList().getData().size(); i++) {
                            getList().getData().get(i).isShowTip = false;
                            getList().getData().get(i).setUnread("0");
                        }
                        showTip();
                        if (mMessageListAdapter != null) {
                            mMessageListAdapter.notifyDataSetChanged();
                        }
                        mIgnoreView.setText(getString(R.string.message_ignore));
                        mIgnoreView.setClickable(false);

                        TypedArray a = getActivity().obtainStyledAttributes(new int[]{R.attr.t_8, });
                        mIgnoreView.setTextColor(a.getColor(0, R.attr.t_8));
                        a.recycle();
                        message_title.setText(R.string.message_title);
                        break;
                    case 102:
                        /* 删除消息 */
                        getList().getData().remove(Integer.parseInt(object.getParams().toString()));
                        mMessageListAdapter.notifyDataSetChanged();
                        buildListAdapter();

                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 100:
                if (getList() == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, String.valueOf(0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        switch (requestId) {
            case 100:
                if (getList() == null) {
                    mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                    showTip();
                }
                mPullRefreshListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int id, Params args) {
        switch (id) {
            case 1001:
                if (selectedPosition >= 0) {
                    delMessage(String.valueOf(getList().getData().get(selectedPosition).getMax_id()), selectedPosition);
                }
                break;
            case 1002:
                ignoreMessage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int id, Params args) {

    }

    @Override
    public void onNeutralButtonClicked(int id, Params args) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        SimpleDialogFragment.create(getActivity(), getActivity().getSupportFragmentManager()).setMessage(R.string.del_talk_attention)
                .setTargetFragment(MessageFragment.this, 1001).setPositiveButton(R.string.positive_del).setNegativeButton(R.string.negative_button).setTag("").show();

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        selectedPosition = info.position - getListView().getHeaderViewsCount();
        return super.onContextItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQCODE:
                if (data != null) {
                    maxReadId = data.getStringExtra("max_id");
                    if (AppContext.getInstance().getNetManager().getToken() == null || AppContext.getInstance().getNetManager().getToken() == "") {
                        SharedPreferences sh = getActivity().getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE); // 使用内部数据
                        sh.edit().putString("msg_group_max_read", maxReadId).commit();
                    }
                } else {
                    maxReadId = "0";
                }
                initMessageList(false);

                if (havaUnread() == 0) {
                    mIgnoreView.setVisibility(View.INVISIBLE);
                    mIgnoreView.setClickable(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        initMessageList(false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        if (mMessageListBean == null) {
            mLastId = "0";
        } else {
            int lastPosition = mMessageListBean.getSize() - 1;
            mLastId = mMessageListBean.getItem(lastPosition).getId();
        }
        initMessageList(false);
    }

    public void onMsgReceive(Intent intent) {
        if (intent != null && isAdded()) {
            boolean isGetuiMessage = intent.getBooleanExtra("getui", false);
            if (isGetuiMessage) {
                initMessageList(false);
            }
        }
    }
}
