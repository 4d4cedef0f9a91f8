/*
 * Binds a list of picture-and-name beans to grid cells for the third grid template. Each cell
 * shows a name and one image loaded asynchronously through ImageLoader with
 * AppConfig.plainOptionsC. Before each load, the image is reset to a placeholder background with
 * no bitmap. Position doubles as the item id.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AGridViewThreeListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Holds the caller's list as given, typed with the item bean of the first grid template.
     */
    private final List<AGridViewOneBean.AGridViewOneListItemBean> items;
    private Context context;

    public AGridViewThreeListAdapter(Context context, List items) {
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

    public AGridViewOneBean.AGridViewOneListItemBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            // A null parent means the root's XML layout params are not applied, so the parent
            // view's defaults size the cell.
            view = inflater.inflate(R.layout.vt_agridviewthree_item, null);
        }

        AGridViewOneBean.AGridViewOneListItemBean bean = items.get(position);

        TextView name = (TextView) DisplayUtil.findView(view, R.id.name);
        ImageView img = (ImageView) DisplayUtil.findView(view, R.id.img);

        // Setting the placeholder background and clearing the bitmap stops a recycled cell from
        // showing the previous row's picture while the new one loads.
        img.setBackgroundResource(R.drawable.mid_global_game_default_failed);
        img.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(bean.getPic(), img, AppConfig.plainOptionsC);

        name.setText(bean.getName());

        return view;
    }
}
