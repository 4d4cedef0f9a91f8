package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.record.ReadRecordStore;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.module.sns.topic.bean.TopicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Topic list adapter with cover, video flag, sticky status, counts and read or unread title
 * colouring.
 */
public class AlbumDetail_Adapter07 extends BaseAdapter {

	private Activity activity;

	private List<TopicBean> topics;
	/**
	 * Holds only ids known to be read; a title counts as read when its id is present as a key.
	 */
	private HashMap<String, Boolean> readStates;
	private int readTitleColor;
	private int unreadTitleColor;

	public AlbumDetail_Adapter07(Activity activity, List _topics) {
		super();
		this.activity = activity;
		this.topics = _topics;
		readStates = new HashMap<String, Boolean>();
		// Title colours come from the activity theme; the second argument of getColor is the
		// fallback if the attribute is not set.
		TypedArray tpa = activity.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
		readTitleColor = tpa.getColor(R.styleable.EvvenixTheme_t_1, R.color.t_1);
		unreadTitleColor = tpa.getColor(R.styleable.EvvenixTheme_t_3, R.color.t_3);
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getBean(position);
	}

	public TopicBean getBean(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Merges stored read states for every topic id in the given list into the in-memory map.
	 */
	private void loadReadStates(List<TopicBean> topics) {
		List<String> list = new ArrayList<String>();
		for (TopicBean bean : topics) {
			list.add(bean.getId());
		}
		readStates.putAll(ReadRecordStore.getReadStates(activity, list));
	}

	/**
	 * Persists the read mark and updates the map at once, so the title colour changes on the next
	 * bind without a new query.
	 */
	public void markRead(String _id) {
		ReadRecordStore.saveRead(activity, _id);
		readStates.put(_id, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Sub-views are looked up once per inflated row and cached in the tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.recommend_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.cover);
			viewHolder.videoFlag = (ImageView) convertView.findViewById(R.id.videoFlag);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
			viewHolder.upCountView = (TextView) convertView.findViewById(R.id.up_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TopicBean item = topics.get(position);
		bindItem(viewHolder, item);
		return convertView;
	}

	private void bindItem(ViewHolder holder, TopicBean item) {
		// With no cover, the video flag is hidden too, since it sits on the cover.
		if (TextUtils.isEmpty(item.getRecommendCover())) {
			holder.coverImage.setVisibility(View.GONE);
			holder.videoFlag.setVisibility(View.GONE);
		} else {
			if (item.getVideos() != null && !item.getVideos().isEmpty()) {
				holder.videoFlag.setVisibility(View.VISIBLE);
			} else {
				holder.videoFlag.setVisibility(View.GONE);
			}
			holder.coverImage.setVisibility(View.VISIBLE);
			// Clears the previous image so a recycled row does not show another topic's cover
			// while loading.
			holder.coverImage.setImageBitmap(null);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(item.getRecommendCover(), holder.coverImage, AppConfig.getRoundedOptions(activity));
		}
		String status = item.getSticky_type();
		// Any sticky type other than "0", including null, shows the status label.
		if (!"0".equals(status)) {
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			holder.statusView.setVisibility(View.GONE);
		}
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());
		holder.timeView.setText(TimeUtils.formatTime(item.getPublish_time()));
		if (!readStates.containsKey(item.getId())) {
			holder.titleView.setTextColor(unreadTitleColor);
		} else {
			holder.titleView.setTextColor(readTitleColor);
		}
		
		// Both counts default to 0. If the good count fails to parse, the comment count is never
		// parsed either, so both labels are hidden.
		int upCount=0;
		int commentCount=0;
		try{
			upCount=Integer.valueOf(item.getGood_count());
			commentCount=Integer.valueOf(item.getComment_count());
		}catch(Exception e){
			e.printStackTrace();
		}
		// The label shows the raw string, which is shown only when it parses to a positive value.
		if (upCount > 0) {
			holder.upCountView.setVisibility(View.VISIBLE);
			holder.upCountView.setText("赞 " + item.getGood_count());
		} else {
			holder.upCountView.setVisibility(View.GONE);
		}
		if (commentCount > 0) {
			holder.commentCountView.setVisibility(View.VISIBLE);
			holder.commentCountView.setText("评论 " + item.getComment_count());
		} else {
			holder.commentCountView.setVisibility(View.GONE);
		}
	}

	static class ViewHolder {
		ImageView coverImage;
		ImageView videoFlag;
		TextView statusView;// 置顶等
		TextView titleView;
		TextView contentView;
		TextView timeView;
		TextView commentCountView;
		TextView upCountView;
	}

}
