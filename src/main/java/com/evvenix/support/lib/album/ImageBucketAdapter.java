package com.evvenix.support.lib.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.hots.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of picture folders: the newest picture, the folder's name and how many pictures it holds.
 */
public class ImageBucketAdapter extends AbstractAppListAdapter<ImageBucket> {

	public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
		super(context, buckets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.album_bucket_item, parent, false);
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
