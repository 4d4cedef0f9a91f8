package com.evvenix.hots.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.hots.R;
import com.evvenix.hots.activity.SlidingActivity;

public class LeftFragment extends Fragment {
	View menuView;
	private Activity activity;
	/**
	 * Static, so the login state is shared by every instance and outlives a single fragment.
	 */
	private static boolean loggedIn=false;
	
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedin) {
		loggedIn = loggedin;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		menuView = inflater.inflate(R.layout.game_menu_withid, null);
		return menuView;
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		activity = q();

		menuView.findViewById(R.id.personal_center).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user opens the personal page; otherwise the logout handler runs.
				if(loggedIn){
					((SlidingActivity)q()).showPersonalFragment();
				}else{
					((SlidingActivity)q()).onLogout();
				}
				ActivityNavigator.logEvent("personal_center", activity);
			}
		});
		menuView.findViewById(R.id.news).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)q()).showInfoFragment();
				ActivityNavigator.logEvent("news", activity);
			}
		});
		menuView.findViewById(R.id.video).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)q()).showAlbumsFragment();
				ActivityNavigator.logEvent("video", activity);
			}
		});
		menuView.findViewById(R.id.around).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)q()).showAroundFragment();
				ActivityNavigator.logEvent("around", activity);
			}
		});
		menuView.findViewById(R.id.setting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)q()).showSettingFragment();
				ActivityNavigator.logEvent("setting", activity);
			}
		});
		menuView.findViewById(R.id.guide).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)q()).showGuideFragment();
				ActivityNavigator.logEvent("guide", activity);
			}
		});
	}
	
	@Override
	public void G() {
		super.G();
		// Login state is read again on every resume, so a login or logout made on another screen
		// shows up the next time the menu is used.
		if(ActivityNavigator.isLoggedIn(activity)){
			loggedIn=true;
		}else{
			loggedIn=false;
		}
	}
	
}
