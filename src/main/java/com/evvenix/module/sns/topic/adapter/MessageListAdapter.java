/*
 * Renders each message as a list row with an icon chosen by message type, a title, the content, a
 * formatted creation time and an optional unread-count badge. getView inflates a row only when no
 * recycled view is offered. It keeps the child views in a holder stored as the view's tag, then
 * passes the holder and the item at that position to bindDataToView.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.bean.MessageBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.List;

public class MessageListAdapter extends AbstractAppListAdapter<MessageBean> {

    public MessageListAdapter(Context context, List<MessageBean> bean) {
        super(context, bean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageListViewHolder holder = null;
        if (null == convertView) {
            // Inflating with a null parent means the list's layout parameters are not applied to
            // the new row. A recycled view skips this step and reuses the holder in its tag.
            convertView = mInflater.inflate(R.layout.message_listview_item, null);
            holder = new MessageListViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.msg_avatar);
            holder.title = (TextView) convertView.findViewById(R.id.msg_title);
            holder.content = (TextView) convertView.findViewById(R.id.msg_content);
            holder.updateTime = (TextView) convertView.findViewById(R.id.msg_update_time);
            holder.countTip = (Button) convertView.findViewById(R.id.msg_count_tip);
            convertView.setTag(holder);
        } else {
            holder = (MessageListViewHolder) convertView.getTag();
        }
        MessageBean holderBean = getList().get(position);
        bindDataToView(holder, holderBean);
        return convertView;
    }

    private void bindDataToView(MessageListViewHolder holder, MessageBean holderBean) {

        // Only the type "notification" gets the topic icon. Any other type falls to the system
        // icon, and so does null, because equals is called on the literal.
        if ("notification".equals(holderBean.getType())) {
            holder.avatar.setImageResource(R.drawable.message_topic_tip_icon);
        } else {
            holder.avatar.setImageResource(R.drawable.message_sys_tip_icon);
        }
        holder.title.setText(holderBean.getTitle());
        holder.content.setText(holderBean.getContent());
        // An empty or null time skips formatting and leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(holderBean.getCreate_time())) {
            holder.updateTime.setText(TimeUtils.formatTime(holderBean.getCreate_time()));
        }

        // The badge shows only when isShowTip is set and unread parses to a positive int. For
        // example, "3" shows "3", while "0", "abc" or null leave count at 0 and hide the badge.
        // The raw unread string is displayed, not the parsed number.
        if (holderBean.isShowTip) {
            int count = 0;
            try {
                count = Integer.parseInt(holderBean.getUnread());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (count > 0) {
                holder.countTip.setVisibility(View.VISIBLE);
                holder.countTip.setText(holderBean.getUnread());
            } else {
                holder.countTip.setVisibility(View.GONE);
            }
        } else {
            holder.countTip.setVisibility(View.GONE);
        }

    }

    @Override
    public int getCount() {
        return getList().size();
    }

    static class MessageListViewHolder {
        CircleImageView avatar;
        TextView title;
        TextView content;
        TextView updateTime;
        Button countTip;
    }
}
