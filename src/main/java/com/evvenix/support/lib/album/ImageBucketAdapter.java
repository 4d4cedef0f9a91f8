package com.evvenix.support.lib.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.hots.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of picture folders: the newest picture, the folder's name and how many pictures it holds.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<ImageBucket> buckets;

	public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
		this.inflater = LayoutInflater.from(context);
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_bucket_item, parent, false);
		}
		ImageBucket bucket = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.imageList.size()));
		ImageView cover = (ImageView) convertView.findViewById(R.id.image);
		if (!bucket.imageList.isEmpty()) {
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath, cover, AppConfig.plainOptions);
		}
		return convertView;
	}
}
