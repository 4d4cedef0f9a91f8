package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.listener.FeedsItemCallback;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.facewidget.EmojiParser;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表：每行显示标题（没有标题时显示内容）、作者和发布时间；点行打开内容，点作者打开作者的主页
 */
public class UserFavListAdapter extends AbstractAppListAdapter<TopicBean> {
    private final FeedsItemCallback mCallback;

    public UserFavListAdapter(Context context, FeedsItemCallback callback) {
        super(context, new ArrayList<TopicBean>());
        mCallback = callback;
    }

    public void setDataList(List<TopicBean> list) {
        if (list != null) {
            this.bean = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_fav_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.fav_title);
            holder.user = (TextView) convertView.findViewById(R.id.fav_user);
            holder.time = (TextView) convertView.findViewById(R.id.fav_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicBean item = getItem(position);
        String title = TextUtils.isEmpty(item.getTitle()) ? item.getContent() : item.getTitle();
        holder.title.setText(EmojiParser.getInstance().parse(mContext, title));
        holder.user.setText(item.getUser_name());
        holder.time.setText(TimeUtils.formatTime(item.getPublish_time()));
        holder.user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onUserAvatarClick(position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onTopicItemClick(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView user;
        TextView time;
    }
}
