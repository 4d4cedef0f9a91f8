package com.evvenix.hots.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.hots.activity.GameWallPaperActivity;
import com.umeng.analytics.a_2;

public class GameAroundFragment extends BaseFragment {
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.game_around_page, null);
		return super.a(inflater, container, savedInstanceState);
	}
	
	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		TextView cattype=(TextView) rootView.findViewById(R.id.cattype);
		cattype.setText("游戏周边");
		rootView.findViewById(R.id.game_around_wallpaper).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(activity, GameWallPaperActivity.class);
				// Logs the wallpaper tap as a "submenu" event before the next screen takes over.
				a_2.b(activity,
						"submenu",
						"壁纸");
			}
		});
	}
	
	@Override
	public void G() {
		super.G();
		// Resume and pause are reported in pairs so analytics can time how long this page is seen.
		AnalyticsHelper.onFragmentResume(this);
	}

	@Override
	public void H() {
		super.H();
		AnalyticsHelper.onFragmentPause(this);
	}
}
