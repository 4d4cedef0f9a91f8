/*
 * Feeds a recommended-topic list. Each row shows an optional cover with a video marker, a sticky
 * marker, the title, the content, a time, and like and comment counts; the title colour shows
 * whether the topic has been read. Read state is cached in mStatusMap. It is filled from
 * ReadRecordStore for every id loaded through setDataList or addDataList, and updated by
 * addTopicStatus, which also persists the read mark. When the list is empty and
 * setIsShowEmptyView(true) was called, getCount reports one row and getView returns an empty-state
 * view for it.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.record.ReadRecordStore;
import com.evvenix.AppConfig;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendListAdapter extends AbstractAppListAdapter<TopicBean> {
    private boolean mIsShowEmptyView = false;
    private int readColor;
    private int unReadColor;
    /**
     * Binding checks only whether an id is a key here, not the Boolean stored for it. Entries are
     * only ever added, and they survive setDataList calls.
     */
    private HashMap<String, Boolean> mStatusMap = new HashMap<>();

    public RecommendListAdapter(Context context) {
        super(context, new ArrayList<TopicBean>());

        // Uses the base class's mContext, which the super call has already set. Read titles use
        // theme attribute t_1 and unread titles use t_3; the second arguments are the fallbacks
        // when an attribute is missing.
        TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        readColor = typedArray.getColor(R.styleable.EvvenixTheme_t_1, R.color.t_1);
        unReadColor = typedArray.getColor(R.styleable.EvvenixTheme_t_3, R.color.t_3);
        typedArray.recycle();
    }

    public void setDataList(List<TopicBean> bean) {
        if (null != bean) {
            this.bean = bean;
            // Queries read state for the whole new list; entries from earlier lists stay in the
            // map.
            fetchStatusMap(bean);
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<TopicBean> bean) {
        if (null != bean) {
            // New items are collected in a separate list and appended only afterwards. Ids already
            // shown are dropped, but repeats within the incoming list are all kept. For example,
            // current [a] plus incoming [a,b,b] appends [b,b].
            List<TopicBean> addTopics = new ArrayList<>();
            for (TopicBean t1 : bean) {
                for (TopicBean t2 : this.bean) {
                    if (t1.getId().equals(t2.getId())) {
                        t1 = null;
                        break;
                    }
                }
                if (null != t1) {
                    addTopics.add(t1);
                }
            }

            this.bean.addAll(addTopics);
            // Only the appended items' read states are fetched, since the existing ones are
            // already cached.
            fetchStatusMap(addTopics);

            notifyDataSetChanged();
        }
    }

    private void fetchStatusMap(List<TopicBean> topics) {
        List<String> ids = new ArrayList<>();
        for (TopicBean topic : topics) {
            ids.add(topic.getId());
        }
        Map<String, Boolean> statusMap = ReadRecordStore.getReadStates(mContext, ids);
        mStatusMap.putAll(statusMap);
    }

    /**
     * Persists the read mark and updates the cache without calling notifyDataSetChanged, so the
     * title colour changes on the row's next bind.
     */
    public void addTopicStatus(String tid) {
        ReadRecordStore.saveRead(mContext, tid);
        mStatusMap.put(tid, true);
    }

    public void setIsShowEmptyView(boolean isShowEmptyView) {
        this.mIsShowEmptyView = isShowEmptyView;
    }

    /**
     * Inflates a fresh, non-clickable empty view on each call. A resId of -1 leaves the image as
     * the layout defines it; any other id makes the image visible and sets it.
     */
    protected View getEmptyView(int resId, String content) {

        View view = mInflater.inflate(R.layout.global_empty_view, null);
        view.setClickable(false);
        TextView emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyText.setText(content);
        if (resId != -1) {
            view.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.empty_image)).setImageResource(resId);
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // An empty list gets here only when getCount reported the single empty-state row, so
            // that row gets the empty view instead of a topic.
            if (getList().size() == 0) {
                return getEmptyView(R.drawable.empty_icon__4, mContext.getString(R.string.topic_empty));
            } else {
                RecommendViewHolder holder = null;
                // A tagless convertView, such as the empty view returned above, is re-inflated
                // instead of cast.
                if (null == convertView || null == convertView.getTag()) {
                    convertView = mInflater.inflate(R.layout.recommend_listview_item, parent, false);
                    holder = new RecommendViewHolder();
                    holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                    holder.videoFlag = (ImageView) convertView.findViewById(R.id.videoFlag);
                    holder.status = (TextView) convertView.findViewById(R.id.status);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
                    holder.upCount = (TextView) convertView.findViewById(R.id.up_count);
                    convertView.setTag(holder);
                } else {
                    holder = (RecommendViewHolder) convertView.getTag();
                }
                TopicBean holderBean = getList().get(position);
                bindDataToView(holder, holderBean);
            }
        } catch (Exception e) {
            // Any exception while building or binding the row returns a blank View instead.
            return new View(mContext);
        }
        return convertView;
    }

    private void bindDataToView(RecommendViewHolder holder, TopicBean holderBean) {
        // With no cover, both the cover and the video marker are hidden. The marker needs a
        // non-empty videos list and only appears alongside a cover.
        if (TextUtils.isEmpty(holderBean.getRecommendCover())) {
            holder.cover.setVisibility(View.GONE);
            holder.videoFlag.setVisibility(View.GONE);
        } else {
            //视频标记
            if (holderBean.getVideos() != null && !holderBean.getVideos().isEmpty()) {
                holder.videoFlag.setVisibility(View.VISIBLE);
            } else {
                holder.videoFlag.setVisibility(View.GONE);
            }
            holder.cover.setVisibility(View.VISIBLE);
            // Clearing the bitmap before loading stops a recycled row from showing the previous
            // item's cover while the new image loads.
            holder.cover.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(holderBean.getRecommendCover(), holder.cover, AppConfig.getRoundedOptions(mContext),
                    AppConfig.createDefaultImageListener());
        }
        // Any sticky type other than "0", including null, shows the status marker.
        if (!"0".equals(holderBean.getSticky_type())) {
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        holder.title.setText(holderBean.getTitle());

        holder.content.setText(holderBean.getContent());
        // Type "2" shows the publish time and every other type shows the recommend time; getType
        // must not return null.
        if (holderBean.getType().equals("2")) {
            holder.time.setText(TimeUtils.formatTime(holderBean.getPublish_time()));
        } else {
            holder.time.setText(TimeUtils.formatTime(holderBean.getRecommend_time()));
        }
        if (mStatusMap.containsKey(holderBean.getId())) {
            holder.title.setTextColor(readColor);
        } else {
            holder.title.setTextColor(unReadColor);
        }

        // Both counts are parsed in one try block. If good parses but comment fails, comment stays
        // 0 and is hidden. If good fails, comment is never parsed, so both stay 0.
        int good = 0;
        int comment = 0;
        try {
            good = Integer.valueOf(holderBean.getGood_count());
            comment = Integer.valueOf(holderBean.getComment_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each label is its prefix plus the raw count string, shown only when the parsed count is
        // positive.
        if (good > 0) {
            holder.upCount.setVisibility(View.VISIBLE);
            holder.upCount.setText("赞 " + holderBean.getGood_count());
        } else {
            holder.upCount.setVisibility(View.GONE);
        }

        if (comment > 0) {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentCount.setText("评论 " + holderBean.getComment_count());
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }

    }

    @Override
    public int getCount() {
        int count = getList().size();
        // With no data and the empty view enabled, one row is reported so getView can return the
        // empty-state view at position 0.
        if (count == 0 && mIsShowEmptyView) {
            count = 1;
        }
        return count;
    }

    private static class RecommendViewHolder {
        ImageView cover;
        ImageView videoFlag;
        TextView status;
        TextView title;
        TextView content;
        TextView time;
        TextView commentCount;
        TextView upCount;
    }
}
