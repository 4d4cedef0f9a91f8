/*
 * Shows a grid of items, each carrying an id, a name and an icon URL taken from a GridTempletBean,
 * and reports a tapped item to a listener. bind stores the match key and listener, converts the
 * bean into a TempletCatalog, gives its items to the adapter, installs the click handler, then
 * marks the item whose key value equals selectedKey. The match key stored at bind time decides,
 * through keyValueOf, whether ids or names are compared and reported.
 */
package com.evvenix.module.user.templet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.templet.SelectDialog.OnSelectListener;
import com.evvenix.module.user.templet.adapter.ImageGridAdapter;
import com.evvenix.module.user.templet.model.TempletCatalog;
import com.evvenix.module.user.templet.model.TempletCatalog.TempletItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGridTemplet extends FrameLayout implements SelectTemplet {

    private GridView gridView;
    private ImageGridAdapter adapter;

    private String matchKey;
    private OnSelectListener listener = null;

    /**
     * Passed to the adapter, which is constructed with the Activity rather than the view's plain
     * context.
     */
    private Activity activity;

    public ImageGridTemplet(Activity context) {
        super(context);
        activity = context;
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.templet_image_grid, this);
        gridView = (GridView) findViewById(R.id.grid);
        adapter = new ImageGridAdapter(activity);
        gridView.setAdapter(adapter);
    }

    /**
     * Returns without touching earlier state when key is empty or listener is null. Any exception,
     * such as a ClassCastException when bean is not a GridTempletBean, is printed and swallowed,
     * so the grid can stay empty.
     */
    @Override
    public void bind(String key, String selectedKey, BaseBean bean, OnSelectListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }

        this.matchKey = key;
        this.listener = listener;

        try {
            TempletCatalog data = buildData((GridTempletBean) bean);
            setItems(data);
            selectItem(selectedKey, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key "id" yields the item id and "name" its name. Any other key yields an empty string, so no
     * stored selection can match and clicks report an empty value.
     */
    public String keyValueOf(TempletItem item) {
        if (KEY_ID.equals(matchKey)) {
            return item.getId();
        } else if (KEY_NAME.equals(matchKey)) {
            return item.getName();
        }
        return "";
    }

    /**
     * Marks only the first item whose key value matches; an empty selectedKey leaves nothing
     * marked.
     */
    private void selectItem(String selectedKey, TempletCatalog data) {
        if (TextUtils.isEmpty(selectedKey)) {
            return;
        }

        for (TempletItem item : data.getItems()) {
            if (selectedKey.equals(keyValueOf(item))) {
                adapter.selectItem(item);
                return;
            }
        }
    }

    private void setItems(TempletCatalog data) {
        // A null catalog, which buildData returns on failure, leaves the adapter empty and
        // installs no click handler.
        if (data == null || data.getItems() == null) {
            return;
        }
        adapter.setItems(data.getItems());
        // The tapped item is marked before the listener is called. With key "name" and a tapped
        // item named A, the listener receives ("name", "A", "A").
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TempletItem item = adapter.getItemAt(position);
                if (item != null) {
                    adapter.selectItem(item);
                    if (listener != null) {
                        listener.onSelected(matchKey, keyValueOf(item), item.getName());
                    }
                }
            }
        });
    }

    /**
     * Copies each GridItemBean into a TempletItem, taking the icon from getIcon_ossdata. If
     * anything fails, for example a null data list, the exception is printed and null is returned
     * instead of a partial catalog.
     */
    private TempletCatalog buildData(GridTempletBean bean) {
        try {
            TempletCatalog catalog = new TempletCatalog();
            List<TempletItem> items = new ArrayList<>();
            catalog.setItems(items);

            for (GridTempletBean.GridItemBean gridItem : bean.getData()) {
                TempletItem item = new TempletItem();
                item.setId(gridItem.getId());
                item.setName(gridItem.getName());
                item.setIconUrl(gridItem.getIcon_ossdata());
                items.add(item);
            }
            return catalog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
