/*
 * Feeds a grid of templet items shown as plain text cells, where the selected item gets its own
 * text color and background drawable. setItems replaces the contents and selectItem moves the
 * selection by id; both call notifyDataSetChanged so the grid rebinds, and getView reads each
 * item's selected flag to pick the styling.
 */
package com.evvenix.module.user.templet.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.model.TempletCatalog.TempletItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TempletItem> items;
    private Context context;

    private int selectedColor;
    private int normalColor;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SimpleGridAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(c);
        items = new ArrayList<TempletItem>();

        // The normal and selected text colors are read from theme attributes, with a color
        // resource used when the theme lacks one.
        TypedArray ta = context.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        normalColor = ta.getColor(R.styleable.EvvenixTheme_t_3, context.getResources().getColor(R.color.t_3));
        selectedColor = ta.getColor(R.styleable.EvvenixTheme_t_4, context.getResources().getColor(R.color.t_4));
        ta.recycle();

    }

    public void setItems(List<TempletItem> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);

            notifyDataSetChanged();
        }
    }

    /**
     * Selects each item sharing the given item's id and deselects the rest; a null argument is
     * ignored.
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
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.templet_simple_grid_item, parent, false);
        }
        try {
            // The inflated layout's root is used directly as the TextView; if the cast or binding
            // throws, the catch returns an empty View instead.
            TextView text = (TextView) view;
            final TempletItem item = getItemAt(position);
            text.setText(item.getName());
            // Color and background are set in both branches so a recycled cell does not keep a
            // previous item's selected look.
            if (item.isSelected()) {
                text.setTextColor(selectedColor);
                text.setBackgroundResource(R.drawable.vt_agridfour_item_p);
            } else {
                text.setTextColor(normalColor);
                text.setBackgroundResource(R.drawable.vt_agridviewfour_item_bg);
            }
        } catch (Exception e) {
            view = new View(context);
        }

        return view;
    }

}
