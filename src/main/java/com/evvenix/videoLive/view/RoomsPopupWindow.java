/*
 * The constructor inflates the layout, binds its grid to an adapter over the stars list, and
 * starts the star-anchor request. On success the list is cleared and refilled in place and the
 * adapter notified, so the grid fills in even if the popup is already showing. The start and error
 * callbacks do nothing, so after a failure the grid stays empty.
 */
package com.evvenix.videoLive.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.RoomsPopuAdapter;
import com.evvenix.videoLive.bean.StarsListBean;
import com.evvenix.videoLive.bean.StarsListDetailBean;
import com.evvenix.videoLive.dao.LiveDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the star anchors (liveshow.getstaranchors) under the rooms screen's title. The list
 * is asked for when the popup is made and shows as soon as it arrives.
 */
public class RoomsPopupWindow extends PopupWindow {

	public interface RoomsPopupListener {
		void onFirstOptionSelected();

		void onSecondOptionSelected();
	}

	/**
	 * Final and shared with the adapter; only cleared and refilled, never replaced, so the adapter
	 * keeps seeing the current data.
	 */
	private final List<StarsListDetailBean> stars = new ArrayList<StarsListDetailBean>();
	private final RoomsPopuAdapter adapter;
	private RoomsPopupListener popupListener;

	public RoomsPopupWindow(Activity activity) {
		// Fills the parent's width and wraps the grid's height; the content is inflated with no
		// parent.
		super(LayoutInflater.from(activity).inflate(R.layout.rooms_popu, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adapter = new RoomsPopuAdapter(activity, stars);
		((GridView) getContentView().findViewById(R.id.rooms_popu_grid)).setAdapter(adapter);
		LiveDao liveDao = new LiveDao();
		liveDao.setListener(new ResponseListener() {
			@Override
			public void onStart(int requestCode) {
			}

			@Override
			public void onSuccess(int requestCode, BaseBean bean) {
				// Casts the reply to StarsListBean. A null bean or null data leaves the current
				// list untouched.
				if (bean != null && ((StarsListBean) bean).getData() != null) {
					stars.clear();
					stars.addAll(((StarsListBean) bean).getData());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(VolleyError error, int requestCode) {
			}
		});
		// Runs at construction, so the popup may be shown before any anchors arrive.
		liveDao.getStarAnchors(1, "RoomsPopupWindow", false);
	}

	public void setPopupListener(RoomsPopupListener listener) {
		this.popupListener = listener;
	}
}
