/*
 * Shows one user's profile page. A list header holds the avatar, name, an age badge, the
 * signature, follow and fan counts and an optional bound-game card, and under it is a paged list
 * of that user's posts. onCreate builds three DAOs that all report to one shared ResponseListener,
 * which dispatches on integer request codes (100 profile, 101 post page, 102 like, 103 follow
 * toggle, 104 game binding) and writes results into the header views and the adapter. onCreateView
 * must run after onCreate, because it hands the listeners made there to the views and then fires
 * the first requests, reading from cache when there is no network. Paging is keyed by mLastId, the
 * sort value of the last loaded post, where "0" means the first page, and mFetchingList lets only
 * one list request run at a time.
 */
package com.evvenix.module.sns.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.GameBindBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.UserBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SnsGameBindDao;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.listener.FeedsItemCallback;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.user.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.report.IconLoader;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the inherited mPullRefreshListView and mLastId, which this class never declares, as its
 * list widget and page cursor.
 */
public class UserCenterFragment extends AbstractListFragment<FeedsListBean> {
	/**
	 * Also passed as the request tag for the game-bind request.
	 */
	public static final String TAG = "UserCenterFragment";
	private FeedsListAdapter mUserCenterAdapter;
	/**
	 * Set from a first-page response; the like and detail handlers index it by list position, and
	 * loadOldMsg and the load-more retry read the next page cursor from its last item.
	 */
	private List<FeedsBean> mDataList;
	/**
	 * The latest list response; after a later page its data is overwritten with the adapter's full
	 * list, so getList() reports every loaded post.
	 */
	private FeedsListBean mFeedsList;
	private Activity mActivity;
	private ResponseListener mRequestListener;
	private RetryListener mRetryListener;
	private FeedsItemCallback mItemViewClickListener;
	private View.OnClickListener mClickListener;

	/**
	 * Read from the "user_id" argument; the profile, list, follow and game-bind requests are all
	 * skipped when it is empty or "0".
	 */
	private String mUserId;

	private Button mAttentionBtn;
	private ImageView mAvatarIv;
	private ImageView mAvatarFrame;
	private TextView mNameTv;
	private TextView mSexTv;
	private TextView mFollowCount;
	private TextView mFansCount;
	private TextView mSignTv;
	private TextView mTopicTitle;

	private UserBean.UserMasterBean mUserInfo;
	private UserUgcDao mUserDao;
	private TopicDao mTopicDao;
	/**
	 * Compared with UserMasterBean.getSex(); any value other than SEX_MAN or SEX_WONMAN gets the
	 * male badge in setUserInfo and a neutral label on the follow button.
	 */
	public static final int SEX_MAN = 1;
	public static final int SEX_WONMAN = 2;

	private Animation mUpAnimation;
	private LinearLayout mLoadingContainer;
	private LinearLayout mTopicTitleLayout;
	private LinearLayout mLoadingLayout;
	private LinearLayout mErrorLayout;
	private TextView mEmptyTv;

	/**
	 * True when the profile's attented_user equals mAttented ("1"), then flipped locally after
	 * each successful follow or unfollow response.
	 */
	private boolean mIsAttented;
	private String mAttented = "1";
	private View mHeaderView;
	/**
	 * Status bar height in pixels, used by onListScroll to offset the header position when fading
	 * the action bar.
	 */
	private int mStatusBarHeight = 0;
	/**
	 * True when the viewed user is the logged-in user; it hides the follow button and picks the
	 * empty-list wording.
	 */
	private boolean mIsSelf = false;
	// 标记是否正在刷新列表
	private boolean mFetchingList = false;

	/**
	 * States for loadingViewState, which swaps the header area between the spinner, the error
	 * view, the empty text and the post-list title.
	 */
	private static final int LOAD_GONE = 0;
	private static final int LOAD_EMPTY = 1;
	private static final int LOAD_ERROR = 2;
	private static final int LOAD_VISIBLE = 3;

	private RelativeLayout gamebind_info_layout;
	private ImageView gamebind_icon;
	private TextView gamebind_nickname;
	private TextView gamebind_faction;
	private TextView gamebind_serverarea;
	private TextView gamebind_level;
	private TextView gamebind_id;
	private ImageView gamebind_right;

	private GameBindBean mGameBindBean;
	/**
	 * Raw JSON array from the bind response; only its first element is read.
	 */
	private JSONArray gamedata;
	private GameMouldBean mGameMouldBean;
	private SnsGameBindDao mBindDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Listeners must exist before the setListener calls below; otherwise each DAO would be
		// given a null listener.
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		mUpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.up_animate);
		mUserDao = new UserUgcDao(mActivity);
		mTopicDao = new TopicDao(mActivity);
		mBindDao = new SnsGameBindDao(mActivity);
		createListener();
		mUserDao.setListener(mRequestListener);
		mTopicDao.setListener(mRequestListener);
		mBindDao.setListener(mRequestListener);

		// mIsSelf is only set when arguments are present and the id matches the logged-in user id.
		final Bundle intents = getArguments();
		if (intents != null) {
			mUserId = intents.getString("user_id");
			if (!StringUtils.isEmpty(mUserId)
					&& mUserId.equals(AppContext.getInstance().getNetManager().getUserId())) {
				mIsSelf = true;
			}
		}

		// Both asset configs are parsed once here and then reused for every bind response.
		mGameBindBean = getGameBindBean();
		mGameMouldBean = getGameMouldBean();
	}

	/**
	 * Reads the bind field config from assets and returns null on any read or parse failure or
	 * when its data list is empty; with null, fillGameLayoutData still shows the card but fills no
	 * fields.
	 */
	public GameBindBean getGameBindBean() {
		String gameinfo = "";
		try {
			gameinfo = FileSizeUtils.readAsset(mActivity, "config/gameUserInfoBindConfig.json");
			GameBindBean gameBindBean = BaseDao.parseJsonObject(gameinfo, GameBindBean.class);
			if (gameBindBean != null && gameBindBean.getData().size() > 0) {
				return gameBindBean;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the role-model list that getGameMouldIconUrl searches; returns null on failure or an
	 * empty list, the same way getGameBindBean does.
	 */
	public GameMouldBean getGameMouldBean() {
		String gamemouldinfo = "";
		try {
			gamemouldinfo = FileSizeUtils.readAsset(mActivity,
					"guide/game_userinfo_bind_rolemodel/total/total.json");
			GameMouldBean gameBindBean = BaseDao.parseJsonObject(gamemouldinfo, GameMouldBean.class);
			if (gameBindBean != null && gameBindBean.getData().size() > 0) {
				return gameBindBean;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Linear, case-insensitive search by name, so "Mage" matches an entry named "mage"; returns ""
	 * when the name is empty, nothing matches or the list is missing.
	 */
	public String getGameMouldIconUrl(String moudlename) {
		if (mGameMouldBean != null && mGameMouldBean.getData() != null
				&& mGameMouldBean.getData().size() > 0) {
			for (GameMouldBean.GameMouldData mould : mGameMouldBean.getData()) {
				if (!StringUtils.isEmpty(moudlename)
						&& moudlename.equalsIgnoreCase(mould.getName())) {
					return mould.getIcon_ossdata();
				}
			}
		}
		return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_user_center, container, false);
		initView(view);
		buildListAdapter();
		// The header spinner shows until the first list response or error replaces it.
		loadingViewState(LOAD_VISIBLE);
		// With a network all three requests go out live; without one, the same requests are made
		// with isFromCache true.
		if (NetworkUtil.isNetworkAvailable(mActivity)) {
			getUserInfo(false);
			initTopicList(mLastId, false);
			fetchGameBindInfo(false);
		} else {
			fetchGameBindInfo(true);
			getUserInfo(true);
			initTopicList(mLastId, true);
		}
		return view;
	}

	private void initView(View view) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.user_center_listview);
		// Inflated with the ListView as parent only for layout params, then attached by
		// addHeaderView; this happens before buildListAdapter sets the adapter, which older
		// ListView versions require.
		mHeaderView = inflater.inflate(R.layout.user_center_header,
				(ViewGroup) mPullRefreshListView.getRefreshableView(), false);
		((ListView) mPullRefreshListView.getRefreshableView()).addHeaderView(mHeaderView);
		gamebind_info_layout = (RelativeLayout) mHeaderView.findViewById(R.id.game_bindinfo_layout);
		gamebind_icon = (ImageView) mHeaderView.findViewById(R.id.gamebind_icon);
		gamebind_nickname = (TextView) mHeaderView.findViewById(R.id.gamebind_nickname);
		gamebind_level = (TextView) mHeaderView.findViewById(R.id.gamebind_level);
		gamebind_serverarea = (TextView) mHeaderView.findViewById(R.id.gamebind_serverarea);
		gamebind_faction = (TextView) mHeaderView.findViewById(R.id.gamebind_faction);
		gamebind_id = (TextView) mHeaderView.findViewById(R.id.gamebind_id);
		gamebind_right = (ImageView) mHeaderView.findViewById(R.id.gamebind_right);
		// The arrow is hidden, and no click listener is set on the game card here.
		gamebind_right.setVisibility(View.GONE);

		// Looked up in the fragment root rather than the header, so the button stays outside the
		// scrolling list.
		mAttentionBtn = (Button) view.findViewById(R.id.user_center_attation);
		mAvatarIv = (CircleImageView) mHeaderView.findViewById(R.id.avatar_user);
		mAvatarFrame = (ImageView) mHeaderView.findViewById(R.id.avatar_frame);
		mNameTv = (TextView) mHeaderView.findViewById(R.id.nike_name);
		mSexTv = (TextView) mHeaderView.findViewById(R.id.sex);
		mFollowCount = (TextView) mHeaderView.findViewById(R.id.user_follows);
		mFansCount = (TextView) mHeaderView.findViewById(R.id.user_fans);
		mSignTv = (TextView) mHeaderView.findViewById(R.id.user_sign);
		mLoadingContainer = (LinearLayout) mHeaderView.findViewById(R.id.user_header_loading);
		mTopicTitleLayout = (LinearLayout) mHeaderView.findViewById(R.id.topic_title_layout);
		mTopicTitle = (TextView) mHeaderView.findViewById(R.id.topic_title_tv);
		mLoadingLayout = (LinearLayout) mHeaderView.findViewById(R.id.user_center_loading_layout);
		mErrorLayout = (LinearLayout) mHeaderView.findViewById(R.id.user_center_error_layout);
		mEmptyTv = (TextView) mHeaderView.findViewById(R.id.user_center_empty_tv);

		final TextView followLab = (TextView) mHeaderView.findViewById(R.id.user_follows_lab);
		final TextView fansLab = (TextView) mHeaderView.findViewById(R.id.user_fans_lab);

		mAttentionBtn.setOnClickListener(mClickListener);
		mAvatarIv.setOnClickListener(mClickListener);
		followLab.setOnClickListener(mClickListener);
		fansLab.setOnClickListener(mClickListener);
		mPullRefreshListView.setRetryListener(mRetryListener);
		mLoadingLayout.setOnClickListener(mClickListener);
		mErrorLayout.setOnClickListener(mClickListener);

		initScrollList();
	}

	/**
	 * If the system "status_bar_height" dimen is missing, getIdentifier returns 0 and
	 * getDimensionPixelSize throws, so 25dp is used instead.
	 */
	private void initScrollList() {
		try {
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception ex) {
			mStatusBarHeight = DisplayUtil.dip2px(getActivity(), 25);
		}

		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3) {
				// Runs on every scroll callback so the action bar fade follows the list position.
				onListScroll();
			}
		});
	}

	/**
	 * When the header's top is above the screen (y < 0), realY = |y| + 2 × status bar height, and
	 * alpha = realY × 255 / header height. For example y = -100, status bar 50 and header 600 give
	 * realY 200 and alpha 85. alpha is 0 while y ≥ 0 or before the header is laid out, and it is
	 * passed on unclamped. The nickname is "" until the profile loads. Any exception, such as a
	 * host activity that is not a UserCenterActivity, is caught and printed.
	 */
	private void onListScroll() {
		try {
			int[] location = new int[2];
			mHeaderView.getLocationOnScreen(location);

			int y = location[1];
			int realY = 0;
			if (y > 0) {
				realY = 0;
			} else if (y < 0) {
				realY = Math.abs(y) + mStatusBarHeight * 2;
			}
			int headerHeight = mHeaderView.getHeight();
			int alpha = headerHeight > 0 ? realY * 0xff / headerHeight : 0;
			String name = mUserInfo != null ? mUserInfo.getNickname() : "";
			((UserCenterActivity) getActivity()).updateActionBarBg(alpha, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * LOAD_GONE only hides the outer container and shows the title row, so the inner empty, error
	 * and loading views keep the visibility they last had.
	 */
	private void loadingViewState(int state) {
		switch (state) {
		case LOAD_GONE:
			mTopicTitleLayout.setVisibility(View.VISIBLE);
			mLoadingContainer.setVisibility(View.GONE);
			break;
		case LOAD_EMPTY:
			mTopicTitle.setVisibility(View.GONE);
			mTopicTitleLayout.setVisibility(View.GONE);
			mLoadingContainer.setVisibility(View.VISIBLE);
			mEmptyTv.setVisibility(View.VISIBLE);
			mErrorLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			// The empty text uses different wording for the user's own page and for another user's
			// page.
			if (mIsSelf) {
				mEmptyTv.setText(getResources().getString(R.string.attations_none_self));
			} else {
				mEmptyTv.setText(getResources().getString(R.string.attations_none_ta));
			}
			break;
		case LOAD_ERROR:
			mTopicTitleLayout.setVisibility(View.GONE);
			mLoadingContainer.setVisibility(View.VISIBLE);
			mEmptyTv.setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			break;
		case LOAD_VISIBLE:
			mTopicTitleLayout.setVisibility(View.GONE);
			mLoadingContainer.setVisibility(View.VISIBLE);
			mEmptyTv.setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置用户信息,包括头像，昵称，性别年龄，签名，关注数和粉丝数
	 */
	private void setUserInfo() {
		// Skips everything before the profile arrives or once the activity is finishing.
		if (mUserInfo != null && !mActivity.isFinishing()) {
			if (mIsSelf) {
				mAttentionBtn.setVisibility(View.GONE);
			} else {
				mAttentionBtn.setVisibility(View.VISIBLE);
				// The follow button's state is only computed for other users, because the button
				// is hidden on one's own page.
				mIsAttented = mAttented.equals(mUserInfo.getAttented_user());
				changeMattentionBtn();
			}

			ImageLoader.getInstance().displayImage(mUserInfo.getAvatar_small(), mAvatarIv,
					AppConfig.avatarOptionsWithError);
			IconLoader.getInstance().loadIcon(getActivity(), mUserInfo.getUserLogoFrameId(), mAvatarFrame);
			mNameTv.setText(mUserInfo.getNickname());

			// Unknown sex values fall through to the male badge.
			final int sex = mUserInfo.getSex();
			if (sex == SEX_MAN) {
				mSexTv.setBackgroundResource(R.drawable.fan_sex_bg_m);
				mSexTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.male_white, 0, 0, 0);
			} else if (sex == SEX_WONMAN) {
				mSexTv.setBackgroundResource(R.drawable.fan_sex_bg_w);
				mSexTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.female_white, 0, 0, 0);
			} else {
				mSexTv.setBackgroundResource(R.drawable.fan_sex_bg_m);
				mSexTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.male_white, 0, 0, 0);
			}
			// The age text is shown inside the sex badge.
			mSexTv.setText(birthdayToAge(mUserInfo.getBirth()));

			String signature = mUserInfo.getSignature();
			if (StringUtils.isEmpty(signature)) {
				mSignTv.setText(R.string.empty_sign);
			} else {
				mSignTv.setText(signature);
			}

			String attentions = mUserInfo.getAttentions();
			String fans = mUserInfo.getFans();
			// Missing counts are shown as "0".
			attentions = StringUtils.isEmpty(attentions) ? "0" : attentions;
			fans = StringUtils.isEmpty(fans) ? "0" : fans;
			mFollowCount.setText(attentions);
			mFansCount.setText(fans);

		}
	}

	/**
	 * In the not-followed branch it reads mUserInfo's sex, so mUserInfo must already be set
	 * whenever mIsAttented is false.
	 */
	private void changeMattentionBtn() {
		if (mIsAttented) {
			mAttentionBtn.setText(getResources().getString(R.string.attented_cancel));
			mAttentionBtn.setTextColor(getResources().getColor(R.color.t_3_unseleted));
			mAttentionBtn.setBackgroundColor(getResources().getColor(R.color.bt_1_seleted));
		} else {
			if (SEX_MAN == mUserInfo.getSex()) {
				mAttentionBtn.setText(R.string.sexman_attention);
				mAttentionBtn.setTextColor(getResources().getColor(R.color.t_4_seleted));
				mAttentionBtn.setBackgroundColor(getResources().getColor(R.color.bt_1_unseleted));
			} else if (SEX_WONMAN == mUserInfo.getSex()) {
				mAttentionBtn.setText(R.string.sexwonman_attention);
				mAttentionBtn.setTextColor(getResources().getColor(R.color.t_4_seleted));
				mAttentionBtn.setBackgroundColor(getResources().getColor(R.color.bt_1_unseleted));
			} else {
				mAttentionBtn.setText(R.string.sexnone_attention);
				mAttentionBtn.setTextColor(getResources().getColor(R.color.t_4_seleted));
				mAttentionBtn.setBackgroundColor(getResources().getColor(R.color.bt_1_unseleted));
			}
		}
	}

	/**
	 * Takes the text before the first '-' as the year and returns the current year minus it as
	 * text, ignoring month and day. It returns "" for empty input, for "-" (split yields an empty
	 * array), for a non-numeric year and for year 0.
	 */
	private String birthdayToAge(String birthday) {
		String age = "";
		if (!StringUtils.isEmpty(birthday)) {
			String[] dateSplit = birthday.split("-");
			if (dateSplit != null && dateSplit.length != 0) {
				int year = 0;
				String yearStr = dateSplit[0];
				try {
					year = Integer.valueOf(yearStr);
					if (year == 0) {
						return age;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return age;
				}

				Calendar calendar = Calendar.getInstance();
				int cyear = calendar.get(Calendar.YEAR);
				age = String.valueOf(cyear - year);
			}
		}
		return age;
	}

	/**
	 * Request code 100; the response is handled by the shared listener, which fills the header
	 * through setUserInfo.
	 */
	public void getUserInfo(boolean isFromCache) {
		if (!StringUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("params[touserid]", mUserId);
			params.put("api", "user.getotheruserinfo");
			mUserDao.getOtherUserInfo(100, params, isFromCache);
		}
	}

	/**
	 * 获取绑定的游戏信息
	 * 
	 * @param isFromCache
	 */
	private void fetchGameBindInfo(boolean isFromCache) {
		// Gated by the remote boolean config "f_game_bind"; when it is off no request is made and
		// the card keeps its layout-default visibility.
		boolean bindconfig = UcmManager.getInstance().getBoolConfig("f_game_bind");
		if (bindconfig) {
			if (!StringUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("params[otherUid]", mUserId);
				mBindDao.getGameBindData(params, TAG, 104, isFromCache);
			}
		}
	}

	/**
	 * 获取帖子
	 * 
	 * @param sortTag :下一页帖子标记
	 */
	private void initTopicList(String sortTag, boolean isFromCache) {
		if (mUserDao == null) {
			return;
		}
		if (!StringUtils.isEmpty(mUserId) && !mUserId.equals("0") && !mFetchingList) {
			mFetchingList = true;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[userId]", mUserId);
			params.put("params[sort]", sortTag);
			mUserDao.getUserDynamicList(params, 101, isFromCache);
		}
	}

	/**
	 * 点赞帖子
	 * 
	 * @param position
	 * @param isUp
	 */
	private void upTopicItem(int position, boolean isUp) {
		if (isUp) {
			ToastUtils.show(mActivity, "您已经点过赞了");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[target_type]", "0");
			params.put("params[target_id]", mDataList.get(position).getId());
			params.put("params[action]", "0");
			mTopicDao.upTopic(params, 102, position, 0);
		}
	}

	/**
	 * 关注用户
	 * 
	 * @param isSelection 是否已经关注
	 */
	private void attentionUser(boolean isSelection) {
		if (!StringUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("params[touserid]", mUserId);
			if (isSelection) {
				params.put("api", "user.canceluserattention");
			} else {
				params.put("api", "user.setuserattention");
			}
			mUserDao.sendAttentionOperate(103, params);
		}
	}

	/**
	 * Passes the topic id and its list position and starts the detail page with request code 201.
	 */
	private void gotoDetailPage(int position) {
		Intent intent = new Intent(mActivity, TopicDetailActivity.class);
		intent.putExtra("topic_id", mDataList.get(position).getId());
		intent.putExtra("pos", position);
		ActivityNavigator.startActivityForResult(mActivity, intent, 201);
	}

	/**
	 * Reads the list position back from the request's ActionParam, raises good_count by one with a
	 * floor of 0 ("7" becomes "8") and toggles is_up. A bad cast, an out-of-range position or a
	 * non-numeric count is caught and printed.
	 */
	private void updateListViewItem(BaseBean bean) {
		try {
			TopicDao.ActionParam permissionInfos = (TopicDao.ActionParam) bean.getParams();
			int pos = permissionInfos.pos;
			FeedsBean info = mDataList.get(pos);
			boolean mIsUp = info.isUp();
			info.setGood_count(String.valueOf(Math.max(0, Integer.parseInt(info.getGood_count())
					+ 1)));
			info.setIs_up(mIsUp ? "0" : "1");
			mUserCenterAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before initView and buildListAdapter, which hand these listeners to the views.
	 */
	private void createListener() {
		mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.user_center_attation) {
					// Logged-out users are sent to the login flow with result code 101; logged-in
					// users toggle the follow state.
					final boolean result = AppContext.getInstance().getNetManager().isLogin();
					if (!result) {
						AppContext.getInstance()
								.getDataManager()
								.openAltForResult(mActivity, 0, null, 101);
					} else {
						MobclickAgent.onEvent(getActivity(), "userInfo_attentedUser");
						attentionUser(mIsAttented);
					}
				} else if (v.getId() == R.id.user_follows_lab) {// 获取用户关注的用户Tag
					MobclickAgent.onEvent(getActivity(), "userInfo_attentions");
					if (mUserInfo != null) {
						Bundle bundle = new Bundle();
						bundle.putString("user_id", mUserInfo.getUser_id());
						bundle.putInt("sex", mUserInfo.getSex());
						bundle.putBoolean("isMyFans", false);
						bundle.putString("count", mUserInfo.getAttentions());

						AppContext
								.getInstance()
								.getDataManager()
								.open(mActivity, 4, bundle);
					}
				} else if (v.getId() == R.id.user_fans_lab) {
					MobclickAgent.onEvent(getActivity(), "userInfo_fans");
					if (mUserInfo != null) {
						Bundle bundle = new Bundle();
						bundle.putString("user_id", mUserInfo.getUser_id());
						bundle.putInt("sex", mUserInfo.getSex());
						bundle.putBoolean("isMyFans", true);
						bundle.putString("count", mUserInfo.getFans());

						AppContext
								.getInstance()
								.getDataManager()
								.open(mActivity, 4, bundle);
					}
				} else if (v.getId() == R.id.avatar_user) {
					MobclickAgent.onEvent(getActivity(), "userInfo_headerImage");
					// Opens the full-size avatar as a one-image pager at position 0, but only when
					// an avatar URL is present.
					if (mUserInfo != null && !StringUtils.isEmpty(mUserInfo.getAvatar())) {
						final ArrayList<UrlsBean> images = new ArrayList<UrlsBean>();
						final UrlsBean urlsBean = new UrlsBean();
						urlsBean.setUrl(mUserInfo.getAvatar());
						images.add(urlsBean);
						final Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("key_urls", images);
						bundle.putInt("key_current_pos", 0);
						ActivityNavigator.startActivity(mActivity, ImagePagerActivity.class, bundle);
					}
				} else if (v.getId() == R.id.user_center_error_layout) {
					// Tapping the error view restarts the list from the first page.
					mLastId = "0";
					loadingViewState(LOAD_VISIBLE);
					initTopicList(mLastId, false);
				} else if (v.getId() == R.id.game_bindinfo_layout) {

				}
			}
		};

		mRequestListener = new ResponseListener() {
			@Override
			public void onSuccess(int requestCode, BaseBean request) {
				// Responses can arrive after the fragment is detached, when getResources() and the
				// views are no longer usable, so these are dropped.
				if (null == request) {
					return;
				}
				if (!isAdded()) {
					return;
				}

				try {
					if (requestCode == 100) {
						UserBean userBean = (UserBean) request;
						mUserInfo = userBean.getData();
						setUserInfo();
					} else if (requestCode == 101) {
						mPullRefreshListView.onRefreshComplete();
						loadingViewState(LOAD_GONE);
						mFetchingList = false;
						mFeedsList = (FeedsListBean) request;
						if (mFeedsList != null && mFeedsList.getData() != null) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							if (mDataList != null && !"0".equals(mLastId)) {
								// An empty later page means the end of the list, so the no-more
								// footer is shown.
								if (mFeedsList.getData().isEmpty()) {
									mPullRefreshListView.showNoMoreFooter();
									mUserCenterAdapter.notifyDataSetChanged();
								} else {
									mUserCenterAdapter.addDataList(mFeedsList.getData());
								}
								// Rewrites this response's list with everything the adapter now
								// holds, so getList() returns all pages.
								mFeedsList.getData().clear();
								mFeedsList.getData().addAll(mUserCenterAdapter.getList());
							} else {
								mDataList = ((FeedsListBean) request).getData();
								// The title is built from the total_size the server reports, not
								// from the number of items loaded.
								final String formatStr = String.format(getResources().getString(
										R.string.attations), mFeedsList.getTotal_size());
								mTopicTitle.setText(getResources().getString(
										R.string.attations_text)
										+ formatStr);

								if (mDataList == null || mDataList.size() == 0) {
									loadingViewState(LOAD_EMPTY);
								} else {
									mUserCenterAdapter.setDataList(mDataList);
									mPullRefreshListView.resetFooter();
									// The next page request starts after this item's sort value.
									mLastId = mDataList.get(mDataList.size() - 1).getSort();
								}
							}
						}
					} else if (requestCode == 102) {
						updateListViewItem(request);
					} else if (requestCode == 103) {
						// The button flips on any successful 103 response without reading its
						// body.
						mIsAttented = !mIsAttented;
						changeMattentionBtn();
					} else if (requestCode == 104) {
						fillGameLayoutData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart(int requestCode) {

			}

			@Override
			public void onError(VolleyError error, int requestCode) {
				// Only list errors change the UI; failures of the profile, like, follow and bind
				// requests are ignored.
				if (!isAdded()) {
					return;
				}
				switch (requestCode) {
				case 101:// 获取帖子列表
					ImageLoader.getInstance().displayImage("", mAvatarIv,
							AppConfig.avatarOptionsWithError);
					loadingViewState(LOAD_ERROR);
					mPullRefreshListView.onRefreshComplete();
					// Cleared here as well, so a failed page does not block later fetches.
					mFetchingList = false;
					break;
				default:
					break;
				}
			}

		};

		mRetryListener = new RetryListener() {
			@Override
			public void onRequestRetry() {
				mLastId = "0";
				mPullRefreshListView.showLoadingFooter();
				initTopicList(mLastId, false);
			}

			@Override
			public void onRequestLoadMoreRetry() {
				if (mDataList != null && mDataList.size() != 0) {
					mLastId = mDataList.get(mDataList.size() - 1).getSort();
				} else {
					mLastId = "0";
				}
				mPullRefreshListView.showLoadingFooter();
				initTopicList(mLastId, false);
			}
		};

		mItemViewClickListener = new FeedsItemCallback() {
			@Override
			public void onUserAvatarClick(int position) {

			}

			@Override
			public void onTopicUpClick(View v, int position, boolean upped) {
				// Logged in: plays the up animation and sends the like; otherwise it opens the
				// login flow with the topic id and request code 104.
				final boolean result = AppContext.getInstance().getNetManager().isLogin();
				if (result) {
					v.startAnimation(mUpAnimation);
					upTopicItem(position, upped);
				} else {
					final Bundle bundle = new Bundle();
					bundle.putString("topicid", mDataList.get(position).getId());
					bundle.putInt("from", 104);
					AppContext
							.getInstance()
							.getDataManager()
							.openAltForResult(mActivity, 0, bundle, 104);
				}
			}

			@Override
			public void onTopicItemClick(int position) {
				gotoDetailPage(position);
			}

			@Override
			public void onTopicDownClick(int position, boolean downed) {

			}

			@Override
			public void onTopicDelClick(int position) {

			}

			@Override
			public void onTopicCommentClick(int position) {
				gotoDetailPage(position);
			}
		};

	}

	/**
	 * Shows the card when the response holds at least one entry and fills it from the first
	 * entry's JSON object. Each config entry with a known alias sends one field to the matching
	 * view, and unknown aliases are skipped. A response of another type throws ClassCastException,
	 * which onSuccess catches.
	 */
	public void fillGameLayoutData(BaseBean response) {
		GameBindInfoBean gamedatabean = (GameBindInfoBean) response;
		if (gamedatabean != null && gamedatabean.getData() != null
				&& gamedatabean.getData().size() > 0) {
			gamebind_info_layout.setVisibility(View.VISIBLE);
			gamedata = gamedatabean.getData();
			if (!gamedata.isEmpty()) {
				JSONObject userobj = (JSONObject) gamedata.get(0);
				if (mGameBindBean != null && mGameBindBean.getData() != null
						&& mGameBindBean.getData().size() > 0) {
					for (GameBindBean.GameBindData data : mGameBindBean.getData()) {
						if ("rolemodel".equalsIgnoreCase(data.getAlias())) {
							fillDynamicData(userobj, data, gamebind_icon);
						} else if ("rolename".equalsIgnoreCase(data.getAlias())) {
							fillDynamicData(userobj, data, gamebind_nickname);
						} else if ("tong".equalsIgnoreCase(data.getAlias())) {
							fillDynamicData(userobj, data, gamebind_faction);
						} else if ("server".equalsIgnoreCase(data.getAlias())) {
							fillDynamicData(userobj, data, gamebind_serverarea);
						} else if ("level".equalsIgnoreCase(data.getAlias())) {
							fillDynamicData(userobj, data, gamebind_level);
						} else if ("roleid".equalsIgnoreCase(data.getAlias())) {
							fillRoleIDData(userobj, data);
						}
					}
				}
			}
		} else {
			gamebind_info_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The field to read is named by the config's bindinputfield; the id row is hidden when that
	 * value is empty or missing and otherwise gets the game_id label in front of it.
	 */
	private void fillRoleIDData(JSONObject userobj, GameBindBean.GameBindData data) {
		String uid = userobj.getString(data.getBindinputfield());
		if (StringUtils.isEmpty(uid)) {
			gamebind_id.setVisibility(View.GONE);
		} else {
			gamebind_id.setVisibility(View.VISIBLE);
			gamebind_id.setText(getString(R.string.game_id)
					+ userobj.getString(data.getBindinputfield()));
		}
	}

	/**
	 * An ImageView gets the role-model icon found by the bound value, or the loader's "" handling
	 * when nothing matches. A TextView shows showfield when sourcekeyfield is "id" and the bound
	 * value otherwise.
	 */
	private void fillDynamicData(JSONObject userobj, GameBindBean.GameBindData data, View view) {
		if (view instanceof ImageView) {
			ImageView imageview = (ImageView) view;
			ImageLoader
					.getInstance()
					.displayImage(getGameMouldIconUrl(userobj.getString(data.getBindinputfield())), imageview,
							AppConfig.gameOptions);
		} else if (view instanceof TextView) {
			TextView textview = (TextView) view;
			if ("id".equalsIgnoreCase(data.getSourcekeyfield())) {
				textview.setText(userobj.getString(data.getShowfield()));
			} else {
				textview.setText(userobj.getString(data.getBindinputfield()));
			}
		}
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View v, int position, long id) {

	}

	/**
	 * Null until the first list response arrives.
	 */
	@Override
	public FeedsListBean getList() {
		return mFeedsList;
	}

	/**
	 * Called from onCreateView after initView, so the header is already added and
	 * mItemViewClickListener already exists.
	 */
	@Override
	protected void buildListAdapter() {
		mUserCenterAdapter = new FeedsListAdapter(mActivity, mItemViewClickListener);
		mPullRefreshListView.setAdapter(mUserCenterAdapter);
	}

	@Override
	protected void initTitle(View root) {

	}

	/**
	 * Pull-to-refresh reloads the profile and the first page but not the game binding, and goes
	 * straight to LOAD_GONE instead of showing the spinner; if a page fetch is still running,
	 * initTopicList drops this one.
	 */
	@Override
	protected void loadNewMsg() {
		mLastId = "0";
		if (NetworkUtil.isNetworkAvailable(mActivity)) {
			getUserInfo(false);
			initTopicList(mLastId, false);
		} else {
			getUserInfo(true);
			initTopicList(mLastId, true);
		}
		loadingViewState(LOAD_GONE);
	}

	/**
	 * Runs only once items exist; the cursor is the sort value of mDataList's last item.
	 */
	@Override
	protected void loadOldMsg() {
		if (mDataList != null && mDataList.size() > 0) {
			mPullRefreshListView.showLoadingFooter();
			mLastId = mDataList.get(mDataList.size() - 1).getSort();
			initTopicList(mLastId, false);
			loadingViewState(LOAD_GONE);
		}
	}
}
