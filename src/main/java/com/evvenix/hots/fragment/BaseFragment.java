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
	protected View contentView;

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		activity = (SlidingActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Listeners are attached only if a subclass has set contentView before calling this.
		// Otherwise null is returned and nothing is wired.
		if (contentView != null) {
			View menuButton = contentView.findViewById(R.id.banner_menu);
			if (menuButton != null) {
				menuButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						activity.showContent();
					}
				});
			}
			
			// Tapping anywhere on the content returns to it only when
			// activity.getSlidingMenu().a() is true.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity.getSlidingMenu().a()) {
						activity.showContent();
					}
				}
			});
		}
		return contentView;
	}
}
