/*
 * Binds list rows that show a title and, when one is present, a picture taken from the item's
 * exinfo. Each bind first resets the image to a placeholder background with no bitmap. It then
 * loads the picture asynchronously through ImageLoader with AppConfig.plainOptionsC. Position is
 * used as the item id.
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
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AListViewOneAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<AListViewOneBean.AListViewOneItemBean> items;
    private Context context;

    public AListViewOneAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemBean(position);
    }

    public AListViewOneBean.AListViewOneItemBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            // With a null parent, the root's XML layout params are not applied.
            view = inflater.inflate(R.layout.vt_alistviewone_item, null);
        }

        AListViewOneBean.AListViewOneItemBean bean = items.get(position);

        TextView title = (TextView) DisplayUtil.findView(view, R.id.title);
        ImageView img = (ImageView) DisplayUtil.findView(view, R.id.img);
        // Resetting before the check means a row with no picture shows the placeholder instead of
        // a recycled row's image.
        img.setBackgroundResource(R.drawable.max_global_default_failed_ws);
        img.setImageBitmap(null);

        // The load runs only when exinfo exists and its picture URL is non-empty; otherwise the
        // placeholder stays.
        if (bean.getExinfo() != null && !TextUtils.isEmpty(bean.getExinfo().getPic())) {

            ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), img, AppConfig.plainOptionsC);
        }

        title.setText(bean.getName());

        return view;
    }
}
