/*
 * Binds topic beans to views that show a title and a cover image. A null topic list counts as
 * empty. A topic with no recommend cover has any pending image load cancelled and its image
 * cleared, so a recycled view cannot show another topic's cover. Covers load asynchronously
 * through ImageLoader with AppConfig.plainOptionsB.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumDetail_Adapter01 extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports zero, so the list view never asks getView for a row.
     */
    private List<TopicBean> topics;

    public AlbumDetail_Adapter01(Context context, List topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    public TopicBean getTopic(int position) {
        // Returns null for a null list; an out-of-range position still throws from List.get.
        return (topics == null ? null : topics.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // The inflater is looked up only when no recycled view is offered.
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.g1_adapter_one_item_view, null);
        }

        TopicBean bean = topics.get(position);

        TextView title = (TextView) DisplayUtil.findView(view, R.id.title);
        ImageView img = (ImageView) DisplayUtil.findView(view, R.id.img);

        // With no cover any pending load is cancelled and the image view is cleared.
        if (bean != null && !TextUtils.isEmpty(bean.getRecommendCover())) {
            ImageLoader.getInstance().displayImage(bean.getRecommendCover(), img, AppConfig.plainOptionsB);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(img);
            img.setImageDrawable(null);
        }
        // A null bean leaves the title as it was; the title is set only for a non-null topic.
        if (bean != null) {
            title.setText(bean.getTitle());
        }
        return view;
    }

}
