/*
 * Lists topic search results with the author, reply time, title, like count and comment count. The
 * first case-insensitive match of the search key in the title is coloured. setDataList stores the
 * key together with the list, so later binds from getView highlight against the key that produced
 * those results.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchListAdapter extends AbstractAppListAdapter<TopicBean> {

    private Context mContext;
    private String mSearchKey;
    private int mHighlightColor;

    public NewsSearchListAdapter(Context context) {
        super(context, new ArrayList<TopicBean>());
        mContext = context;
        // The highlight colour comes from the theme attributes; the second getColor argument is
        // returned when the attribute is absent. recycle must come after the read because it
        // returns the array to the framework.
        TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        mHighlightColor = typedArray.getColor(R.styleable.EvvenixTheme_t_7, R.color.t_7);
        typedArray.recycle();
    }

    /**
     * A null list is ignored, and the search key is not updated either.
     */
    public void setDataList(List<TopicBean> bean, String key) {
        if (null != bean) {
            this.mSearchKey = key;
            this.bean = bean;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsSearchViewHolder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.topic_search_listview_item, null);
            holder = new NewsSearchViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.upCount = (TextView) convertView.findViewById(R.id.topic_up_count);
            holder.commentCount = (TextView) convertView.findViewById(R.id.topic_comment_count);
            convertView.setTag(holder);
        } else {
            holder = (NewsSearchViewHolder) convertView.getTag();
        }
        TopicBean holderBean = getList().get(position);
        bindDataToView(holder, holderBean);
        return convertView;
    }

    private void bindDataToView(NewsSearchViewHolder holder, TopicBean holderBean) {

        holder.userName.setText(holderBean.getUser_name());
        holder.updateTime.setText(TimeUtils.formatTime(holderBean.getReply_time()));
        String title = holderBean.getTitle();

        // An empty title leaves the title view's current text as it is.
        if (!StringUtils.isEmpty(title)) {
            // Both strings are lower-cased before matching. For example, key "java" in title
            // "Learn Java" gives index 6, and the span then covers characters 6 to 10 (the end is
            // exclusive). The end is computed as the index plus the key's length.
            int index = title.toLowerCase().indexOf(mSearchKey.toLowerCase());
            if (index >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mHighlightColor);
                // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at
                // either edge of the match.
                builder.setSpan(redSpan, index, index + mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            } else {
                holder.title.setText(holderBean.getTitle());
            }
        }
        holder.upCount.setText(holderBean.getGood_count());
        holder.commentCount.setText(holderBean.getComment_count());
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    static class NewsSearchViewHolder {
        TextView userName;
        TextView updateTime;
        TextView title;
        TextView upCount;
        TextView commentCount;
    }

}
