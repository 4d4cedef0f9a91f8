/*
 * Shows hot subjects two per row. setDataList and addDataList keep only non-null hot subjects in
 * mDataList, then buildPairs regroups them into TopicPair rows, so the regrouping must happen
 * before notifyDataSetChanged. Each tap is reported to the PullRefreshListAdapter as the subject's
 * index in mDataList, with null parent and view.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示热门标签的列表
 */
public class HotTopicsAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubjectBean> mDataList;
    private List<TopicPair> mPairList;
    /**
     * Used only for its onItemClick; when null, taps do nothing.
     */
    private PullRefreshListAdapter mItemClickListener;

    public HotTopicsAdapter(Context context, PullRefreshListAdapter callback) {
        this.mContext = context;
        mItemClickListener = callback;
        mDataList = new ArrayList<SubjectBean>();
        mPairList = new ArrayList<TopicPair>();
    }

    public void setDataList(List<SubjectBean> list) {
        if (list == null) {
            return;
        }
        // Replaces the previous contents entirely; a null list is ignored and leaves them
        // unchanged.
        mDataList.clear();
        for (SubjectBean bean : list) {
            if (bean != null && bean.isHot()) {
                mDataList.add(bean);
            }
        }
        buildPairs();
        notifyDataSetChanged();
    }

    public List<SubjectBean> getDataList() {
        return mDataList;
    }

    public void addDataList(List<SubjectBean> list) {
        if (list == null) {
            return;
        }
        // Each incoming subject is dropped if its id matches one already held, including ones
        // accepted earlier in this same call, because accepted items go straight into mDataList;
        // non-hot subjects are dropped too.
        for (SubjectBean bean : list) {
            for (SubjectBean bean2 : mDataList) {
                if (bean.getId().equals(bean2.getId())) {
                    bean = null;
                    break;
                }
            }
            if (bean != null && bean.isHot()) {
                mDataList.add(bean);
            }
        }
        buildPairs();
        notifyDataSetChanged();
    }

    /**
     * Walks the list two at a time, as the body advances i once more: five subjects give pairs
     * (0,1), (2,3) and (4, none), so getCount returns 3.
     */
    private void buildPairs() {
        mPairList.clear();
        for (int i = 0 ; i < mDataList.size(); i++) {
            TopicPair pair = new TopicPair(mDataList.get(i));
            if (i + 1 < mDataList.size()) {
                pair.right = mDataList.get(i+1);
            }
            mPairList.add(pair);
            i++;
        }
    }

    @Override
    public int getCount() {
        return mPairList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows map to pairs rather than single subjects, so no item object is returned.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View convertview;
        try {
            ItemHolder holder = null;
            if (convertView == null) {
                convertview = LayoutInflater.from(mContext).inflate(R.layout.item_hot_topic, viewGroup, false);
                holder = new ItemHolder();
                holder.leftLayout = (RelativeLayout) convertview.findViewById(R.id.itemLeft);
                holder.leftHot = (ImageView) convertview.findViewById(R.id.hotLeft);
                holder.leftName = (TextView) convertview.findViewById(R.id.nameLeft);
                holder.rightName = (TextView) convertview.findViewById(R.id.nameRight);
                holder.rightLayout = (RelativeLayout) convertview.findViewById(R.id.itemRight);
                holder.rightHot = (ImageView) convertview.findViewById(R.id.hotRight);
                convertview.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                convertview = convertView;
            }
            TopicPair pair = mPairList.get(position);
            // Titles are wrapped in # marks, and the hot icon shows only when isFront is true.
            holder.leftName.setText("#" + pair.left.getTitle() + "#");
            holder.leftHot.setVisibility(pair.left.isFront() ? View.VISIBLE : View.GONE);
            holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        //传入位置的时候原位置乘以2
                        int realPosition = position * 2;
                        // Row 2's left cell reports index 4 and its right cell index 5, which are
                        // those subjects' positions in getDataList().
                        mItemClickListener.onItemClick(null, null, realPosition, 0L);
                    }
                }
            });
            // An odd count leaves the last row's right half empty; its listener is cleared so a
            // recycled row does not still report the previous right subject.
            if (pair.right == null) {
                holder.rightName.setText("");
                holder.rightHot.setVisibility(View.GONE);
                holder.rightLayout.setOnClickListener(null);
            } else {
                holder.rightName.setText("#" + pair.right.getTitle() + "#");
                holder.rightHot.setVisibility(pair.right.isFront() ? View.VISIBLE : View.GONE);
                holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            //传入位置的时候原位置乘以2加1
                            int realPosition = position * 2 + 1;
                            mItemClickListener.onItemClick(null, null, realPosition, 0L);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any binding failure yields a blank placeholder View instead of stopping the list.
            convertview = new View(mContext);
        }
        return convertview;
    }

    private static class ItemHolder {
        RelativeLayout leftLayout;
        TextView leftName;
        ImageView leftHot;
        RelativeLayout rightLayout;
        TextView rightName;
        ImageView rightHot;
    }

    /**
     * One row: left is always set, and right stays null when the row holds the last of an odd
     * number of subjects.
     */
    private static class TopicPair {
        SubjectBean left;
        SubjectBean right;

        public TopicPair(SubjectBean left) {
            this.left = left;
        }
    }
}
