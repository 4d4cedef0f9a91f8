package com.evvenix.support.lib.album;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvenix.AppConfig;
import com.evvenix.hots.R;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of pictures to pick from; the picked paths are kept in the chosen list that the screen
 * shares. A tap picks or unpicks a picture and tells the handler: what 1 with the size of the chosen
 * list in arg1, what 0 when the most (max) are already picked, what 2 for the camera cell, which comes
 * first when withCamera is set.
 */
public class ImageGridAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<ImageItem> images;
	private final Handler handler;
	private final ArrayList<String> chosen;
	private final int max;
	private final boolean withCamera;

	public ImageGridAdapter(Activity activity, List<ImageItem> images, Handler handler, ArrayList<String> chosen, int max,
			boolean withCamera) {
		this.inflater = LayoutInflater.from(activity);
		this.images = images;
		this.handler = handler;
		this.chosen = chosen;
		this.max = max;
		this.withCamera = withCamera;
	}

	@Override
	public int getCount() {
		return images.size() + (withCamera ? 1 : 0);
	}

	@Override
	public ImageItem getItem(int position) {
		return withCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The number of pictures picked, leaving out the "more" cell of the tool bar. */
	private int chosenCount() {
		int count = 0;
		for (String path : chosen) {
			if (!ToolBarLayout.MORE_SIGN.equals(path)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_grid_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		View check = convertView.findViewById(R.id.check);
		final ImageItem item = getItem(position);
		if (item == null) {
			image.setImageResource(R.drawable.album_camera);
			check.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(2);
				}
			});
			return convertView;
		}
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, image, AppConfig.plainOptions);
		check.setVisibility(View.VISIBLE);
		check.setSelected(chosen.contains(item.imagePath));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chosen.contains(item.imagePath)) {
					chosen.remove(item.imagePath);
				} else if (chosenCount() >= max) {
					handler.sendEmptyMessage(0);
					return;
				} else {
					chosen.add(item.imagePath);
				}
				notifyDataSetChanged();
				handler.sendMessage(Message.obtain(handler, 1, chosen.size(), 0));
			}
		});
		return convertView;
	}
}
