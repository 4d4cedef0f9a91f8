/*
 * Builds the settings page. It inflates the layout into the inherited rootView, then in
 * onActivityCreated sets the header text and wires five rows to the inherited activity. Every row
 * first checks the sliding menu: when the menu is showing, the click only returns to the content,
 * and otherwise it runs the row's own action.
 */
package com.evvenix.hots.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.hots.R;
import com.evvenix.corelib.ui.AboutUsActivity;

public class SettingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in the inherited rootView field because onActivityCreated later finds
		// every clickable row through it.
		rootView = inflater.inflate(R.layout.setting_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached after super.onActivityCreated so that rootView and activity are in
		// place.
		super.onActivityCreated(savedInstanceState);
		((TextView) rootView.findViewById(R.id.cattype)).setText("系统设置");
		rootView.findViewById(R.id.feedback).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking the menu first means that a tap made while the menu is open closes the
				// menu instead of opening the introduction.
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					activity.openIntroduction();
				}
			}
		});
		rootView.findViewById(R.id.update).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					activity.openAbout();
				}
			}
		});
		rootView.findViewById(R.id.clear_cache).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					activity.showClearCacheDialog();
				}
			}
		});
		rootView.findViewById(R.id.about).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				} else {
					ActivityNavigator.startActivity(activity, AboutUsActivity.class);
				}
			}
		});
		// Unlike the other rows, content_list has no action of its own and only closes an open
		// menu.
		rootView.findViewById(R.id.content_list).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity.getSlidingMenu().isMenuShowing()) {
					activity.showContent();
				}
			}
		});
	}
}
