/*
 * Shows the heroes from HeroDataHelper in a grid of cells with a picture and a name; tapping a
 * cell opens HeroDetailActivity with that hero's id. The grid gets its adapter and click handler
 * only when the list holds at least one hero, so HeroAdapter reads heroes without a null check.
 * Resume and pause are reported to AnalyticsHelper.
 */
package com.evvenix.hots.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.HeroDataHelper;
import com.evvenix.base.ImageLoader;
import com.evvenix.base.ImageLoader.ImageLoadCallback;
import com.evvenix.hots.R;
import com.evvenix.hots.activity.HeroDetailActivity;
import com.evvenix.model.HeroModel.HeroMasterModel;

import java.util.List;

public class HeroFragment extends BaseFragment{
	private GridView heroGrid;
	private List<HeroMasterModel> heroes;
	private ImageLoader imageLoader=new ImageLoader();
	private ImageLoadCallback imageCallback=new DefaultImageCallback();
	private static String heroPicPath="hero/pic/heros/";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hero, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView cattype=(TextView) rootView.findViewById(R.id.cattype);
		cattype.setText("英雄列表");
		
		heroGrid= (GridView) rootView.findViewById(R.id.hero_grid);
		heroes=HeroDataHelper.getHeroes();
		// With a null or empty list, the grid is left without an adapter or listener and shows
		// nothing.
		if(heroes!=null && heroes.size()>0){
			HeroAdapter adapter=new HeroAdapter();
			heroGrid.setAdapter(adapter);
			// Transparent selector, so a pressed cell shows no highlight colour.
			heroGrid.setSelector(new ColorDrawable(0));
			heroGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle=new Bundle();
					// The grid position indexes heroes directly, in the same order as the
					// adapter's getItem.
					bundle.putString("heroid", heroes.get(position).getId());
					ActivityNavigator.startActivity(activity, HeroDetailActivity.class, bundle);
				}
			});
		}
		
	}
	
	private class HeroAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return heroes.size();
		}

		@Override
		public Object getItem(int position) {
			return heroes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click handler uses the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;
			// Reuses a recycled cell when one is given, so every field shown below must be set
			// again.
			if(view==null){
				view=LayoutInflater.from(activity).inflate(R.layout.hero_grid_cell, null);
			}
			HeroMasterModel model=heroes.get(position);
			ImageView cellImage=(ImageView) view.findViewById(R.id.cell_img);
			TextView cellName=(TextView) view.findViewById(R.id.cell_name);
			// An exception while filling the cell is printed, and the cell is returned as it
			// stands.
			try{
			// Heroes without a picture get an empty image in place of the recycled cell's last one.
			if (model.getPic() != null && !model.getPic().equals("")) {
				String path = model.getPic();				
				imageLoader.display(cellImage, path, imageCallback);
			} else {
				cellImage.setImageDrawable(null);
			}
			cellName.setText(model.getEnname());
			}catch(Exception e){
				e.printStackTrace();
			}
			return view;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.onFragmentResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.onFragmentPause(this);
	}
}
