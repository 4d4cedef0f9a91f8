/*
 * Feeds a list of templet catalog entries, one row per item with its name, where the selection is
 * shown only by text color. The checkmark view in the row layout is hidden on every bind.
 * setItems, clear and selectItem each change the item state and then call notifyDataSetChanged;
 * getView reuses rows through a ViewHolder stored in the view's tag and hands the binding to bind.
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

public class StageOneAdapter extends BaseAdapter {
    private List<TempletItem> items;
    private Context context;
    private LayoutInflater inflater;
    private int selectedColor;
    private int normalColor;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public StageOneAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(c);
        items = new ArrayList<TempletItem>();

        TypedArray ta = context.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        selectedColor = ta.getColor(R.styleable.EvvenixTheme_t_7, context.getResources().getColor(R.color.t_1));
        normalColor = ta.getColor(R.styleable.EvvenixTheme_t_1, context.getResources().getColor(R.color.t_7));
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
     * Empties the list and refreshes; setItems with an empty list does the same, while
     * setItems(null) leaves the items unchanged.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The match is by id with TextUtils.equals, so every item with that id becomes selected and
     * all others are cleared; a null argument changes nothing.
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
        // A recycled row must come from this adapter, since its tag is cast back to ViewHolder.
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
        // A null entry in the list leaves the row's previous contents in place.
        if (item != null) {
            holder.name.setText(item.getName());
            holder.checkMark.setVisibility(View.GONE);
            // Text color is set in both branches because a recycled row would otherwise keep the
            // previous item's color.
            if (item.isSelected()) {
                holder.name.setTextColor(selectedColor);
            }else{
                holder.name.setTextColor(normalColor);
            }
        }
    }

    static class ViewHolder {
        TextView name;
        ImageView checkMark;
    }
}
