/*
 * Binds rows that each hold a name and a nested GridView of cells. Each row builds a fresh inner
 * GridAdapter over its own cell list. A click in the nested grid is passed to the outer
 * ItemClickListener as a pair: the row position, then the cell position. The listener is read at
 * click time, so one set after binding still receives clicks.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AListViewFourBean;

import java.util.List;

public class AListViewFourAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<AListViewFourBean.AListViewFourItemBean> items;
    private Context context;
    /**
     * Optional; when null, cell clicks are ignored.
     */
    private ItemClickListener listener;

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public AListViewFourAdapter(Context context, List items) {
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

    public AListViewFourBean.AListViewFourItemBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            // Inflated against the parent without attaching, so the row keeps its XML layout
            // params.
            view = inflater.inflate(R.layout.vt_alistviewfour_fragment_item, parent, false);
        }

        AListViewFourBean.AListViewFourItemBean bean = items.get(position);
        TextView name = (TextView) DisplayUtil.findView(view, R.id.name);
        name.setText(bean.getName());

        GridView gridview = (GridView) DisplayUtil.findView(view, R.id.gridview);
        // With empty or missing grid data the nested grid is cleared of any adapter and listener a
        // recycled row last set.
        if (bean.getGridData() != null && bean.getGridData().size() > 0) {
            // A new inner adapter is made on every bind, so a recycled row always shows the
            // current row's cells.
            gridview.setAdapter(new GridAdapter(context, bean.getGridData()));

            // The outer position is captured through the final parameter and the inner one comes
            // from the click. For example, tapping the third cell of row 1 calls onCellClick(1,
            // 2).
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {

                    if (listener != null) {
                        listener.onCellClick(position, position1);
                    }

                }
            });
        } else {
            gridview.setAdapter(null);
            gridview.setOnItemClickListener(null);
        }
        return view;
    }

    /**
     * Receives the row position first and the cell position within that row's grid second.
     */
    public static interface ItemClickListener {
        public void onCellClick(int parentPositon, int position);
    }


    /**
     * Non-static inner class, so each instance refers to the enclosing adapter; it only lists cell
     * names.
     */
    private class GridAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<AListViewFourBean.AListViewFourCellBean> cells;

        private Context context;

        public GridAdapter(Context context, List cells) {
            this.context = context;

            this.cells = cells;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return getCellBean(position);
        }

        public AListViewFourBean.AListViewFourCellBean getCellBean(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Recycles the inner grid's cell views, inflating against that grid without
                // attaching.
                view = inflater.inflate(R.layout.vt_alistviewfour_fragment_cell, parent, false);
            }

            AListViewFourBean.AListViewFourCellBean bean = cells.get(position);

            TextView name = (TextView) DisplayUtil.findView(view, R.id.name);
            // Each cell shows only the bean's expand name.
            name.setText(bean.getExpand_name());

            return view;
        }
    }
}
