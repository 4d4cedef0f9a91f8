/*
 * Handles the callbacks from feed list items for one activity: avatar taps, like taps, and comment
 * or item taps, which open the topic detail page. Every handler looks the item up in
 * FeedsDataSource by position at call time, so positions have to match the list as it currently
 * stands. Likes go to TopicDao. The server's answers come back through updateListViewItem and
 * updateActionsToItem, which change the FeedsBean in place. Each public method catches every
 * exception and only prints it, so a bad position or missing data leaves the feed unchanged.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.listener.FeedsItemCallback;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Description: Compose the functionality the feeds list may share with other module.<br/>
 */
public class FeedsListHelper implements FeedsItemCallback {
	/**
	 * Request code passed with the avatar bundle to openAltForResult.
	 */
	public static final int REQUEST_CODE_UserAvatarClick = 202;
	/**
	 * Request code handed to TopicDao.upTopic for like requests.
	 */
	public static final int REQUEST_CODE_UP = 10024;
	private TopicDao mTopicDao = null;
	private Activity mActivity;
	private FeedsDataSource mData;
	/**
	 * Loaded once in the constructor and replayed on the tapped like view for each like.
	 */
	protected Animation mUpAnimation;

	/**
	 * Supplies the live feed list; every method fetches it again on each access rather than
	 * keeping a copy.
	 */
	public static interface FeedsDataSource {
		public List<FeedsBean> getFeeds();
	}

	public FeedsListHelper(Activity activity, FeedsDataSource data, TopicDao dao) {
		this.mActivity = activity;
		this.mData = data;
		this.mTopicDao = dao;

		mUpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.up_animate);
	}

	@Override
	public void onUserAvatarClick(int position) {
		try {
			Bundle mBundle = new Bundle();
			// avoid the exception:NullPointerException and
			// IndexOutOfBoundsException
			mBundle.putString("user_id", mData.getFeeds().get(position).getUser_id());
			AppContext.getInstance().getDataManager().openAltForResult(mActivity, 1, mBundle, REQUEST_CODE_UserAvatarClick);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTopicDelClick(int position) {

	}

	@Override
	public void onTopicUpClick(View view, int position, boolean reversed) {
		try {
			// A logged-in user gets the animation and the like request. Otherwise the topic id is
			// passed to openAltForResult, and the like itself is not sent.
			if (AppContext.getInstance().getNetManager().isLogin()) {
				view.startAnimation(mUpAnimation);
				upTopicItem(position, reversed);
			} else {
				Bundle int_bundle = new Bundle();
				// avoid the exception:NullPointerException and
				// IndexOutOfBoundsException
				int_bundle.putString("topicid", mData.getFeeds().get(position).getId());
				// The value 104 is used both as the "from" extra and as the request code on the
				// next line.
				int_bundle.putInt("from", 104);
				AppContext.getInstance().getDataManager().openAltForResult(mActivity, 0, int_bundle, 104);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTopicDownClick(int position, boolean reverse) {

	}

	@Override
	public void onTopicCommentClick(int position) {
		gotoDetailPage(position);
	}

	@Override
	public void onTopicItemClick(int position) {
		gotoDetailPage(position);
	}

	private void gotoDetailPage(int position) {
		try {
			// Records the "square_item" analytics event before navigation, including when the
			// position lookup below then throws.
			MobclickAgent.onEvent(mActivity, "square_item");
			Intent intent = new Intent(mActivity, TopicDetailActivity.class);
			intent.putExtra("topic_id", mData.getFeeds().get(position).getId());
			intent.putExtra("pos", position);
			// Both the topic id and the list position go to the detail page under request code
			// 201, so the result can be matched back to this row.
			ActivityNavigator.startActivityForResult(mActivity, intent, 201);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void upTopicItem(int position, boolean reversed) {
		try {
			// reversed means the item is already liked: a toast says so and no request is sent.
			if (reversed) {
				ToastUtils.show(mActivity, "您已经点过赞了");
			} else {
                HashMap<String, String> map = new HashMap<>();
                map.put("params[target_type]", "0");
                map.put("params[target_id]", mData.getFeeds().get(position).getId());
                map.put("params[action]", "0");
				// The position travels with the request; updateListViewItem reads it back from the
				// response params as ActionParam.pos.
				mTopicDao.upTopic(map, REQUEST_CODE_UP, position, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Likes the first feed whose id matches, passing that feed's current isUp as reversed, so an
	 * already-liked feed only gets the toast. A null id throws and is caught.
	 */
	public void activityOnUpItem(String id) {
		try {
			for (int i = 0; i < mData.getFeeds().size(); i++) {
				if (id.equals(mData.getFeeds().get(i).getId())) {
					upTopicItem(i, mData.getFeeds().get(i).isUp());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a successful like to the cached item. In both branches the count becomes the old
	 * count plus one, floored at zero, and is_up is flipped. For example, "7" with is_up "0"
	 * becomes "8" with "1". A non-numeric count throws before any field is set.
	 */
	public void updateListViewItem(BaseBean baseBean) {
		try {
			int pos = ((TopicDao.ActionParam) baseBean.getParams()).pos;
			FeedsBean bean = mData.getFeeds().get(pos);
			boolean up = bean.isUp();
			int upNum = Integer.parseInt(bean.getGood_count()) + 1;
			if (up) {
				upNum = Math.max(0, upNum);
			} else {
				upNum = Math.max(0, upNum);
			}
			bean.setGood_count(String.valueOf(upNum));
			bean.setIs_up(up ? "0" : "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both counts are parsed before any setter runs, so bad numbers from the server leave the item
	 * untouched instead of half-updated.
	 */
	public void updateActionsToItem(int postion, TopicActionBean actionBean) {
		try {
			FeedsBean bean = mData.getFeeds().get(postion);
			boolean alreadyUp = actionBean.getData().had_good();
			int goodCount = Integer.parseInt(actionBean.getData().getGood_count());
			int commentCount = Integer.parseInt(actionBean.getData().getComment_count());

			bean.setIs_up(alreadyUp ? "1" : "0");
			bean.setGood_count(String.valueOf(goodCount));
			bean.setComment_count(String.valueOf(commentCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
