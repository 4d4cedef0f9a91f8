/*
 * Feeds a grid of templet items, each a square rounded icon loaded from its URL with the name
 * beneath, and marks the selected one with a themed border and text color. Callers pass a list to
 * setItems, then call selectItem to move the selection; both refresh through notifyDataSetChanged.
 * The selected flag lives on the TempletItem objects, and getView reads it on every bind.
 */
package com.evvenix.module.user.templet.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.model.TempletCatalog.TempletItem;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.lib.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TempletItem> items;
    private Activity activity;
    /**
     * Side length in pixels of each square icon, fixed once in the constructor from the screen
     * width; for a 1080px screen at density 3, 12dp is 36px, so (1080 - 36 * 6) / 5 = 864 / 5 =
     * 172 after integer division.
     */
    private int itemWidth;

    private int selectedColor;
    private int normalColor;
    private int borderColor;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ImageGridAdapter(Activity act) {
        activity = act;
        inflater = LayoutInflater.from(activity);
        items = new ArrayList<TempletItem>();

        TypedArray ta = activity.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        selectedColor = ta.getColor(R.styleable.EvvenixTheme_t_7, activity.getResources().getColor(R.color.t_1));
        normalColor = ta.getColor(R.styleable.EvvenixTheme_t_1, activity.getResources().getColor(R.color.t_7));
        borderColor = ta.getColor(R.styleable.EvvenixTheme_l_4, activity.getResources().getColor(R.color.l_4));
        ta.recycle();

        // five columns with six 12dp gaps
        itemWidth = (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 12.0F) * 6) / 5;
    }

    /**
     * A null list is ignored; otherwise the contents are replaced with the list's item references,
     * so selection changes touch the caller's objects.
     */
    public void setItems(List<TempletItem> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);

            notifyDataSetChanged();
        }
    }

    /**
     * Selects every item sharing the given item's id, clearing all others; TextUtils.equals treats
     * two null ids as equal. A null argument does nothing.
     */
    public void selectItem(TempletItem item) {
        if (item != null) {
            for (TempletItem titem : items) {
                if (TextUtils.equals(titem.getId(), item.getId())) {
                    titem.setSelected(true);
                    continue;
                }
                titem.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public TempletItem getItemAt(int pos) {
        return items != null ? items.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.templet_image_grid_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.icon = (RoundedImageView) view.findViewById(R.id.icon);
            holder.icon.getLayoutParams().width = itemWidth;
            holder.icon.getLayoutParams().height = itemWidth;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final TempletItem item = getItemAt(position);
            ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.icon, AppConfig.plainOptionsB);
            holder.name.setText(item.getName());
            // Both branches set all styling since recycled cells keep the last item's look; the
            // selected border is 1dp converted to pixels, the normal one the raw value 1.
            if (item.isSelected()) {
                holder.icon.setBorderColor(selectedColor);
                holder.icon.setBorderWidth((float) DisplayUtil.dip2px(activity, 1.0F));
                holder.name.setTextColor(selectedColor);
            } else {
                holder.icon.setBorderColor(borderColor);
                holder.icon.setBorderWidth(1.0F);
                holder.name.setTextColor(normalColor);
            }
        } catch (Exception e) {
            // If binding throws, an empty View replaces the cell and the row shows blank.
            view = new View(activity);
        }

        return view;
    }

    static class ViewHolder {
        RoundedImageView icon;
        TextView name;
    }
}
