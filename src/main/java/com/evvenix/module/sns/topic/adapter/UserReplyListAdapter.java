package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean.UserReplyItemBean;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.facewidget.EmojiParser;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回复：每行显示回复内容、所在帖子的标题和回复时间
 */
public class UserReplyListAdapter extends AbstractAppListAdapter<UserReplyItemBean> {

    public UserReplyListAdapter(Context context) {
        super(context, new ArrayList<UserReplyItemBean>());
    }

    public void setDataList(List<UserReplyItemBean> list) {
        if (list != null) {
            this.bean = list;
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<UserReplyItemBean> list) {
        if (list != null) {
            this.bean.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_reply_item, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.reply_content);
            holder.topic = (TextView) convertView.findViewById(R.id.topic_content);
            holder.time = (TextView) convertView.findViewById(R.id.update_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserReplyItemBean item = getItem(position);
        holder.content.setText(EmojiParser.getInstance().parse(mContext, item.getContent()));
        holder.topic.setText(EmojiParser.getInstance().parse(mContext, item.getTopic_title()));
        holder.time.setText(TimeUtils.formatTime(item.getCreate_time()));
        return convertView;
    }

    static class ViewHolder {
        TextView content;
        TextView topic;
        TextView time;
    }
}
