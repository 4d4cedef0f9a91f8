/*
 * Shows a battlefield's monster drops and its video. loadBattle runs from onActivityCreated, after
 * onCreateView has set scrollView and inflater; it looks the battle up by battle_id, adds one row
 * per drop and hands the video's preview and URL to the ShortVideoView. When the user starts the
 * video, playVideo checks the network: with none a toast is shown, off Wi-Fi a confirm dialog is
 * shown and onPositiveButtonClicked plays, and on Wi-Fi it plays at once. The fragment's lifecycle
 * pauses, resumes and releases the video, and callers can stop it with stopVideo.
 */
package com.evvenix.hots.ui.game.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.Params;
import com.evvenix.corelib.widget.ShortVideoView;
import com.evvenix.hots.R;
import com.evvenix.hots.GuideDataCache;
import com.evvenix.hots.bean.BattleBean;
import com.evvenix.hots.bean.MonsterListBean;
import com.evvenix.hots.ui.game.MonsterDetailActivity;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BattleDetailFragment extends BaseFragment implements DialogButtonListener {
	public static final int DEFAULT_VALUE = 10;
	private ScrollView scrollView;

	private BattleBean battle;
	private LinearLayout monstersLayout;
	private LayoutInflater inflater;
	private ShortVideoView videoView;
	/**
	 * Null when the no-argument constructor is used, which turns the touch handler into a no-op.
	 */
	private github.chenupt.dragtoplayout.a.a_2 dragListener = null;

	public BattleDetailFragment() {
		super();
	}

	public BattleDetailFragment(github.chenupt.dragtoplayout.a.a_2 listener) {
		super();
		dragListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		scrollView = (ScrollView) inflater
				.inflate(R.layout.fragment_battle_detail, container, false);
		// On each touch the boolean returned by a for the scroll view is forwarded to the
		// listener's b; returning false keeps normal scrolling.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != dragListener) {
					if (!github.chenupt.dragtoplayout.a.a(scrollView)) {
						dragListener.b(false);
					} else {
						dragListener.b(true);
					}
				}
				return false;
			}
		});
		return scrollView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadBattle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// videoView stays null when loadBattle found no battle, so every video call checks it
		// first.
		if (null != videoView) {
			videoView.release();
		}
	}

	@Override
	public void onPause() {
		// Playback is paused before the base class handles the pause, and in onResume it restarts
		// only after the base class has resumed.
		if (null != videoView) {
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != videoView) {
			videoView.resume();
		}
	}

	/**
	 * Public so that a caller holding this fragment can stop playback, for example when the
	 * fragment goes out of view.
	 */
	public void stopVideo() {
		if (null != videoView) {
			videoView.stop();
		}
	}

	private void loadBattle() {
		Bundle args = getArguments();
		if (null != args) {
			battle = GuideDataCache.getBattle(args.getInt("battle_id"));
			if (null != battle) {

				monstersLayout = (LinearLayout) scrollView.findViewById(R.id.monsters);
				if (null != battle.getDrop()) {
					for (BattleBean.BattleDropBean drop : battle.getDrop()) {
						addMonsterView(drop);
					}
				}

				videoView = (ShortVideoView) scrollView.findViewById(R.id.video);
				videoView.setPreviewImage(battle.getVideo_pic());
				videoView.setVideoUrl(battle.getVideo());
				// The view calls onPlay when playback is requested; the network check in playVideo
				// decides whether it actually starts.
				videoView.setOnPlayListener(new ShortVideoView.OnPlayListener() {

					@Override
					public void onPlay() {
						playVideo();
					}
				});
			}
		}
	}

	private void addMonsterView(final BattleBean.BattleDropBean drop) {
		View v = inflater.inflate(R.layout.item_battle_monster, monstersLayout, false);

		final ImageView iconView = (ImageView) v.findViewById(R.id.monster_icon);
		TextView nameView = (TextView) v.findViewById(R.id.monster_name);
		TextView countView = (TextView) v.findViewById(R.id.monster_count);
		// The label and the count are joined with no separator between them.
		countView.setText(getString(R.string.battle_monster_count) + drop.getMonster_count());

		MonsterListBean.MonsterBean monster = null;
		try {
			// The click listener is set only when the id parses, so a bad id leaves the row
			// without icon, name or tap action.
			final int monsterId = Integer.parseInt(drop.getMonster_id());
			monster = GuideDataCache.getMonster(monsterId);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					args.putInt("monster_id", monsterId);
					ActivityNavigator.startActivity(getActivity(), MonsterDetailActivity.class,
							args);
				}
			});

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (null != monster) {
			// When the image fails to load, a default drawable is set as the icon's background.
			ImageLoader.getInstance().displayImage(monster.getIcon(), iconView, AppConfig.plainOptionsB, new ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					iconView.setBackgroundResource(R.drawable.mid_global_game_default_failed);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
			});
			nameView.setText(monster.getName());
		}

		monstersLayout.addView(v);
	}

	private void playVideo() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.show(getActivity(),
					getString(R.string.NETWORK_NOT_CONNECTED));
			return;
		}

		// Any network type other than "wifi" asks first; the dialog targets this fragment with
		// request code 1001, so its button callbacks come back here.
		if (!(NetworkUtil.getNetworkType(getActivity())).equals("wifi")) {
			((SimpleDialogFragment.Builder) SimpleDialogFragment.create(getActivity(), getChildFragmentManager())
					.setTitle(R.string.dialog_tip_title)
					.setMessage(R.string.nonwifi_video_tip)
					.setPositiveButton(R.string.positive_button).setTargetFragment(this, 1001))
					.setNegativeButton(R.string.negative_button).show();

			return;
		} else {
			videoView.play();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params params) {
		// Plays without checking requestCode; the dialog in playVideo is the only one this
		// fragment shows.
		videoView.play();
	}

	/**
	 * Declining does nothing, so the video stays unplayed.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Params params) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params params) {

	}
}
