/*
 * Hosts a ViewPager whose pages come from the fragment list pages, with two buttons that drive the
 * hosting SlidingActivity. onCreateView finds the views and attaches the adapter, and
 * onActivityCreated adds the button listeners, so the buttons already exist when the listeners are
 * set. Page selections are forwarded to an optional PageListener. isFirstPage and isLastPage read
 * the pager's current item.
 */
package com.evvenix.hots.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvenix.hots.R;
import com.evvenix.hots.activity.SlidingActivity;

import java.util.ArrayList;

public class ViewPageFragment extends Fragment {
	private PageAdapter pagerAdapter;
	private ViewPager viewPager;
	private Button leftButton, rightButton;
	private ArrayList<Fragment> pages = new ArrayList<Fragment>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_pager, null);
		leftButton = (Button) view.findViewById(R.id.showLeft);
		rightButton = (Button) view.findViewById(R.id.showRight);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager is used because the pages are nested inside this fragment
		// rather than in the activity.
		pagerAdapter = new PageAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// The listener is optional and can be set at any time, so each selection checks it
				// for null.
				if (pageListener != null) {
					pageListener.onPageSelected(arg0);
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clicks go through getActivity() cast to SlidingActivity, so this fragment must be hosted by one or
		// the click throws.
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((SlidingActivity) getActivity()).showContent();
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((SlidingActivity) getActivity()).showMenu();
			}
		});
	}
	
	public boolean isFirstPage() {
		return viewPager.getCurrentItem() == 0;
	}
	
	public boolean isLastPage() {
		// With an empty list, size minus one is -1, so this returns false while the current item
		// is 0.
		return viewPager.getCurrentItem() == pages.size() - 1;
	}
	
	public class PageAdapter extends FragmentPagerAdapter {
		
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A position past the end falls back to the first page; for example, with three pages,
			// position 5 returns pages.get(0).
			if (position < pages.size()) {
				return pages.get(position);
			} else {
				return pages.get(0);
			}
		}
	}
	
	public interface PageListener {
		public void onPageSelected(int index);
	}
	
	private PageListener pageListener;
	
	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}
}
