/*
 * Renders a list of comments, each with an avatar, text, up to a grid of thumbnails and a block of
 * nested replies, and loads more replies on demand. Each comment's reply block is driven by a
 * status in mStatusMap keyed by comment id. setDataList and addDataList reset new ids to INIT,
 * which shows at most four replies. Tapping the footer runs SecondCommentRetryListener, which
 * either requests the next page through TopicDao (GROWING) or, once GROWN, opens the full reply
 * list. onSuccess and onError, called back by TopicDao, update the status and redraw the list.
 */
package com.evvenix.module.sns.topic.adapter;

import static com.evvenix.module.sns.topic.SecondCommentHelper.SecondCommentStatus.GROWING;
import static com.evvenix.module.sns.topic.SecondCommentHelper.SecondCommentStatus.GROWN;
import static com.evvenix.module.sns.topic.SecondCommentHelper.SecondCommentStatus.INIT;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SecondCommentHelper;
import com.evvenix.module.sns.topic.SecondCommentHelper.SecondCommentStatus;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.CommentActionListener2;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.SecondCommentListActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.CommentDetailDataBean;
import com.evvenix.module.sns.topic.bean.FeedsBean.FeedsImageBean;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.report.IconLoader;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.TimeUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.facewidget.EmojiParser;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.ui.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于加载评论及其二级回复
 */
public class FeedsCommentsAdapter extends AbstractCommentsAdapter implements TopicDao.RequestCallback {

    private CommentActionListener2 mItemClickListener;
    /**
     * Reply-block status per comment id: INIT shows at most INIT_2ND_COMMETS_COUNT replies,
     * GROWING means a request is in flight, GROWN means fetched replies were appended and all
     * loaded replies are shown.
     */
    private HashMap<String, SecondCommentStatus> mStatusMap;
    private TopicDao mTopicDao;

    /**
     * Reply cap while a comment is in INIT, and also the total count a comment must exceed before
     * any footer is added.
     */
    private static final int INIT_2ND_COMMETS_COUNT = 4;

    /**
     * Thumbnail side length in pixels; 100 stays in effect if calculateImageSize fails.
     */
    private int mImageSize = 100;

    public FeedsCommentsAdapter(Context context, CommentActionListener2 itemClickListener) {
        super(context);
        mItemClickListener = itemClickListener;
        mStatusMap = new HashMap<String, SecondCommentStatus>();
        mTopicDao = new TopicDao(context);
        calculateImageSize();
    }

    private void calculateImageSize() {
        try {
            // Three thumbnails share the width left after 55dp and 12dp of margins, minus 5dp
            // spacing each; e.g. a 1080px screen at 3px per dp gives (1080-165-36)/3-15 = 278. A
            // context that is not an Activity throws here and is caught.
            mImageSize = (DisplayUtil.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 55.0F) - DisplayUtil.dip2px(mContext, 12.0F)) / 3 - DisplayUtil.dip2px(mContext, 5.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDataList(List<CommentBean> beanList) {
        // A null or empty list is replaced by the base class's placeholder item so the list still
        // has one row.
        if (beanList != null) {
            this.bean = beanList;
            if (this.bean.isEmpty()) {
                addFadeItem();
            }
        } else {
            this.bean = new ArrayList<CommentBean>();
            addFadeItem();
        }
        // Cleared so ids from the previous list keep no GROWN or GROWING state.
        mStatusMap.clear();
        for (CommentBean comment : this.bean) {
            mStatusMap.put(comment.getId(), INIT);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(List<CommentBean> beanList) {
        if (beanList != null) {
            // Items whose id already exists are skipped, so overlapping pages do not duplicate
            // rows or reset an expanded comment to INIT.
            for (CommentBean newItem : beanList) {
                boolean exist = false;
                for (CommentBean item : bean) {
                    if (newItem.getId().equals(item.getId())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // The placeholder is dropped before the first real item is appended; later
                    // calls find nothing to remove.
                    bean.remove(fadeItem);
                    bean.add(newItem);
                    mStatusMap.put(newItem.getId(), INIT);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(int position) {
        try {
            // The status entry is removed first, while the position still points to the item; an
            // out-of-range position throws and is caught, leaving the list unchanged.
            mStatusMap.remove(bean.get(position).getId());
            bean.remove(position);
            if (getCount() == 0) {
                addFadeItem();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentItemHolder holder;

        View returnView = null;
        try {
            // Recycled views without a holder tag, such as the bare Views returned for
            // placeholders or errors, are discarded and a fresh row is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.topic_detail_comment_item, parent, false);

                holder = new CommentItemHolder();
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item);
                holder.topIcon = (ImageView) convertView.findViewById(R.id.top_icon);
                holder.userAvatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
                holder.avatarFrame = (ImageView) convertView.findViewById(R.id.avatar_frame);
                holder.gender = (ImageView) convertView.findViewById(R.id.gender);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.serverName = (TextView) convertView.findViewById(R.id.server_name);
                holder.owner = (ImageView) convertView.findViewById(R.id.owner);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.imagesGrid = (GridLayout) convertView.findViewById(R.id.images_grid);
                holder.imagesGrid.c(3);
                holder.secondComments = (LinearLayout) convertView.findViewById(R.id.second_comments);
                convertView.setTag(holder);
            } else {
                holder = (CommentItemHolder) convertView.getTag();
            }

            final CommentBean data = (CommentBean) getList().get(position);

            // The placeholder row is drawn as an empty View and gets no data or listeners.
            if (data.isEmptyView()) {
                returnView = new View(mContext);
            } else {
                bindDataToView(holder, data, position);
                setListener(holder, data, position);
                returnView = convertView;
            }
            return returnView;
        } catch (Exception e) {
            // Any failure while binding yields a blank row instead of crashing the list.
            returnView = new View(mContext);
        }
        return returnView;
    }

    /**
     * Listeners are set on every bind because recycled rows must capture the current position and
     * data.
     */
    private void setListener(final CommentItemHolder holder, final CommentBean data, final int position) {
        holder.itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onCommentItemClick(position);
            }
        });
        holder.userAvatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(data);
            }
        });
        holder.userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(data);
            }
        });
        holder.itemLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup anchors on the content text when there is text, otherwise on the whole
                // row, since the content view is hidden for empty text.
                if (TextUtils.isEmpty(data.getContent())) {
                    mItemClickListener.onCommentItemLongClick(position, data, holder.itemLayout);
                } else {
                    mItemClickListener.onCommentItemLongClick(position, data, holder.content);
                }
                return true;
            }
        });
    }

    private void bindDataToView(CommentItemHolder holder, final CommentBean data, int position) {
        // Top icon, server name and gender are always hidden here; the owner badge shows only when
        // is_lz equals "1".
        holder.topIcon.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(data.getAvatar_url(), holder.userAvatar, AppConfig.avatarOptionsWithError, new ImageDisplayOptions());
        IconLoader.getInstance().loadIcon(mContext, data.getUserLogoFrameId(), holder.avatarFrame);
        holder.userName.setText(data.getUser_name());
        holder.time.setText(TimeUtils.formatTime(data.getPublish_time()));
        holder.serverName.setVisibility(View.GONE);
        holder.gender.setVisibility(View.GONE);
        if ("1".equals(data.getIs_lz())) {
            holder.owner.setVisibility(View.VISIBLE);
        } else {
            holder.owner.setVisibility(View.GONE);
        }
        SpannableStringBuilder text = EmojiParser.getInstance().parse(mContext, data.getContent());
        // Content is checked after emoji parsing; an empty result hides the text view so no blank
        // line remains.
        if (TextUtils.isEmpty(text)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(text);

        }
        bindImagesData(holder, data.getImages());

        /**二级回复*/
        updateSecondComents(holder.secondComments, data, position);
    }

    /**
     * Shows the first thumbnails in the grid's fixed set of child ImageViews and hides the rest;
     * images beyond the child count are not shown but still go to the pager.
     */
    private void bindImagesData(CommentItemHolder holder, ArrayList<FeedsImageBean> images) {

        if (images.isEmpty()) {
            holder.imagesGrid.setVisibility(View.GONE);
        } else {
            holder.imagesGrid.setVisibility(View.VISIBLE);
            // Full-size URLs are collected for the pager, while the grid itself loads each image's
            // small URL.
            ArrayList<UrlsBean> imageUrls = new ArrayList<UrlsBean>();
            for (FeedsImageBean image : images) {
                UrlsBean urlsBean = new UrlsBean();
                urlsBean.setUrl(image.getUrl());
                imageUrls.add(urlsBean);
            }
            final ArrayList<UrlsBean> urls = imageUrls;
            final int count = images.size();

            for (int i = 0; i < holder.imagesGrid.getChildCount(); i++) {
                ImageView imageView = (ImageView) holder.imagesGrid.getChildAt(i);
                imageView.getLayoutParams().width = mImageSize;
                imageView.getLayoutParams().height = mImageSize;
                if (i < count) {
                    imageView.setVisibility(View.VISIBLE);
                    // Clears the bitmap left by a recycled row so the old image does not show
                    // while the new one loads.
                    imageView.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(images.get(i).getSmall_url(), imageView, AppConfig.plainOptions, AppConfig.createDefaultImageListener());
                    final int position = i;
                    openImages(imageView, position, urls);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A tap opens the pager with every image URL of the comment and the tapped index as the start
     * page.
     */
    private void openImages(ImageView imageView, final int position, final ArrayList<UrlsBean> urls) {
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("key_urls", urls);
                bundle.putInt("key_current_pos", position);
                ActivityNavigator.startActivity((Activity) mContext, ImagePagerActivity.class, bundle);
            }
        });
    }

    private void updateSecondComents(LinearLayout layout, final CommentBean data, final int parentPosition) {
        if (layout == null || data == null) {
            return;
        }
        try {

            if (data.getComments().size() > 0) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            // Child 0 is a fixed header from the layout; it is kept and every reply view after it
            // is rebuilt on each bind.
            View header = layout.getChildAt(0);
            layout.removeAllViews();
            layout.addView(header);

            // An id missing from the map gives null, which skips the INIT cap, so all loaded
            // replies are shown.
            SecondCommentStatus status = mStatusMap.get(data.getId());
            int showCommentsCount = data.getComments().size();
            // E.g. seven loaded replies in INIT show four; in GROWN all seven show.
            if (status == INIT) {
                showCommentsCount = Math.min(INIT_2ND_COMMETS_COUNT, data.getComments().size());
            }
            for (int secondIndex = 0; secondIndex < showCommentsCount; secondIndex++) {
                final CommentBean viewData = data.getComments().get(secondIndex);
                final int secondItemIndex = secondIndex;
                final TextView itemText = (TextView) mInflater.inflate(R.layout.topic_detail_2nd_comment_item, layout, false);
                SpannableStringBuilder commentString = SecondCommentHelper.buildCommentSpannable(
                        (Activity) mContext, viewData, parentPosition, secondItemIndex, mItemClickListener, false);
                itemText.setText(EmojiParser.getInstance().parse(mContext, commentString));
                itemText.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
                itemText.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                itemText.setOnLongClickListener(secondTextOnLongClickListener(itemText, viewData, parentPosition, secondItemIndex));
                itemText.setOnClickListener(secondTextOnClickListener(parentPosition, secondItemIndex));
                layout.addView(itemText);
            }
            // comment_count is a string; a non-numeric value throws, is caught, and leaves the
            // replies drawn but no footer.
            int totalCommentCount = Integer.parseInt(data.getComment_count());
            // E.g. total 12 with four shown gives hiddenCount 8 and a load-more footer; totals of
            // four or fewer never get a footer.
            if (totalCommentCount > INIT_2ND_COMMETS_COUNT && totalCommentCount >= showCommentsCount) {
                int hiddenCount = totalCommentCount - showCommentsCount;
                View footer = SecondCommentHelper.inflateSecondCommentFooter(layout);

                if (status == INIT) {
                    SecondCommentHelper.showLoadMoreFooter(footer, hiddenCount, new SecondCommentRetryListener(data, footer));
                } else if (status == GROWN) {
                    // After a fetch, the footer offers more only if the server total still exceeds
                    // what is loaded; e.g. 4 plus 8 fetched of 12 hides the footer instead.
                    if (totalCommentCount > showCommentsCount) {

                        SecondCommentHelper.showLoadMoreFooter(footer, hiddenCount, new SecondCommentRetryListener(data, footer));
                    } else {

                        SecondCommentHelper.hideFooterLoading(footer);
                    }
                } else {
                    // GROWING, or a null status, shows the footer's loading state.
                    SecondCommentHelper.showFooterLoading(footer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the parent position and reply index so the listener can find the reply inside the
     * parent's list.
     */
    private OnClickListener secondTextOnClickListener(final int firstLevel, final int secondLevel) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onSecondCommentItemClick(firstLevel, secondLevel);
            }
        };
    }

    /**
     * The reply's own TextView is passed as the anchor for the long-press action.
     */
    private OnLongClickListener secondTextOnLongClickListener(final View itemView, final CommentBean comment, final int parentPosition, final int childPosition) {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mItemClickListener.onSecondCommentLongClick(parentPosition, childPosition, comment, itemView);
                return true;
            }
        };
    }

    @Override
    public void onSuccess(long token, BaseBean result) {
        // The token is the parent comment id as a long, set in loadMoreSecondComments, so
        // converting it back gives the status key.
        String id = String.valueOf(token);

        try {
            CommentDetailDataBean data = (CommentDetailDataBean) result;
            // An incomplete response reverts the comment to INIT so the footer offers load more
            // again; this early return does not redraw, so the change shows on the next redraw.
            if (data == null || data.getData() == null || data.getData().getPost() == null || data.getData().getComments() == null) {
                mStatusMap.put(id, INIT);
                return;
            }

            CommentBean parent = null;
            // If the parent is no longer in the list, parent stays null, the append throws, and
            // the catch reverts to INIT.
            for (CommentBean comment : bean) {
                if (comment.getId().equals(id)) {
                    parent = comment;
                    break;
                }
            }
            ArrayList<CommentBean> comments = data.getData().getComments();
            // Fetched replies are appended, so the last one's sort value becomes the cursor for
            // any later page.
            parent.getComments().addAll(comments);
            mStatusMap.put(id, SecondCommentStatus.GROWN);
        }  catch (Exception e) {
            mStatusMap.put(String.valueOf(token), INIT);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onError(VolleyError error, long token) {
        // A failed request returns the comment to INIT and redraws, turning the loading footer
        // back into load more.
        mStatusMap.put(String.valueOf(token), INIT);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one inflated row so rebinding avoids repeated findViewById calls.
     */
    private static class CommentItemHolder {
        public LinearLayout itemLayout;
        public ImageView topIcon;
        public CircleImageView userAvatar;
        public ImageView avatarFrame;
        public ImageView gender;
        public TextView userName;
        public TextView time;
        public TextView serverName;
        public ImageView owner;
        public TextView content;
        GridLayout imagesGrid;
        public LinearLayout secondComments;
    }

    /**
     * Footer action for one comment; the footer passed in is not stored.
     */
    private class SecondCommentRetryListener implements RetryListener {
        public SecondCommentRetryListener(CommentBean comment, View footer) {
            this.comment = comment;
        }

        CommentBean comment;

        @Override
        public void onRequestRetry() {

        }

        @Override
        public void onRequestLoadMoreRetry() {
            // At least one loaded reply is required because the next page's cursor is read from
            // the last loaded reply.
            if (comment != null && comment.getComments() != null && !comment.getComments().isEmpty()) {
                SecondCommentStatus status = mStatusMap.get(comment.getId());
                // INIT fetches the next page, GROWN opens the full reply list, and GROWING does
                // nothing, so repeated taps while loading send no extra requests.
                if (status == INIT) {
                    loadMoreSecondComments();
                } else if (status == GROWN) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comment_id", comment.getId());
                    ActivityNavigator.startActivity((Activity) mContext, SecondCommentListActivity.class, bundle);
                }
            }
        }

        private void loadMoreSecondComments() {
            try {
                // The id must parse as a long; a non-numeric id throws and is caught before any
                // request or status change.
                long token = Long.parseLong(comment.getId());
                int size = comment.getComments().size();
                String sort = comment.getComments().get(size - 1).getSort();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[commentId]", comment.getId());
                params.put("params[sort]", sort);
                // Requests up to ten replies after the last loaded reply's sort value for this
                // comment.
                params.put("params[pageSize]", "10");
                mTopicDao.getCommentList(params, token, true, FeedsCommentsAdapter.this);
                // The status changes only after the request is issued, and the redraw switches the
                // footer to its loading state.
                mStatusMap.put(comment.getId(), GROWING);

                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
