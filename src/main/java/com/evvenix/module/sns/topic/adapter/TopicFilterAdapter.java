package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.listener.FeedsItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of one subject: its hot posts first, then its posts as filtered. The rows are one list
 * (getList), hot ones first, so positions given to the callback index that list. Below the last
 * hot post sits the "more hot posts" line, by the load status: 0 it can be tapped, 1 loading, 2
 * hidden (no more).
 */
public class TopicFilterAdapter extends FeedsListAdapter {
    private List<FeedsBean> mHotFeeds = new ArrayList<FeedsBean>();
    private List<FeedsBean> mFeeds = new ArrayList<FeedsBean>();
    private View.OnClickListener mOnFetchMoreHot;
    private int mLoadStatus = 2;

    public TopicFilterAdapter(Context context, FeedsItemCallback listener, View.OnClickListener onFetchMoreHot) {
        super(context, listener);
        mOnFetchMoreHot = onFetchMoreHot;
    }

    @Override
    public void setDataList(List<FeedsBean> list) {
        if (list != null) {
            mFeeds = new ArrayList<FeedsBean>(list);
            rebuild();
        }
    }

    @Override
    public void addDataList(List<FeedsBean> list) {
        if (list != null) {
            addNew(mFeeds, list);
            rebuild();
        }
    }

    public void setHotFeeds(List<FeedsBean> list) {
        mHotFeeds = list == null ? new ArrayList<FeedsBean>() : new ArrayList<FeedsBean>(list);
        rebuild();
    }

    public void addHotFeeds(List<FeedsBean> list) {
        if (list != null) {
            addNew(mHotFeeds, list);
            rebuild();
        }
    }

    public void setLoadStatus(int status) {
        mLoadStatus = status;
        notifyDataSetChanged();
    }

    /** Removes one row, hot or not, and redraws. */
    public void removeItem(FeedsBean item) {
        if (mHotFeeds.remove(item) || mFeeds.remove(item)) {
            rebuild();
        }
    }

    private static void addNew(List<FeedsBean> to, List<FeedsBean> list) {
        for (FeedsBean item : list) {
            boolean known = false;
            for (FeedsBean old : to) {
                known |= item.getId().equals(old.getId());
            }
            if (!known) {
                to.add(item);
            }
        }
    }

    private void rebuild() {
        List<FeedsBean> rows = new ArrayList<FeedsBean>(mHotFeeds);
        rows.addAll(mFeeds);
        super.setDataList(rows);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mHotFeeds.size() - 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return super.getView(position, convertView, parent);
        }
        LinearLayout wrapper = (LinearLayout) convertView;
        if (wrapper == null) {
            wrapper = new LinearLayout(mContext);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.addView(new View(mContext));
            wrapper.addView(mInflater.inflate(R.layout.topic_filter_hot_more, wrapper, false));
        }
        View old = wrapper.getChildAt(0);
        View row = super.getView(position, old.getTag() != null ? old : null, wrapper);
        if (row != old) {
            wrapper.removeViewAt(0);
            wrapper.addView(row, 0);
        }
        TextView more = (TextView) wrapper.getChildAt(1);
        more.setVisibility(mLoadStatus == 2 ? View.GONE : View.VISIBLE);
        more.setText(mLoadStatus == 1 ? R.string.loading : R.string.more_hot_feeds);
        more.setOnClickListener(mLoadStatus == 0 ? mOnFetchMoreHot : null);
        return wrapper;
    }
}
