/*
 * Feeds a list of templet catalog entries where the selected row shows a checkmark and a highlight
 * text color, and the others hide the checkmark. Items come in through setItems, are emptied by
 * clear, and have their selected flags rewritten by selectItem, each followed by
 * notifyDataSetChanged so visible rows rebind. getView inflates a row once, caches its name and
 * checkmark views in a ViewHolder tag, and delegates to bind.
 */
package com.evvenix.module.user.templet.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.model.TempletCatalog.TempletItem;

import java.util.ArrayList;
import java.util.List;

public class StageTwoAdapter extends BaseAdapter {
    private List<TempletItem> items;
    private Context context;
    private LayoutInflater inflater;
    private int selectedColor;
    private int normalColor;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public StageTwoAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(c);
        items = new ArrayList<TempletItem>();

        // Selected and normal text colors come from theme attributes, each with a same-named color
        // resource as fallback.
        TypedArray ta = context.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        selectedColor = ta.getColor(R.styleable.EvvenixTheme_t_7, context.getResources().getColor(R.color.t_7));
        normalColor = ta.getColor(R.styleable.EvvenixTheme_t_1, context.getResources().getColor(R.color.t_1));
        ta.recycle();
    }

    public void setItems(List<TempletItem> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);

            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Every item whose id equals the argument's id is set selected and the rest cleared; two null
     * ids count as equal, and a null argument does nothing.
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

    /**
     * Throws IndexOutOfBoundsException when pos is outside 0 to getCount() - 1.
     */
    public TempletItem getItemAt(int pos) {
        return items != null ? items.get(pos) : null;
    }

    /**
     * Ids are just positions, so they change whenever setItems reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_cata_menu_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.checkMark = (ImageView) view.findViewById(R.id.chosen);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        bind(getItemAt(position), holder);
        return view;
    }

    private void bind(TempletItem item, ViewHolder holder) {
        if (item != null) {
            holder.name.setText(item.getName());
            // Checkmark visibility and color are both set in each branch, since a recycled row
            // still shows the state of the item it last displayed.
            if (item.isSelected()) {
                holder.checkMark.setVisibility(View.VISIBLE);
                holder.name.setTextColor(selectedColor);
            } else {
                holder.checkMark.setVisibility(View.GONE);
                holder.name.setTextColor(normalColor);
            }
        }
    }

    static class ViewHolder {
        TextView name;
        ImageView checkMark;
    }
}
