/*
 * Renders a feed list where each row shows a post's author, time, area name, emoticon-parsed text,
 * picture thumbnails and up/comment counts. getView reuses or inflates a row, then bindDataToView
 * fills it, handing pictures to bindImagesData and setSingleImage, and setListener wires row taps
 * back to the FeedsItemCallback by position. Every thumbnail size derives from mCellSize, computed
 * once in the constructor from the screen width. Every thumbnail tap opens ImagePagerActivity with
 * the post's full URL list. Rows come from the inherited bean list, which setDataList replaces and
 * addDataList extends with items whose ids are new.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.listener.FeedsItemCallback;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsBean.FeedsImageBean;
import com.evvenix.module.sns.topic.utils.EmoticonParser;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.report.IconLoader;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.facewidget.EmojiParser;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.ui.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedsListAdapter extends AbstractAppListAdapter<FeedsBean> {
    /**
     * Aspect-ratio thresholds (width divided by height) for setSingleImage: above 2.0 a wide
     * picture is sized from a one-cell height instead of a two-cell width, and above 2.5 its width
     * is capped at 2.5 cells; 0.5 and 0.4 play the same roles for tall pictures with width and
     * height swapped.
     */
    public static final float RATIO_WIDE = 2.0F;
    public static final float RATIO_LONG = 0.5F;
    public static final float RATIO_SUPER_WIDE = 2.5F;
    public static final float RATIO_SUPER_LONG = 0.4F;
    private FeedsItemCallback mItemClickListener;
    /**
     * Side length in pixels of one grid thumbnail; it stays 100 if calculateImageSize throws.
     */
    private int mCellSize = 100;
    /**
     * Icons for the liked and not-liked states of the up count, loaded once and shared by all
     * rows.
     */
    private Drawable mSupported;
    private Drawable mUnSupported;

    public FeedsListAdapter(Context context, FeedsItemCallback listener) {
        super(context, new ArrayList<FeedsBean>());
        this.mItemClickListener = listener;
        // Must run before any row is bound, since every thumbnail size reads mCellSize.
        this.calculateImageSize();
        this.mSupported = this.mContext.getResources().getDrawable(R.drawable.global_up_p);
        // setCompoundDrawables draws each drawable within its own bounds, so the bounds are set
        // here to the intrinsic size; with empty bounds the icon would not show.
        this.mSupported.setBounds(0, 0, mSupported.getIntrinsicWidth(), mSupported.getIntrinsicHeight());
        this.mUnSupported = this.mContext.getResources().getDrawable(R.drawable.global_up_d);
        this.mUnSupported.setBounds(0, 0, mUnSupported.getIntrinsicWidth(), mUnSupported.getIntrinsicHeight());
    }

    /**
     * 计算图片大小
     */
    private void calculateImageSize() {
        try {
            // Three cells fill the width left after 12dp on each side, each cell one third of that
            // minus 5dp; a 1080px screen at density 3 (12dp = 36px, 5dp = 15px) gives (1080 - 36 -
            // 36) / 3 - 15 = 321. The cast fails when the context is not an Activity, which leaves
            // the default of 100.
            mCellSize = (DisplayUtil.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 12.0F)
                    - DisplayUtil.dip2px(mContext, 12.0F)) / 3 - DisplayUtil.dip2px(mContext, 5.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDataList(List<FeedsBean> list) {
        if (list == null) {
            return;
        }
        // Keeps the caller's list object itself, so later addDataList calls append into that same
        // list; a null argument is ignored and the current rows stay.
        this.bean = list;
        notifyDataSetChanged();
    }

    public void addDataList(List<FeedsBean> list) {
        if (list == null) {
            return;
        }
        // Collects only items whose id is not already held, so reloading a page that overlaps the
        // list adds nothing twice. Ids are compared against the rows held before this call, not
        // among the incoming items themselves.
        List<FeedsBean> addList = new ArrayList<FeedsBean>();
        for (FeedsBean bean : list) {
            for (FeedsBean bean2 : this.bean) {
                if (bean.getId().equals(bean2.getId())) {
                    // Nulling the loop variable marks the item as a duplicate for the check below;
                    // the incoming list itself is not changed.
                    bean = null;
                    break;
                }
            }
            if (bean != null) {
                addList.add(bean);
            }
        }
        this.bean.addAll(addList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertview;
        try {
            ViewHolder holder = null;
            // A recycled view is reused only when its tag is a ViewHolder; the bare placeholder
            // View returned after a failure carries no holder, so it is replaced by a fresh
            // inflate.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                holder = new ViewHolder();
                convertview = mInflater.inflate(R.layout.topic_listview_item, parent, false);

                holder.item = (LinearLayout) convertview.findViewById(R.id.item);
                holder.divider = convertview.findViewById(R.id.divier);
                holder.topIcon = (ImageView) convertview.findViewById(R.id.top_icon);
                holder.userAvatar = (CircleImageView) convertview.findViewById(R.id.user_avatar);
                holder.avatarFrame = (ImageView) convertview.findViewById(R.id.avatar_frame);
                holder.gender = (ImageView) convertview.findViewById(R.id.gender);
                holder.userName = (TextView) convertview.findViewById(R.id.user_name);
                holder.time = (TextView) convertview.findViewById(R.id.time);
                holder.serverName = (TextView) convertview.findViewById(R.id.server_name);
                holder.content = (TextView) convertview.findViewById(R.id.topic_content);
                holder.content.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                holder.imagesLayout = (FrameLayout) convertview.findViewById(R.id.images_layout);

                holder.imagesGrid = (GridLayout) convertview.findViewById(R.id.images_grid);
                holder.imagesGrid.c(3);
                holder.singleImage = (ImageView) convertview.findViewById(R.id.image_single);
                holder.upLayout = (RelativeLayout) convertview.findViewById(R.id.up_layout);
                holder.topUp = (TextView) convertview.findViewById(R.id.topic_up);
                holder.commentLayout = (RelativeLayout) convertview.findViewById(R.id.comment_layout);
                holder.topComment = (TextView) convertview.findViewById(R.id.topic_comment);

                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                convertview = convertView;
            }
            FeedsBean bean = getItem(position);
            bindDataToView(holder, bean, position);
            setListener(holder, bean, position);
        } catch (Exception e) {
            convertview = new View(mContext);
        }
        return convertview;
    }

    /**
     * Listeners are rebuilt on every bind so a recycled row reports the position and bean it
     * currently shows, not the ones it was created for.
     */
    private void setListener(final ViewHolder holder, final FeedsBean bean, final int position) {
        holder.item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onTopicItemClick(position);
            }
        });
        holder.userAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(position);
            }
        });
        holder.userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(position);
            }
        });
        holder.upLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the callback the count's TextView together with the liked state as it
                // stands at the moment of the tap.
                mItemClickListener.onTopicUpClick(holder.topUp, position, bean.isUp());
            }
        });
        holder.commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comment area reports the same event as tapping the row itself.
                mItemClickListener.onTopicItemClick(position);
            }
        });
    }

    private void bindDataToView(ViewHolder holder, FeedsBean bean, int position) {
        if (bean.isSticky()) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(bean.getAvatar_url(), holder.userAvatar, AppConfig.avatarOptionsWithError,
                new ImageDisplayOptions());
        //设置头像框
        IconLoader.getInstance().loadIcon(mContext, bean.getUserLogoFrameId(), holder.avatarFrame);
        holder.userName.setText(bean.getUser_name());
        holder.time.setText(TimeUtils.formatTime(bean.getPublish_time()));
        holder.serverName.setText(bean.getService_area_name());
        // Only "2", compared case-insensitively, shows the girl icon; "1" and every other value
        // show the boy icon. equals is called on the gender, so a null value ends in getView's
        // blank-row fallback.
        if (bean.getGender().equals("1")) {
            holder.gender.setImageResource(R.drawable.avatar_boy);
        } else if ("2".equalsIgnoreCase(bean.getGender())) {
            holder.gender.setImageResource(R.drawable.avatar_girl);
        } else {
            holder.gender.setImageResource(R.drawable.avatar_boy);
        }
        if (TextUtils.isEmpty(bean.getContent())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            // The text is parsed in two passes: EmoticonParser first builds spans from the raw
            // content and the topic relations, then EmojiParser runs over that result.
            SpannableStringBuilder spannableStringBuilder = EmoticonParser.parse((Activity) mContext,
                    bean.getContent(), bean.getDynamic_topic_relations());
            //解析表情
            spannableStringBuilder = EmojiParser.getInstance().parse(mContext, spannableStringBuilder);

            holder.content.setText(spannableStringBuilder);
        }
        bindImagesData(holder, bean);

        // The icon is chosen from the bean's liked state on every bind, so a recycled row never
        // keeps the previous post's icon.
        if (bean.isUp()) {
            holder.topUp.setCompoundDrawables(mSupported, null, null, null);
        } else {
            holder.topUp.setCompoundDrawables(mUnSupported, null, null, null);
        }
        holder.topUp.setText(bean.getGood_count());
        holder.topComment.setText(bean.getComment_count());

    }

    private void bindImagesData(ViewHolder holder, FeedsBean bean) {
        // An empty image list hides the whole image area; otherwise exactly one of the single view
        // and the grid is visible.
        if (bean.getImages().isEmpty()) {
            holder.imagesLayout.setVisibility(View.GONE);
        } else {
            holder.imagesLayout.setVisibility(View.VISIBLE);
            // One UrlsBean per image, in order, shared by every thumbnail's click handler so the
            // pager receives the whole set and starts at the tapped index.
            final ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
            for (FeedsImageBean feedsImageBean : bean.getImages()) {
                UrlsBean urlsBean = new UrlsBean();
                urlsBean.setUrl(feedsImageBean.getUrl());
                urls.add(urlsBean);
            }
            int size = bean.getImages().size();
            if (size == 1) {
                holder.singleImage.setVisibility(View.VISIBLE);
                holder.imagesGrid.setVisibility(View.GONE);
                setSingleImage(holder.singleImage, bean.getImages().get(0));
                openImages(holder.singleImage, 0, urls);
            } else {
                holder.singleImage.setVisibility(View.GONE);
                holder.imagesGrid.setVisibility(View.VISIBLE);
                // Four images skip grid cell 2: cells 0 and 1 show images 0 and 1, cell 2 is
                // hidden, cells 3 and 4 show images 2 and 3 (index i - 1), and cells from 5 on are
                // hidden.
                if (size == 4) {
                    for (int i = 0; i < holder.imagesGrid.getChildCount(); i++) {
                        ImageView imageView = (ImageView) holder.imagesGrid.getChildAt(i);
                        imageView.getLayoutParams().width = mCellSize;
                        imageView.getLayoutParams().height = mCellSize;
                        if (i == 2) {
                            imageView.setVisibility(View.GONE);
                        } else if (i < 2) {
                            imageView.setVisibility(View.VISIBLE);
                            // Clearing the bitmap first keeps a recycled cell from showing the
                            // previous post's picture while the new one loads.
                            imageView.setImageBitmap(null);
                            ImageLoader.getInstance().displayImage(bean.getImages().get(i).getSmall_url(), imageView,
                                    AppConfig.plainOptions, AppConfig.createDefaultImageListener());
                            openImages(imageView, i, urls);
                        } else if (i > 2 && i <= size) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(null);
                            ImageLoader.getInstance().displayImage(bean.getImages().get(i - 1).getSmall_url(), imageView,
                                    AppConfig.plainOptions, AppConfig.createDefaultImageListener());
                            openImages(imageView, i - 1, urls);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Other counts fill the first size cells in order and hide the rest; images
                    // beyond the grid's child count get no cell but are still in urls for the
                    // pager.
                    for (int i = 0; i < holder.imagesGrid.getChildCount(); i++) {
                        ImageView imageView = (ImageView) holder.imagesGrid.getChildAt(i);
                        imageView.getLayoutParams().width = mCellSize;
                        imageView.getLayoutParams().height = mCellSize;
                        if (i < size) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(null);
                            ImageLoader.getInstance().displayImage(bean.getImages().get(i).getSmall_url(), imageView,
                                    AppConfig.plainOptions, AppConfig.createDefaultImageListener());
                            openImages(imageView, i, urls);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置单独的图片
     */
    private void setSingleImage(ImageView imageView, FeedsImageBean imageBean) {
        // Width and height arrive as strings; a non-numeric value throws NumberFormatException,
        // which getView turns into a blank row.
        int imageWidth = Integer.parseInt(imageBean.getWidth());
        int imageHeight = Integer.parseInt(imageBean.getHeight());
        // Worked examples with mCellSize 300: a square image becomes 600x600; ratio 3.0 is capped
        // to 750x300; ratio 2.2 gives 660x300; ratio 1.5 gives 600x400; ratio 0.3 gives 300x750;
        // ratio 0.45 gives 300x666; ratio 0.75 gives 450x600.
        float ratio = (float) imageWidth / (float) imageHeight;
        int width = 0;
        int height = 0;
        if (imageWidth == imageHeight) { // 正方形
            width = height = (mCellSize * 2);
        } else if (imageWidth > imageHeight) { // 宽图
            if (ratio > RATIO_SUPER_WIDE) {
                height = mCellSize;
                width = (int) (height * RATIO_SUPER_WIDE);
            } else if (ratio > RATIO_WIDE) {
                height = mCellSize;
                width = (int) (height * ratio);
            } else {
                width = (mCellSize * 2);
                height = (int) (width / ratio);
            }
        } else if (imageWidth < imageHeight) { // 长图
            if (ratio < RATIO_SUPER_LONG) {
                width = mCellSize;
                height = (int) (width / RATIO_SUPER_LONG);
            } else if (ratio < RATIO_LONG) {
                width = mCellSize;
                height = (int) (width / ratio);
            } else {
                height = (mCellSize * 2);
                width = (int) (height * ratio);
            }
        }
        // The cast requires the single image view's parent to be a FrameLayout; the new size is
        // applied before loading so the picture appears at its target size.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
                .getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(imageBean.getSmall_url(), imageView, AppConfig.plainOptions,
                AppConfig.createDefaultImageListener());
    }

    /**
     * 点击图片打开大图浏览
     */
    private void openImages(final ImageView imageView, final int index,
                            final ArrayList<UrlsBean> urls) {
        // Replaces any earlier listener, so a recycled thumbnail opens the images of the post it
        // currently shows.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The URL list and start index travel under the keys "key_urls" and
                // "key_current_pos", which the receiving activity has to read with the same names.
                bundle.putParcelableArrayList("key_urls", urls);
                bundle.putInt("key_current_pos", index);
                // The cast means a tap only works when the adapter's context is an Activity.
                ActivityNavigator.startActivity((Activity) mContext, ImagePagerActivity.class, bundle);
            }
        });
    }

    /**
     * Child views found once at inflate time and stored as the row's tag, so reused rows skip
     * findViewById.
     */
    static protected class ViewHolder {
        LinearLayout item;// 内容层
        View divider;
        ImageView topIcon; // 置顶
        CircleImageView userAvatar; // 用户头像
        ImageView avatarFrame; //用户头像框
        ImageView gender; // 用户性别
        TextView userName; // 用户名字
        TextView time; // 发表时间
        TextView serverName; // 服务器名称
        TextView content; // 内容
        FrameLayout imagesLayout; // 图片容器
        GridLayout imagesGrid; // 图片网格
        ImageView singleImage; // 单个图片
        RelativeLayout upLayout;
        TextView topUp; // 点赞
        RelativeLayout commentLayout;
        TextView topComment; // 评论
    }
}
