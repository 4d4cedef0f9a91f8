/*
 * Shows reply notifications. Each row holds the replier's avatar with a frame icon, the name, the
 * time, the emoji-parsed reply text, and the emoji-parsed text being replied to, prefixed with its
 * author's name while that target is not deleted. Data arrives through setDataList, which swaps
 * the whole list, or through addDataList, which appends only items whose id is not already
 * present. getView builds or reuses a holder and calls bindDataToView. That method also routes
 * taps on the avatar, name and time to onUserAvatarClick, and taps on the row to onTopicItemClick,
 * each with the row's position.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.AppConfig;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.listener.TopicTipClickListener;
import com.evvenix.module.sns.topic.bean.TopicTip;
import com.evvenix.report.IconLoader;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.facewidget.EmojiParser;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageTopicTipListAdapter extends AbstractAppListAdapter<TopicTip> {
    /**
     * Called from the click handlers with no null check, so the constructor must be given a
     * non-null listener.
     */
    private TopicTipClickListener mItopicTpicClickListener;

    public MessageTopicTipListAdapter(Context context, TopicTipClickListener ITopicTpicClickListener) {
        // Starts with an empty mutable list, so addDataList can append before any setDataList
        // call.
        super(context, new ArrayList<TopicTip>());
        this.mItopicTpicClickListener = ITopicTpicClickListener;
    }

    /**
     * A null list is ignored and leaves the current data and view unchanged. Otherwise the given
     * list object itself becomes the backing data, so it must support add for later addDataList
     * calls.
     */
    public void setDataList(List<TopicTip> bean) {
        if (null != bean) {
            this.bean = bean;
            notifyDataSetChanged();
        }
    }

    /**
     * Deduplicates by id against the current data: the inner loop nulls an incoming item on its
     * first id match. For example, current ids [a,b] plus incoming [b,c] gives [a,b,c]. Items
     * appended earlier in the same call are compared too, so repeats inside the incoming list are
     * dropped. Incoming items need a non-null getId.
     */
    public void addDataList(List<TopicTip> bean) {
        if (null != bean) {
            for (TopicTip addTopicTip : bean) {
                for (TopicTip topicTip : this.bean) {
                    if (addTopicTip.getId().equals(topicTip.getId())) {
                        addTopicTip = null;
                        break;
                    }
                }
                if (null != addTopicTip) {
                    this.bean.add(addTopicTip);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            MessageTopicTipViewHolder holder = null;
            // A view whose tag is not this holder type is re-inflated instead of cast, so views
            // from other row layouts are not reused.
            if (null == convertView || !(convertView.getTag() instanceof MessageTopicTipViewHolder)) {
                convertView = mInflater.inflate(R.layout.message_topic_tip_item, parent, false);
                holder = new MessageTopicTipViewHolder();
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
                holder.avatarFrame = (ImageView) convertView.findViewById(R.id.avatar_frame);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
                holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
                holder.topicContent = (TextView) convertView.findViewById(R.id.topic_content);
                holder.rootView = (LinearLayout) convertView.findViewById(R.id.root_view);
                convertView.setTag(holder);
            } else {
                holder = (MessageTopicTipViewHolder) convertView.getTag();
            }
            TopicTip holderBean = getList().get(position);
            bindDataToView(holder, holderBean, position);
        } catch (Exception e) {
            return new View(mContext);
        }

        return convertView;
    }

    private void bindDataToView(MessageTopicTipViewHolder holder, TopicTip holderBean, final int position) {
        ImageLoader.getInstance().displayImage(holderBean.getFrom_user_avatar(), holder.avatar, AppConfig.avatarOptionsWithError);
        IconLoader.getInstance().loadIcon(mContext, holderBean.getUserLogoFrameId(), holder.avatarFrame);
        holder.userName.setText(holderBean.getFrom_username());

        holder.updateTime.setText(TimeUtils.formatTime(holderBean.getCreate_time()));

        SpannableStringBuilder replyBuilder = EmojiParser.getInstance().parse(mContext, holderBean.getFrom_content());
        SpannableStringBuilder topicBuilder = EmojiParser.getInstance().parse(mContext, holderBean.getTo_content());

        holder.replyContent.setText(replyBuilder);

        // Only status "1" counts as not deleted; any other value counts as deleted. The topic and
        // target-post checks below use the same rule.
        boolean isFromPostDeleted = !holderBean.getFrompost_status().equals("1");

        // Visibility is reset first because a recycled row may have hidden this view during an
        // earlier bind.
        holder.topicContent.setVisibility(View.VISIBLE);
        // To-type "0" reads the topic's author and status; any other value reads the replied-to
        // post's author and status. In both branches, a live target shows "name：" before its text.
        // A deleted target hides the line when the reply itself is also deleted, and otherwise
        // shows the bare text with no name.
        if (holderBean.getTo_type().equals("0")) { //回复主题

            String name = holderBean.getTopic_user_name();
            boolean isTopicDeleted = !holderBean.getTopic_status().equals("1");

            if (!isTopicDeleted) {
                holder.topicContent.setText(topicBuilder.insert(0, name + "："));
            } else if (isFromPostDeleted) {
                holder.topicContent.setVisibility(View.GONE);
            } else {
                holder.topicContent.setText(topicBuilder);
            }
        } else { //回复评论


            String name = holderBean.getPost_user_name();
            boolean isPostDeleted = !holderBean.getTopost_status().equals("1");

            if (!isPostDeleted) {
                holder.topicContent.setText(topicBuilder.insert(0, name + "："));
            } else if (isFromPostDeleted) {
                holder.topicContent.setVisibility(View.GONE);
            } else {
                holder.topicContent.setText(topicBuilder);
            }

        }

        // Listeners are recreated on every bind so they capture the current position, not the
        // position the recycled row was first built for.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });
        holder.updateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItopicTpicClickListener.onTopicItemClick(position);
            }
        });
    }

    static class MessageTopicTipViewHolder {
        CircleImageView avatar;
        ImageView avatarFrame;
        TextView userName;
        TextView updateTime;
        TextView replyContent;
        TextView topicContent;
        LinearLayout rootView;
    }
}
