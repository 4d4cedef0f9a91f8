/*
 * Shows the "game around" page: it sets the header title and makes the wallpaper entry open
 * GameWallPaperActivity, while resume and pause are reported to AnalyticsHelper.
 */
package com.evvenix.hots.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.hots.activity.GameWallPaperActivity;
import com.umeng.analytics.MobclickAgent;

public class GameAroundFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.game_around_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView cattype=(TextView) rootView.findViewById(R.id.cattype);
		cattype.setText("游戏周边");
		rootView.findViewById(R.id.game_around_wallpaper).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(activity, GameWallPaperActivity.class);
				// Each tap also records the analytics event "submenu" with the label "壁纸"
				// (wallpaper), after the activity is started.
				MobclickAgent.onEvent(activity,
						"submenu",
						"壁纸");
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onFragmentPause in onPause, so each visible period has a reported start and
		// end.
		AnalyticsHelper.onFragmentResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.onFragmentPause(this);
	}
}
