/*
 * Shows a page with two buttons that call the hosting SlidingActivity: one calls showContent and
 * the other showMenu. The buttons are found in onCreateView, and their listeners are attached in
 * onActivityCreated, once the activity is available.
 */
package com.evvenix.hots.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvenix.hots.R;
import com.evvenix.hots.activity.SlidingActivity;

public class NormalFragment extends Fragment {

	private Button showLeftButton;
	private Button showRightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.normal_page, null);
		showLeftButton = (Button) rootView.findViewById(R.id.showLeft);
		showRightButton = (Button) rootView.findViewById(R.id.showRight);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host is cast on each click, so hosting this fragment in any activity that is not a
		// SlidingActivity throws ClassCastException when a button is tapped.
		showLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((SlidingActivity) getActivity()).showContent();
			}
		});
		showRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((SlidingActivity) getActivity()).showMenu();
			}
		});
	}

}
