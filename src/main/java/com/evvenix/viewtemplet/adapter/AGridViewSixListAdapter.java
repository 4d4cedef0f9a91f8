/*
 * Binds a list of role beans to grid cells, each showing a main picture, two type icons and a
 * name. The three pictures are loaded asynchronously through the shared ImageLoader with
 * AppConfig.plainOptionsC. After binding, every cell is given an explicit fixed size derived from
 * ViewTempletRegistry.getWidth(context, 3). Position is both the item and its id, so ids change
 * when the list is reordered.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ViewTempletRegistry;
import com.evvenix.viewtemplet.bean.AGridViewSixBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AGridViewSixListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<AGridViewSixBean.AGridViewSixListItemBean> items;
    private Context context;

    /**
     * The list reference is stored as given, not copied, so the caller owns it and any changes
     * show up on the next redraw.
     */
    public AGridViewSixListAdapter(Context context, List items) {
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

    public AGridViewSixBean.AGridViewSixListItemBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            // Inflating with a null parent drops the root's XML layout params, so the explicit
            // size set at the end of getView is what sizes the cell.
            view = inflater.inflate(R.layout.vt_agridviewsix_item, null);
        }

        AGridViewSixBean.AGridViewSixListItemBean bean = items.get(position);

        ImageView type2_icon = (ImageView) DisplayUtil.findView(view, R.id.type2_icon);
        TextView role_name = (TextView) DisplayUtil.findView(view, R.id.role_name);
        ImageView type1_icon = (ImageView) DisplayUtil.findView(view, R.id.type1_icon);

        ImageView role_img = (ImageView) DisplayUtil.findView(view, R.id.role_img);
        // A recycled cell still holds the previous row's picture, so it is cleared before the
        // asynchronous load starts.
        role_img.setImageBitmap(null);

        ImageLoader.getInstance().displayImage(bean.getPic(), role_img, AppConfig.plainOptionsC);

        ImageLoader.getInstance().displayImage(bean.getType1_icon(), type1_icon, AppConfig.plainOptionsC);


        ImageLoader.getInstance().displayImage(bean.getType2_icon(), type2_icon, AppConfig.plainOptionsC);

        // Worked example for the size below: if getWidth returns 360, the cell is 328 wide and
        // (int)(328 * 1.33) = 436 high.
        role_name.setText(bean.getName());

        // Cell height is 1.33 times the width of a three-column cell
        view.setLayoutParams(new AbsListView.LayoutParams(ViewTempletRegistry.getWidth(context, 3) - 32,
                (int)((ViewTempletRegistry.getWidth(context, 3) - 32)*1.33)));

        return view;
    }
}
