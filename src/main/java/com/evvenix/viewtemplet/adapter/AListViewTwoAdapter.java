/*
 * Binds a list of items to rows that show only the item's name. It keeps the caller's list as
 * given and uses position as the id.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AListViewTwoBean;

import java.util.List;

public class AListViewTwoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<AListViewTwoBean.AListViewTwoItemBean> items;
    private Context context;

    /**
     * The list is stored as given, so the caller owns it and any changes show on the next redraw.
     */
    public AListViewTwoAdapter(Context context, List items) {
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

    public AListViewTwoBean.AListViewTwoItemBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            // Inflating against the parent without attaching keeps the row layout's own XML
            // params.
            view = inflater.inflate(R.layout.vt_alistviewtwo_fragment_item, parent, false);
        }

        AListViewTwoBean.AListViewTwoItemBean bean = items.get(position);
        TextView name = (TextView) DisplayUtil.findView(view, R.id.name);
        name.setText(bean.getName());

        return view;
    }
}
