/*
 * Binds topic beans to list rows: cover image, video flag, sticky status, title, text, publish
 * time, and like and comment counts. Titles of read topics are drawn in a different theme colour.
 * Read state lives in readTopicIds, which is filled from ReadRecordStore for each list passed to
 * setData or appendData. markAsRead updates it and also saves the id to the store. When the list
 * is empty and showEmptyView is set, getCount reports one row and getView fills that row with an
 * inflated empty-state view.
 */
package com.evvenix.hots.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.hots.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.record.ReadRecordStore;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.ui.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameTopicAdapter extends AbstractAppListAdapter<TopicBean> {
	private boolean showEmptyView = false;
	/**
	 * bindTopic tests only whether a key is present, so any id put here is drawn as read. Entries
	 * are never removed, so ids from replaced lists stay.
	 */
	private HashMap<String, Boolean> readTopicIds = new HashMap<String, Boolean>();

	public GameTopicAdapter(Context context) {
		super(context, new ArrayList<TopicBean>());
	}

	/**
	 * Keeps the caller's list itself, so a later appendData adds to that same list. A null list is
	 * ignored and the current rows stay.
	 */
	public void setData(List<TopicBean> topics) {
		if (topics != null) {
			bean = topics;
			loadReadState(topics);
			notifyDataSetChanged();
		}
	}

	public void appendData(List<TopicBean> topics) {
		if (topics != null) {
			bean.addAll(topics);
			loadReadState(topics);
			notifyDataSetChanged();
		}
	}

	private void loadReadState(List<TopicBean> topics) {
		List<String> topicIds = new ArrayList<String>();
		for(TopicBean bean : topics){
			topicIds.add(bean.getId());
		}
		readTopicIds.putAll(ReadRecordStore.getReadStates(mContext,topicIds));
	}
	public void markAsRead(String topicId){
		ReadRecordStore.saveRead(mContext, topicId);
		readTopicIds.put(topicId, true);
	}

	public void setShowEmptyView(boolean showEmptyView) {
		this.showEmptyView = showEmptyView;
	}

	/**
	 * An icon of -1 leaves the image view as the layout defines it; any other value is shown as a
	 * drawable resource.
	 */
	protected View createEmptyView(int icon, String string) {
		View emptyView = mInflater.inflate(R.layout.global_empty_view, null);
		TypedArray a = mContext.obtainStyledAttributes(null,
				R.styleable.EvvenixTheme);
		// Index 25 is a position in the EvvenixTheme attribute array. The second argument is a
		// fallback colour value, not a colour resource lookup.
		int nb3 = a.getColor(25, R.color.b_3);
		a.recycle();
		emptyView.setBackgroundColor(nb3);
		emptyView.setClickable(false);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyText.setText(string);
		if (icon != -1) {
			emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
			ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
			emptyImage.setImageResource(icon);
		}
		return emptyView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getList().size() == 0) {
			convertView = createEmptyView(R.drawable.empty_icon__4, mContext.getString(R.string.play_empty));
		} else {
			TopicViewHolder holder = null;
			// The tag test keeps the untagged empty-state view from being reused as a topic row;
			// in that case a fresh item is inflated instead.
			if (convertView != null && convertView.getTag() != null) {
				holder = (TopicViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.recommend_listview_item, parent, false);
				holder = new TopicViewHolder();
				holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
				holder.videoFlagView = (ImageView) convertView.findViewById(R.id.videoFlag);
				holder.statusView = (TextView) convertView.findViewById(R.id.status);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
				holder.upCountView = (TextView) convertView.findViewById(R.id.up_count);

				convertView.setTag(holder);
			}
			bindTopic(holder, getList().get(position));
		}
		return convertView;
	}

	private void bindTopic(TopicViewHolder holder, TopicBean bean) {
		// Media type "2" marks a video. When there is no cover URL the flag is hidden as well,
		// whatever the media type.
		if (bean.getMedia_type().equals("2")) {
			holder.videoFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.videoFlagView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(bean.getCover_image_url())) {
			holder.coverView.setVisibility(View.GONE);
			holder.videoFlagView.setVisibility(View.GONE);
		} else {
			holder.coverView.setVisibility(View.VISIBLE);
			// Clears the image left from a recycled row so it does not show while the new cover
			// loads.
			holder.coverView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(bean.getCover_image_url(), holder.coverView,
					AppConfig.getRoundedOptions(mContext),
					new ImageDisplayOptions());
		}
		if ("1".equals(bean.getSticky_type())) {
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			holder.statusView.setVisibility(View.GONE);
		}

		holder.titleView.setText(bean.getTitle());
		holder.contentView.setText(bean.getContent());
		holder.timeView.setText(TimeUtils.formatTime(bean.getPublish_time()));
		int nb1,nt3;
		TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
		// Read topics take theme attribute index 0 and unread ones index 2.
		if(readTopicIds.containsKey(bean.getId())){
			nb1 = a.getColor(0, R.color.t_1);
			holder.titleView.setTextColor(nb1);
		}else{
			nt3 = a.getColor(2, R.color.t_3);
			holder.titleView.setTextColor(nt3);
		}
		a.recycle();
		int goodCount = 0;
		int commentCount = 0;
		// Both counts are parsed in one try, so if the like count is not a number the comment
		// count also stays 0. For example, "x" and "5" hide both labels.
		try {
			goodCount = Integer.valueOf(bean.getGood_count());
			commentCount = Integer.valueOf(bean.getComment_count());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The label shows the raw string, so "12" gives "赞 12"; a zero or negative count hides the
		// label.
		if (goodCount > 0) {
			holder.upCountView.setVisibility(View.VISIBLE);
			holder.upCountView.setText("赞 " + bean.getGood_count());
		} else {
			holder.upCountView.setVisibility(View.GONE);
		}
		if (commentCount > 0) {
			holder.commentCountView.setVisibility(View.VISIBLE);
			holder.commentCountView.setText("评论 " + bean.getComment_count());
		} else {
			holder.commentCountView.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		// Example: an empty list gives 0 rows, and nothing is drawn, when showEmptyView is false;
		// it gives 1 row when showEmptyView is true.
		int listSize = getList().size();
		if (listSize == 0 && this.showEmptyView) {
			listSize = 1;
		}

		return listSize;
	}

	static class TopicViewHolder {
		ImageView coverView;
		ImageView videoFlagView;
		TextView statusView;
		TextView titleView;
		TextView contentView;
		TextView commentCountView;
		TextView upCountView;
		TextView timeView;
	}
}
