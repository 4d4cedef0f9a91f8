/*
 * Shows second-level replies under a comment. Each reply is one text line built by
 * SecondCommentHelper, then emoji-parsed, with tap and long-press passed to the
 * CommentItemClickListener by position. A null or empty list gets a placeholder item flagged as an
 * empty view, and getView hides the row for that item. The row whose id equals the selected id is
 * drawn pressed.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SecondCommentHelper;
import com.evvenix.module.sns.topic.listener.CommentItemClickListener;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.support.lib.facewidget.EmojiParser;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SecondCommentsListAdapter extends AbstractAppListAdapter<CommentBean> {

    private CommentItemClickListener mItemClickListener;
    private boolean mOpenFromNotify = false;

    /**
     * Set through setSelectedId; each bind compares it with the comment's id to decide the pressed
     * state.
     */
    private String mSelectedId = "";

    public SecondCommentsListAdapter(Context context, CommentItemClickListener itemClickListener) {
        super(context, new ArrayList<CommentBean>());
        mItemClickListener = itemClickListener;
    }

    public void setOpenFromNotify(boolean openFromNotify) {
        this.mOpenFromNotify = openFromNotify;
    }

    public void setSelectedId(String id) {
        this.mSelectedId = id;
    }

    /**
     * A non-empty list is used as given. An empty one gets the placeholder appended, so it must be
     * mutable, and null is replaced by a new list holding only the placeholder.
     */
    public void setDataList(List<CommentBean> bean) {
        if (null != bean) {
            this.bean = bean;
            if (this.bean.isEmpty()) {
                addFadeItem();
            }
        } else {
            this.bean = new ArrayList<>();
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    /**
     * Deduplicates by id against the current items, including ones appended earlier in this call.
     * For example, current [a] plus incoming [a,b,b] appends a single b. A placeholder left by
     * setDataList is not removed, so it stays ahead of the new items as a hidden row.
     */
    public void addDataList(List<CommentBean> bean) {
        if (null != bean) {
            for (CommentBean addComment : bean) {
                for (CommentBean originComment : this.bean) {
                    if (addComment.getId().equals(originComment.getId())) {
                        addComment = null;
                        break;
                    }
                }
                if (null != addComment) {
                    this.bean.add(addComment);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The position must be in range. If the count reports zero after the removal, the placeholder
     * is appended so the list keeps an entry.
     */
    public void removeItem(int position) {
        bean.remove(position);
        if (getCount() == 0) {
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    private void addFadeItem() {
        CommentBean fadeComment = new CommentBean();
        fadeComment.setEmptyView(true);
        bean.add(fadeComment);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            SecondCommentViewHolder holder = null;

            // A view whose tag is not this holder type is re-inflated instead of cast.
            if (null == convertView || !(convertView.getTag() instanceof SecondCommentViewHolder)) {
                convertView = mInflater.inflate(R.layout.comment_detail_2nd_comment_item, parent, false);
                holder = new SecondCommentViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
                // The transparent highlight hides the press background on tapped spans, and the
                // movement method lets spans in the text receive clicks. Both persist on the view,
                // so they are set only at inflation.
                holder.content.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
                holder.content.setMovementMethod(LongClickLinkMovementMethod.getInstance());
            } else {
                holder = (SecondCommentViewHolder) convertView.getTag();
            }
            final CommentBean holderBean = getList().get(position);
            // Placeholder rows are hidden with GONE. The other branch sets VISIBLE again, because
            // the same view may be reused for a real comment.
            if (holderBean.isEmptyView()) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                // The cast requires the context to be an Activity; otherwise the
                // ClassCastException is caught below and a blank View is returned.
                SpannableStringBuilder builder = SecondCommentHelper.buildCommentSpannable(
                        (Activity) mContext, holderBean, position, 0, mItemClickListener, mOpenFromNotify);

                SpannableStringBuilder spannable = EmojiParser.getInstance().parse(mContext, builder);

                holder.content.setText(spannable);
                // Real comments need a non-null id here. Resetting pressed to false in the else
                // branch clears the state a recycled row may carry.
                if (holderBean.getId().equals(mSelectedId)) {
                    holder.content.setPressed(true);
                } else {
                    holder.content.setPressed(false);
                }
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemClickListener.onCommentItemClick(position);
                    }
                });
                final SecondCommentViewHolder finalHolder = holder;
                holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        mItemClickListener.onCommentItemLongClick(position, holderBean, finalHolder.content);
                        // Returning true consumes the long click so the click handler does not fire.
                        return true;
                    }
                });
            }

        } catch (Exception e) {
            return new View(mContext);
        }

        return convertView;
    }

    private static class SecondCommentViewHolder {
        TextView content;
    }

}
