/*
 * Builds the header of a topic detail screen from a TopicContentBean: author avatar and frame,
 * name, server, time, gender icon, support and comment counters, the comment-order button and the
 * empty-comments placeholder. The constructor stores its arguments in inherited fields and then
 * calls init, so the view fields exist only when the bean and its data are present. The owning
 * screen later refreshes the counters, the order icon and the empty state. Taps on the author open
 * a profile through openAlt, and taps on the order button go to the comment listener.
 */
package com.evvenix.module.sns.topic.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.report.IconLoader;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 话题详情头部
 */

public class TopicContent extends ContentDetail implements View.OnClickListener {

	private ImageView mListOrder;
	private RelativeLayout mCommentsBar;
	private TextView mUp, mComments;

	public TopicContent(BaseActivity mActivity, TopicContentBean mCircleContentBean,
			CommentActionListener mCircleContentListener, ShareManager mShareManager, String order) {
		this.mActivity = mActivity;
		this.mTopicContentBean = mCircleContentBean;
		this.mTopicContentListener = mCircleContentListener;
		this.mShareManager = mShareManager;
		init(order);
	}

	protected void init(String order) {
		// If the bean or its data is null, nothing is inflated and this class's view fields stay
		// null.
		if (mTopicContentBean != null && mTopicContentBean.getData() != null) {
			mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.topic_detail_header, null);
			mCommentEmptyLayout = (LinearLayout) mRootView.findViewById(R.id.comments_empty_layout);
			mVideoSrc = (TextView) mRootView.findViewById(R.id.topic_video_src);
			CircleImageView ivUserAvatar = (CircleImageView) mRootView.findViewById(R.id.user_avatar);
			ImageView ivAvatarFrame = (ImageView) mRootView.findViewById(R.id.avatar_frame);
			TextView tvUser = (TextView) mRootView.findViewById(R.id.user_name);
			TextView tvTime = (TextView) mRootView.findViewById(R.id.time);
			TextView tvServer = (TextView) mRootView.findViewById(R.id.server_name);
			ImageView gender = (ImageView) mRootView.findViewById(R.id.gender);
			mUp = (TextView) mRootView.findViewById(R.id.topic_up);
			mComments = (TextView) mRootView.findViewById(R.id.topic_comment);
			mCommentsBar = (RelativeLayout) mRootView.findViewById(R.id.commentsBar);
			mListOrder = (ImageView) mRootView.findViewById(R.id.comments_order);
			View topImageView = mRootView.findViewById(R.id.top_icon);
			topImageView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mTopicContentBean.getData().getAvatar_url(),
					ivUserAvatar,
					AppConfig.avatarOptionsWithError,
					new ImageDisplayOptions());
			IconLoader.getInstance().loadIcon(mActivity, mTopicContentBean.getData().getUserLogoFrameId(), ivAvatarFrame);
			tvUser.setText(mTopicContentBean.getData().getUser_name());
			tvServer.setText(mTopicContentBean.getData().getService_area_name());
			tvTime.setText(TimeUtils.formatTime(mTopicContentBean.getData().getPublish_time()));

			mUp.setText(mActivity.getString(R.string.support) + " " + mTopicContentBean.getData().getGood_count());
			mComments.setText(mActivity.getString(R.string.comments) + " "
					+ mTopicContentBean.getData().getComment_count());

			// This call needs mListOrder, which is looked up just above.
			updateListOrderBtn(order);
			// "1" gives the boy icon and "2" in any case gives the girl icon. Any other value,
			// including null, falls back to the boy icon.
			if ("1".equals(mTopicContentBean.getData().getGender())) {
				gender.setImageResource(R.drawable.avatar_boy);
			} else if ("2".equalsIgnoreCase(mTopicContentBean.getData().getGender())) {
				gender.setImageResource(R.drawable.avatar_girl);
			} else {
				gender.setImageResource(R.drawable.avatar_boy);
			}
			ivUserAvatar.setOnClickListener(this);
			tvUser.setOnClickListener(this);
			mListOrder.setOnClickListener(this);
			addAipaiTag();
			initWebView();
		}
	}

	/**
	 * Hides the comments bar and shows the placeholder when c is false or the parsed count is zero
	 * or less. With c true, a count of "3" changes nothing, while "0" shows the placeholder. A
	 * null or non-numeric count throws inside the try and leaves both views as they were.
	 */
	public void showCommentEmptyView(boolean c) {
		try {
			int commentCount = Integer.parseInt(mTopicContentBean.getData().getComment_count());
			if (!c || commentCount <= 0) {
				mCommentsBar.setVisibility(View.GONE);
				mCommentEmptyLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideCommentEmptyView() {
		mCommentsBar.setVisibility(View.VISIBLE);
		mCommentEmptyLayout.setVisibility(View.GONE);
	}

	public void updateListOrderBtn(String order) {
		// "asc" shows the oldest-first icon; any other value, including null, shows the
		// newest-first icon.
		if ("asc".equals(order)) {
			mListOrder.setImageResource(R.drawable.feed_comments_oldest);
		} else {
			mListOrder.setImageResource(R.drawable.feed_comments_newest);
		}
	}

	public void updateToolBar(TopicActionBean actionBean) {
		mUp.setText(mActivity.getString(R.string.support) + " " + actionBean.getData().getGood_count());
		mComments.setText(mActivity.getString(R.string.comments) + " " + actionBean.getData().getComment_count());
	}

	/**
	 * @param upCount  点赞数
	 */
	public void upCountPlus(int upCount) {
		// Shows upCount as given rather than adding to the current label, so the caller passes the
		// final total.
		mUp.setText(mActivity.getString(R.string.support) + " " + upCount);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// The avatar and the name share one action: the author's user_id is passed to openAlt with
		// code 1.
		if (i == R.id.user_name || i == R.id.user_avatar) {
			Bundle extras = new Bundle();
			extras.putString("user_id", mTopicContentBean.getData().getUser_id());
			AppContext.getInstance().getDataManager().openAlt(mActivity, 1, extras);
		} else if (i == R.id.comments_order) {
			MobclickAgent.onEvent(mActivity, "topic_desc_order");
			// The actual reordering is left to the listener; this view changes its icon only when
			// updateListOrderBtn is called.
			if (mTopicContentListener != null) {
				mTopicContentListener.onChangeListOrder();
			}
		}
	}

	@Override
	protected void onJsImageClick(String imageUrl) {
		// Override of the base class hook that receives a tapped image URL. The pager opens only
		// when that URL matches one of the topic's own images.
		ArrayList<FeedsBean.FeedsImageBean> imageList = mTopicContentBean.getData().getImages();
		if (imageUrl == null || imageList == null || imageList.isEmpty()) {
			return;
		}

		ArrayList<UrlsBean> images = new ArrayList<UrlsBean>();
		int index = -1;
		// Every image goes into the pager list, and index keeps the last match. For images a, b, a
		// and a tapped a, index ends at 2.
		for (int i = 0; i < imageList.size(); i++) {
			UrlsBean urlsBean = new UrlsBean();
			urlsBean.setUrl(imageList.get(i).getUrl());
			images.add(urlsBean);
			if (imageUrl.equals(imageList.get(i).getUrl())) {
				index = i;
			}
		}

		// A URL not found in the list leaves index at -1, and nothing opens.
		if (index == -1) {
			return;
		}

		Bundle extras = new Bundle();
		extras.putParcelableArrayList("key_urls", images);
		extras.putInt("key_current_pos", index);
		ActivityNavigator.startActivity(mActivity, ImagePagerActivity.class, extras);
	}

}
