/*
 * Shows assistant messages, choosing the row content from the message type: "textlink" fills a
 * text block with an optional link, while "image" inflates one child view per data entry into
 * imageTextLayout, the first styled as a header and the rest as list rows. getView reuses the row,
 * empties imageTextLayout and calls bindDataToView. Every link or entry tap goes to
 * MessageItemClickListener with that link's type and data. setDataList replaces the backing list
 * held by the base class.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageDataBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.listener.MessageItemClickListener;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageAssistantListAdapter extends AbstractAppListAdapter<MessageBean> {

    /**
     * Type strings compared against getType(); a message of any other type shows neither block's
     * content.
     */
    private final String TYPE_LINK = "textlink";
    private final String TYPE_IMAGE = "image";
    private MessageItemClickListener messageItemClickListener;

    public MessageAssistantListAdapter(Context context, MessageItemClickListener messageItemClickListener) {
        super(context, new ArrayList<MessageBean>());
        this.messageItemClickListener = messageItemClickListener;
    }

    public void setDataList(List<MessageBean> list) {
        if (list == null) {
            return;
        }
        // Stores the given list itself; null is ignored and the current rows stay.
        this.bean = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters from XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.message_assistant_item, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.msg_time);
            holder.textLayout = (LinearLayout) convertView.findViewById(R.id.msg_text_layout);
            holder.imageTextLayout = (LinearLayout) convertView.findViewById(R.id.msg_image_text_layout);
            holder.content = (TextView) convertView.findViewById(R.id.msg_content);
            holder.link = (TextView) convertView.findViewById(R.id.msg_link);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Image entries are added anew on every bind, so a recycled row must be emptied first or
        // it would also show the previous message's entries.
        holder.imageTextLayout.removeAllViews();
        MessageBean item = getList().get(position);
        bindDataToView(holder, item);
        return convertView;
    }

    private void bindDataToView(ViewHolder holder, final MessageBean message) {
        holder.time.setText(TimeUtils.formatTime(message.getCreate_time()));
        // Initial link visibility; the textlink branch below recomputes it with an emptiness check
        // rather than a null check.
        if (message.getLink() == null || message.getLink().getText() == null) {
            holder.link.setVisibility(View.GONE);
        } else {
            holder.link.setVisibility(View.VISIBLE);
        }
        holder.textLayout.setVisibility(View.GONE);
        if (TYPE_LINK.equals(message.getType())) {
            // The message text must be non-null here, since trim is called on it and this method
            // catches no exceptions.
            holder.content.setText(message.getText().trim());
            if (message.getLink() != null && !TextUtils.isEmpty(message.getLink().getText())) {
                // The listener is replaced only when a link exists; otherwise the link view is
                // hidden, so an older listener cannot be tapped.
                holder.link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(message.getLink().getType(), message.getLink().getData());
                    }
                });
                holder.link.setText(message.getLink().getText().trim());
                holder.link.setVisibility(View.VISIBLE);
            } else {
                holder.link.setVisibility(View.GONE);
            }
            holder.textLayout.setVisibility(View.VISIBLE);
            holder.imageTextLayout.setVisibility(View.GONE);
        } else if (TYPE_IMAGE.equals(message.getType())) {
            holder.textLayout.setVisibility(View.GONE);
            holder.imageTextLayout.setVisibility(View.VISIBLE);
            View itemView;
            // Entry 0 uses the header part of the inflated layout (data title and icon) and hides
            // the list part; later entries do the reverse, so one layout serves both roles.
            for (int i = 0; i < message.getData().size(); i++) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.message_assistant_data_item, null);
                TextView title = (TextView) itemView.findViewById(R.id.msg_title);
                ImageView icon = (ImageView) itemView.findViewById(R.id.msg_icon);
                TextView dataTitle = (TextView) itemView.findViewById(R.id.msg_data_title);
                ImageView dataIcon = (ImageView) itemView.findViewById(R.id.msg_data_icon);
                LinearLayout header = (LinearLayout) itemView.findViewById(R.id.msg_data_header);
                RelativeLayout dataItem = (RelativeLayout) itemView.findViewById(R.id.msg_data_item);
                if (i == 0) {
                    header.setVisibility(View.VISIBLE);
                    dataItem.setVisibility(View.GONE);
                    dataTitle.setText(message.getData().get(i).getTitle());
                    dataIcon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(message.getData().get(i).getImage(), dataIcon, AppConfig.plainOptions);
                } else {
                    header.setVisibility(View.GONE);
                    dataItem.setVisibility(View.VISIBLE);
                    title.setText(message.getData().get(i).getTitle());
                    icon.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(message.getData().get(i).getImage(), icon, AppConfig.plainOptions);
                }
                // The loop index is copied into a final local for the click handler; each entry's
                // getLink must be non-null when that entry is tapped.
                final int index = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(message.getData().get(index).getLink().getType(),
                                message.getData().get(index).getLink().getData());
                    }
                });
                holder.imageTextLayout.addView(itemView);
            }
        }
    }

    @Override
    public int getCount() {
        // The count comes from getList(), the same list setDataList replaces.
        return getList().size();
    }

    /**
     * Child views found once at inflate time and kept as the row's tag.
     */
    static class ViewHolder {
        TextView headerText;
        TextView time;
        TextView content;
        TextView link;
        LinearLayout textLayout;
        LinearLayout imageTextLayout;
    }
}
