/*
 * Binds VideoListBean rows into the chosen layout, reusing convertView when one is given. The
 * cover is loaded asynchronously by the shared image loader with the app's video options. The
 * title goes through bindTitle, which subclasses can override. The time is set only when the
 * layout has a video_time view, so the same code serves the list and grid layouts.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of a video list: cover, title and publish time.
 */
public class VideoListFragmentAdapter extends AbstractAppListAdapter<VideoListBean> {

    /**
     * Inflated for each new row; fixed for the adapter's lifetime.
     */
    private final int layoutId;

    public VideoListFragmentAdapter(Context context, List<VideoListBean> videos) {
        this(context, videos, R.layout.video_list_item);
    }

    /** A layout with a cover, a title and, where it has one, a time. */
    protected VideoListFragmentAdapter(Context context, List<VideoListBean> videos, int layoutId) {
        super(context, videos);
        this.layoutId = layoutId;
    }

    /** The list shown from now on. */
    public void setDataList(List<VideoListBean> videos) {
        // Assigns the inherited bean field; no change notification is sent here, so the view
        // updates only once the caller notifies.
        bean = videos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent for its layout params but not attached, since the
            // AdapterView adds the returned view itself.
            convertView = mInflater.inflate(layoutId, parent, false);
        }
        VideoListBean video = getItem(position);
        ImageLoader.getInstance().displayImage(video.getRecommendCover(),
                (ImageView) convertView.findViewById(R.id.video_cover), AppConfig.videoOptions);
        bindTitle((TextView) convertView.findViewById(R.id.video_title), video);
        TextView time = (TextView) convertView.findViewById(R.id.video_time);
        // findViewById gives null when the layout has no video_time view, and the time is then
        // skipped.
        if (time != null) {
            time.setText(TimeUtils.formatTime(video.getPublish_time()));
        }
        return convertView;
    }

    protected void bindTitle(TextView title, VideoListBean video) {
        title.setText(video.getTitle());
    }
}
