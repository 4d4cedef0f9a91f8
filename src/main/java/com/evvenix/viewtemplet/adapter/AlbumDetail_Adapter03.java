/*
 * Binds topic beans to grid cells that show a title and a square cover with a theme-colored
 * border. Covers load asynchronously through ImageLoader with AppConfig.plainOptionsB. A missing
 * cover cancels any pending load and clears the image. Each bind recomputes the square size so
 * four cells, with 25dp gaps, fill the screen width. An Activity is needed because the border
 * color is read from its theme.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumDetail_Adapter03 extends BaseAdapter {

    private Activity activity;
    private List<TopicBean> topics;

    public AlbumDetail_Adapter03(Activity activity, List topics) {
        this.activity = activity;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // A null topic list counts as empty, so the list view requests no rows.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    public TopicBean getTopic(int position) {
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
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.g1_adapter_three_item_view, null);
        }

        TopicBean bean = topics.get(position);

        TextView title = (TextView) DisplayUtil.findView(view, R.id.title);
        BorderImageView img = (BorderImageView) DisplayUtil.findView(view, R.id.img);

        // The border color is read from the b_2 attribute of the activity's theme.
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{R.attr.b_2});
        int statusBar = typedArray.getColor(0, R.attr.b_2);
        img.setBorderColor(statusBar);
        // The border width is 2dp, converted to pixels for this device's density.
        img.setBorderWidth(DisplayUtil.dip2px(activity, 2.0F));
        // The TypedArray is recycled only after its color has been read.
        typedArray.recycle();

        // Cancelling in the else branch stops a late download from filling a recycled cell that
        // has no cover.
        if (bean != null && !TextUtils.isEmpty(bean.getRecommendCover())) {
            ImageLoader.getInstance().displayImage(bean.getRecommendCover(), img, AppConfig.plainOptionsB);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(img);
            img.setImageDrawable(null);
        }
        if (bean != null) {
            title.setText(bean.getTitle());
        }

        // Square thumbnails, four per row
        int itemWidth = (int) ((DisplayUtil.getScreenWidth(activity) - 25 * 3 * BitmapUtil.getDensity(activity)) / 4);
        // The image's existing layout params are changed in place and then set again to apply the
        // new size.
        android.view.ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = itemWidth;
        params.width = itemWidth;
        img.setLayoutParams(params);

        return view;
    }

}
