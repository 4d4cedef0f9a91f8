/*
 * Builds the live-room panel shown above the comments: video cover and play button, anchor name
 * and avatar, and toggles for following the room and for reminders. setRoomDetailData drives it by
 * storing the room, asking LiveRoomDao for the user's follow and remind state, and filling in the
 * anchor info. It then either hands a stream to the comment listener or shows the empty layout.
 * mIsFocused and mIsRemind are shared by the click handler, the response listener and
 * setRoomState, which redraws both toggles from them.
 */
package com.evvenix.module.sns.topic.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.LiveRoomDao;
import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 直播间内容
 */

public class VideoLiveContent extends ContentDetail {

	private View.OnClickListener mClickListener;
	private ResponseListener mRequestListener;
	private FrameLayout mVideoContainer;
	private ImageView mVideoCoverIv;
	private TextView mFocusTv;
	private ImageView mRemindIv;
	private ImageView mAnchorIv;
	private TextView mAnchorNameTv;
	private LinearLayout mHotCommentsTitle;
	private ImageView mVideoPlayIv;
	private RelativeLayout mVideoEmptyLayout;
	private String mRoomId;
	private boolean mIsFocused;
	private boolean mIsRemind;
	private RoomsListDetailBean mRoomDetail;
	private com.evvenix.module.sns.topic.LiveRoomDao mRoomDao;
	/**
	 * These request codes are passed to LiveRoomDao and compared in onSuccess to tell responses
	 * apart.
	 */
	private final int ISFOCUS_REQUEST = 2001;
	private final int FOUCUS_REQUEST = 2002;
	private final int REMIND_REQUEST = 2003;
	private String TAG = "VideoLiveContent";

	public VideoLiveContent(BaseActivity mActivity, CommentActionListener mTopicContentListener) {
		this.mActivity = mActivity;
		this.mTopicContentListener = mTopicContentListener;

		// createListener must run first because the next lines give mRequestListener to
		// LiveRoomDao and initView attaches mClickListener. Both would still be null otherwise.
		createListener();
		mRoomDao = new LiveRoomDao();
		mRoomDao.setListener(mRequestListener);
		initView();
	}

	private void initView() {
		mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.content_video_live, null);
		mVideoContainer = (FrameLayout) mRootView.findViewById(R.id.video_container);
		mVideoCoverIv = (ImageView) mRootView.findViewById(R.id.video_live_cover);
		mFocusTv = (TextView) mRootView.findViewById(R.id.anchor_attention);
		mRemindIv = (ImageView) mRootView.findViewById(R.id.anchor_remind);
		mAnchorIv = (ImageView) mRootView.findViewById(R.id.anchor_avater);
		mAnchorNameTv = (TextView) mRootView.findViewById(R.id.anchor_name);
		mVideoPlayIv = (ImageView) mRootView.findViewById(R.id.video_live_play);
		mHotCommentsTitle = (LinearLayout) mRootView.findViewById(R.id.hot_comment_title);
		mVideoEmptyLayout = (RelativeLayout) mRootView.findViewById(R.id.video_none_layout);
		RelativeLayout mAnchorInfo = (RelativeLayout) mRootView.findViewById(R.id.anchor_info_layout);

		mFocusTv.setOnClickListener(mClickListener);
		mRemindIv.setOnClickListener(mClickListener);
		mVideoPlayIv.setOnClickListener(mClickListener);
		mAnchorInfo.setOnClickListener(mClickListener);
		// Both flags start false, so the toggles show the off state until the follow query
		// answers.
		setRoomState();
	}

	private void setAnchorInfo() {
		if (mRoomDetail != null) {
			mAnchorNameTv.setText(mRoomDetail.getAnchor());
			ImageLoader.getInstance().displayImage(mRoomDetail.getSource_anchor_head_cover(),
					mAnchorIv,
					AppConfig.avatarOptionsWithError);
		}
	}

	private void setRoomState() {
		if (mIsFocused) {
			mFocusTv.setBackgroundResource(R.drawable.bg_video_live_attentio_on);
			mFocusTv.setText(mActivity.getResources().getString(R.string.room_focused));
		} else {
			mFocusTv.setBackgroundResource(R.drawable.bg_video_live_attentio_off);
			mFocusTv.setText(mActivity.getResources().getString(R.string.attention));
		}

		if (mIsRemind) {
			mRemindIv.setImageResource(R.drawable.remind_switch_on);
		} else {
			mRemindIv.setImageResource(R.drawable.remind_switch_off);
		}
	}

	/**
	 * Queries focus and reminder state only for a logged-in user with a user id and a known room id;
	 * otherwise the default off state stays.
	 */
	private void getIsFocusData() {
		if (AppContext.getInstance().getNetManager().isLogin()) {
			String token = AppContext.getInstance().getNetManager().getUserId();
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mRoomId)) {
				mRoomDao.isRoomFocused(ISFOCUS_REQUEST, TAG, mRoomId, token, false);
			}
		}
	}

	private void setFocusRoom() {
		if (AppContext.getInstance().getNetManager().isLogin()) {
			String token = AppContext.getInstance().getNetManager().getUserId();
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mRoomId)) {
				// The click handler has already flipped mIsFocused, so this sends the new state:
				// "1" for followed, "0" otherwise. The icon changes before any reply arrives.
				String focus = mIsFocused ? "1" : "0";
				mRoomDao.setRoomFocus(FOUCUS_REQUEST, TAG, mRoomId, token, focus, false);
			}
		}
	}

	private void setRoomRemind() {
		if (AppContext.getInstance().getNetManager().isLogin()) {
			String token = AppContext.getInstance().getNetManager().getUserId();
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mRoomId)) {
				// As with follow, the flag was flipped before this call, so the new value is sent.
				String remind = mIsRemind ? "1" : "0";
				mRoomDao.setRoomRemind(REMIND_REQUEST, TAG, mRoomId, token, remind, false);
			}
		}
	}

	public void setRoomDetailData(RoomsListDetailBean mData) {
		this.mRoomDetail = mData;
		if (mRoomDetail != null) {
			// mRoomId must be set before getIsFocusData, which skips the query when the id is
			// empty. A null mData only clears mRoomDetail and does nothing else.
			mRoomId = mRoomDetail.getRoom_id();
			getIsFocusData();
			setAnchorInfo();
			initVideo();
		}
	}

	public void updateHotCommentsTitle() {
		mHotCommentsTitle.setVisibility(View.VISIBLE);
	}

	public FrameLayout getVideoContentView() {
		return mVideoContainer;
	}

	public void showVideoView() {
		mVideoCoverIv.setVisibility(View.GONE);
		mVideoPlayIv.setVisibility(View.GONE);
	}

	public void hiddenVideoView() {
		mVideoCoverIv.setVisibility(View.VISIBLE);
		mVideoPlayIv.setVisibility(View.VISIBLE);
	}

	public void showVideoAbove() {
		try {
			// Shows the root's children at positions 1 to 3. If the layout has fewer children,
			// getChildAt returns null, and the exception is caught and printed; children already
			// changed stay changed.
			mRootView.getChildAt(1).setVisibility(View.VISIBLE);
			mRootView.getChildAt(2).setVisibility(View.VISIBLE);
			mRootView.getChildAt(3).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideVideoAbove() {
		try {
			// Uses the same positions and exception handling as showVideoAbove, but sets the
			// children to GONE.
			mRootView.getChildAt(1).setVisibility(View.GONE);
			mRootView.getChildAt(2).setVisibility(View.GONE);
			mRootView.getChildAt(3).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initVideo() {
		// Any live_status other than "0", including null, takes the live path. "0" or a missing
		// room detail shows the empty layout.
		if (mRoomDetail != null && !"0".equals(mRoomDetail.getLive_status())) {
			hiddenVideoView();
			mTopicContentListener.onVideoEnd();
			ImageLoader.getInstance().displayImage(mRoomDetail.getRoom_cover(), mVideoCoverIv, AppConfig.videoOptions);

			// The check is on live_url, but the VideoBean is built from hls_url. That URL serves
			// as both the source and the sd URL, and the bean is flagged live with "1".
			if (mTopicContentListener != null && !TextUtils.isEmpty(mRoomDetail.getLive_url())) {
				UrlsBean uriBean = new UrlsBean();
				uriBean.setSd(mRoomDetail.getHls_url());
				mVideoBean = new VideoBean();
				mVideoBean.setSource_url(mRoomDetail.getHls_url());
				mVideoBean.setIs_live("1");
				mVideoBean.setVideo_urls(uriBean);
				mTopicContentListener.onVideoInit(mVideoBean, mRoomDetail.getTitle());
			} else {
				ToastUtils.show(mActivity, "直播正在传送中，请稍候重试");
			}
		} else {
			mVideoEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	private void createListener() {

		mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.anchor_attention) {
					// A logged-out user is sent to openAltForResult with code 0 and request code
					// 101, and the flag stays unchanged.
					if (!AppContext.getInstance().getNetManager().isLogin()) {
						AppContext.getInstance().getDataManager().openAltForResult(mActivity, 0, null, 101);
					} else {
						mIsFocused = !mIsFocused;
						setRoomState();
						setFocusRoom();
					}

				} else if (v.getId() == R.id.anchor_remind) {
					if (!AppContext.getInstance().getNetManager().isLogin()) {
						AppContext.getInstance().getDataManager().openAltForResult(mActivity, 0, null, 101);
					} else {
						mIsRemind = !mIsRemind;
						setRoomState();
						setRoomRemind();
					}

				} else if (v.getId() == R.id.anchor_info_layout) {
					Bundle extras = new Bundle();
					// mRoomId stays null until setRoomDetailData has run with a room.
					extras.putString("room_id", mRoomId);
					Log.v(TAG, "roomId:" + mRoomId);
					AppContext.getInstance().getDataManager().openAlt(mActivity, 5, extras);
				} else if (v.getId() == R.id.video_live_play) {
					mTopicContentListener.onPlayClick(0);
				}

			}
		};

		mRequestListener = new ResponseListener() {

			@Override
			public void onSuccess(int requestCode, BaseBean baseData) {
				switch (requestCode) {
					// Only the follow query is handled here. Responses to the follow and remind
					// writes fall to default and are ignored.
					case ISFOCUS_REQUEST:
						if (baseData != null) {
							// Treats the response as a FocusedRoomBean. "1" means on, and any
							// other value, including null, means off.
							FocusRoomsDetailBean data = ((FocusedRoomBean) baseData).getData();
							if (data != null) {
								mIsFocused = "1".equals(data.getIs_focus());
								mIsRemind = "1".equals(data.getIs_remind());
								setRoomState();
							}
						}
						break;
					default:
						break;
				}

			}

			@Override
			public void onStart(int requestCode) {

			}

			@Override
			public void onError(VolleyError error, int requestCode) {

			}
		};
	}
}
