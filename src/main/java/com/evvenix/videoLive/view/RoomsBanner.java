/*
 * Shows adverts in an auto-scrolling pager with a row of dots marking the current one. Each
 * constructor inflates rooms_banner and finds the pager and the dot layout. The inflated view is
 * only attached when setAdverts receives a non-empty list. setAdverts then sets an infinite-loop
 * AdvertPagerAdapter, builds one dot per advert and starts scrolling every 2500 ms.
 */
package com.evvenix.videoLive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvenix.bean.AdvertBean;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.AdvertPagerAdapter;
import com.evvenix.videoLive.R;

import java.util.List;

public class RoomsBanner extends FrameLayout {
	private List<AdvertBean> adverts;
	private AutoScrollViewPager viewPager;
	private LinearLayout pointLayout;
	/**
	 * Kept so the dot items and the pager adapter can be built later in setAdverts.
	 */
	private Context context;
	private View bannerView;

	@SuppressLint("NewApi")
	public RoomsBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initBanner();
	}

	public RoomsBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initBanner();
	}

	public RoomsBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBanner();
	}

	public RoomsBanner(Context context) {
		super(context);
		this.context = context;
		initBanner();
	}

	private void initBanner() {
		bannerView = LayoutInflater.from(context).inflate(
				R.layout.rooms_banner, null);
		viewPager = (AutoScrollViewPager) bannerView
				.findViewById(R.id.room_banner_viewpager);
		pointLayout = (LinearLayout) bannerView
				.findViewById(R.id.banner_point_layout);
		
	}

	public void setAdverts(List<AdvertBean> adverts) {
		this.adverts = adverts;

		// A null or empty list leaves the banner with no content view and the pager not scrolling.
		if (null == this.adverts || this.adverts.size() == 0) {
			return;
		}

		AdvertPagerAdapter adapter = new AdvertPagerAdapter(context, this.adverts);
		adapter.setInfiniteLoop(true);

		viewPager.setAdapter(adapter);
		this.setupPointIndicator(pointLayout, R.layout.news_advert_point,
				R.id.ad_item_v, R.drawable.news_advert_dot_p,
				R.drawable.news_advert_dot_d);
		viewPager.setInterval(2500L);
		viewPager.startAutoScroll();
		// The parent check stops repeated setAdverts calls from adding the same view twice.
		if (bannerView.getParent() == null) {
			this.addView(bannerView);
		}

	}

	private void setupPointIndicator(final LinearLayout layout,
			int itemResId, final int itemId, final int selectedBg,
			final int unselectedBg) {
		// Old dots are removed first, so repeated calls do not pile them up.
		layout.removeAllViewsInLayout();
		if (layout != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < adverts.size(); i++) {
				layout.addView(inflater.inflate(itemResId, null));
			}
			// The first dot starts selected, matching previousIndex 0 in the listener below.
			if (adverts.size() > 0) {
				layout.getChildAt(0).findViewById(itemId)
						.setBackgroundResource(selectedBg);
			}
		}
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int currentIndex = 0;
			int previousIndex = 0;

			@Override
			public void onPageSelected(int position) {
				int pagerSize = adverts == null ? 0 : adverts.size();

				if (pagerSize == 0) {
					return;
				}
				// The modulo folds any pager position onto a dot index. With 3 adverts, position 7
				// selects dot 1 and clears the dot selected before it.
				currentIndex = position % pagerSize;
				layout.getChildAt(previousIndex).findViewById(itemId)
						.setBackgroundResource(unselectedBg);
				layout.getChildAt(currentIndex).findViewById(itemId)
						.setBackgroundResource(selectedBg);
				previousIndex = currentIndex;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}

}
