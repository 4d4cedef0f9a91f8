/*
 * Builds the sliding side menu. Each entry calls the matching show method on the hosting
 * SlidingActivity and logs an analytics event named after the entry. Login state lives in a static
 * flag that onResume refreshes from the network manager, and the personal-centre entry uses it to
 * choose its path. Each click casts the host to SlidingActivity, so this fragment works only
 * inside one.
 */
package com.evvenix.hots.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.evvenix.app.AppContext;
import com.evvenix.hots.R;
import com.evvenix.hots.activity.SlidingActivity;
import com.umeng.analytics.MobclickAgent;

public class LeftFragment extends Fragment {
	View menuView;
	/**
	 * Taken from getActivity in onActivityCreated and used as the context for analytics events.
	 */
	private Activity activity;
	/**
	 * Static, so every instance sees the same value; setLoggedIn and onResume both write it.
	 */
	private static boolean loggedIn=false;
	
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedin) {
		loggedIn = loggedin;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		menuView = inflater.inflate(R.layout.game_menu_withid, null);
		return menuView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		menuView.findViewById(R.id.personal_center).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged in, the personal fragment is shown; otherwise the host's onLogout is
				// called. The event is logged either way.
				if(loggedIn){
					((SlidingActivity)getActivity()).showPersonalFragment();
				}else{
					((SlidingActivity)getActivity()).onLogout();
				}
				MobclickAgent.onEvent(activity, "personal_center");
			}
		});
		menuView.findViewById(R.id.news).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)getActivity()).showInfoFragment();
				MobclickAgent.onEvent(activity, "news");
			}
		});
		menuView.findViewById(R.id.video).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)getActivity()).showAlbumsFragment();
				MobclickAgent.onEvent(activity, "video");
			}
		});
		menuView.findViewById(R.id.around).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)getActivity()).showAroundFragment();
				MobclickAgent.onEvent(activity, "around");
			}
		});
		menuView.findViewById(R.id.setting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)getActivity()).showSettingFragment();
				MobclickAgent.onEvent(activity, "setting");
			}
		});
		menuView.findViewById(R.id.guide).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)getActivity()).showGuideFragment();
				MobclickAgent.onEvent(activity, "guide");
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on every resume, so a login made elsewhere shows up the next time this menu
		// resumes.
		if(AppContext.getInstance().getNetManager().isLogin()){
			loggedIn=true;
		}else{
			loggedIn=false;
		}
	}
	
}
