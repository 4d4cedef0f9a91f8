package com.evvenix.hots.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.hots.R;
import com.evvenix.hots.activity.SlidingActivity;

public class BaseFragment extends Fragment {
	
	protected SlidingActivity activity;
	protected View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (SlidingActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Listeners are attached only if a subclass has set rootView before calling this.
		// Otherwise null is returned and nothing is wired.
		if (rootView != null) {
			View menuButton = rootView.findViewById(R.id.banner_menu);
			if (menuButton != null) {
				menuButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						activity.showContent();
					}
				});
			}
			
			// Tapping anywhere on the content returns to it only when
			// activity.getSlidingMenu().isMenuShowing() is true.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity.getSlidingMenu().isMenuShowing()) {
						activity.showContent();
					}
				}
			});
		}
		return rootView;
	}
}
