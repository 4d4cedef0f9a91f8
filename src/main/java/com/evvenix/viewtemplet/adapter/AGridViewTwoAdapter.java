/*
 * Binds master beans to grid cells, each with an icon, a name and an optional new-item marker.
 * Every cell container gets one shared height, computed once in the constructor from
 * ViewTempletRegistry.getWidth(context, 3). Views are recycled through a ViewHolder kept in the
 * view's tag. An entry with an empty name is drawn as a blank cell, with its icon, name and marker
 * hidden.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.viewtemplet.ViewTempletRegistry;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean;

import java.util.ArrayList;

public class AGridViewTwoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<AGridViewTwoBean.AGridViewTwoMasterBean> masters;
    /**
     * Built once and shared by all cells: full width, with the value from getWidth as the height.
     */
    private LinearLayout.LayoutParams layoutParams;

    public AGridViewTwoAdapter(Context context, ArrayList<AGridViewTwoBean.AGridViewTwoMasterBean> masters) {
        this.masters = masters;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // A width of 1080 gives cells 360 high.
        int width = ViewTempletRegistry.getWidth(context, 3);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
    }

    @Override
    public int getCount() {
        return masters.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position past the end, instead of throwing.
        return masters != null && position < masters.size() ? masters.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first inflation the child views are looked up once and cached in the tag; recycled
        // views reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching keeps the root's XML layout params.
            convertView = inflater.inflate(R.layout.more_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.newTips = convertView.findViewById(R.id.new_tips);
            holder.container = convertView.findViewById(R.id.container);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            holder.rightDivider = convertView.findViewById(R.id.right_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (masters != null && position < masters.size()) {
            AGridViewTwoBean.AGridViewTwoMasterBean master = masters.get(position);
            // The icon, name and marker are hidden here and all made visible again in the other
            // branch, so a recycled cell never carries over the previous row's visibility.
            if (TextUtils.isEmpty(master.getName())) {
                holder.icon.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                holder.newTips.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);

                // The marker is shown only when isNew is exactly "1"; any other value hides it.
                if (master.getIsNew().equals("1")) {
                    holder.newTips.setVisibility(View.VISIBLE);
                } else {
                    holder.newTips.setVisibility(View.GONE);
                }
                holder.name.setText(master.getName());
                // The icon is loaded through FileSizeUtils with the "guide/pic/" argument, not
                // through ImageLoader as in the other adapters.
                FileSizeUtils.loadImage(context, master.getIcon(), holder.icon, "guide/pic/");
            }
        }
        // Applied on every bind, including for entries that were skipped above, so each container
        // gets the shared height.
        holder.container.setLayoutParams(layoutParams);
        return convertView;
    }

    private static class ViewHolder {
        public TextView name;
        public ImageView icon;
        public View newTips;
        public View container;
        public View bottomDivider;
        public View rightDivider;
    }
}
