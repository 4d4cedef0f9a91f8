/*
 * Builds album detail rows in two forms. A null entry or a topic of type Banner gets a header
 * showing its title and an image loaded from its content URL; every other topic gets a detail row
 * with a media icon, author, publish time and up and comment counts. getView picks the form for
 * each position and inflates a fresh view for it on each call.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.module.sns.topic.bean.TopicBean;

import java.util.List;

public class AlbumDetail_Adapter08 extends BaseAdapter {

	private Activity activity;

	private List<TopicBean> topics;

	public AlbumDetail_Adapter08(Activity activity, List topics) {
		super();
		this.activity = activity;
		this.topics = topics;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicBean bean = topics.get(position);
		// A null entry still gets the header layout, which is why the lines below check the bean
		// again before reading it.
		if (bean == null || "Banner".equals(bean.getType())) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.hero_album_detail_header, null);
			if(bean!=null){
				TextView title = (TextView) convertView.findViewById(R.id.title);
				title.setText(bean.getTitle());
			}
			ImageView banner = (ImageView) convertView.findViewById(R.id.album_image);
			if(bean!=null&&!TextUtils.isEmpty(bean.getContent())){
				// The old bitmap is cleared before the content URL is loaded, so the view shows
				// nothing while the load runs.
				banner.setImageBitmap(null);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bean.getContent(), banner, AppConfig.plainOptions);
			}
		} else {
			convertView = LayoutInflater.from(activity).inflate(R.layout.hero_album_detail_item, null);
			ImageView albumType = (ImageView) convertView.findViewById(R.id.album_type);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView userName = (TextView) convertView.findViewById(R.id.user_name);
			TextView time = (TextView) convertView.findViewById(R.id.create_time);
			TextView upCount = (TextView) convertView.findViewById(R.id.topic_up_count);
			TextView commentCount = (TextView) convertView.findViewById(R.id.topic_comment_count);
			convertView.findViewById(R.id.root_view);
			if (bean.getTitle() != null) {
				title.setText(bean.getTitle());
			}
			albumType.setVisibility(View.VISIBLE);
			// Video takes precedence over images. Any has_video other than "0", null included,
			// shows the video icon. Only when has_video is "0" does a non-"0" image_count show the
			// image icon, and when both are "0" the icon is hidden.
			if (!"0".equals(bean.getHas_video())) {
				albumType.setImageResource(R.drawable.game_album_video_icon);
			} else {
				if (!bean.getImage_count().equals("0")) {
					albumType.setImageResource(R.drawable.game_album_image_icon);
				} else {
					albumType.setVisibility(View.GONE);
				}
			}
			userName.setText(bean.getUser_name());
			// The publish time is shown as text produced by TimeUtils.formatTime, not as the raw
			// value.
			time.setText(TimeUtils.formatTime(bean.getPublish_time()));
			upCount.setText(bean.getGood_count());
			commentCount.setText(bean.getComment_count());
		}
		return convertView;
	}
}
