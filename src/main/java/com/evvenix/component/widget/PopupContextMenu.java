/*
 * Builds a list-style popup menu: callers add labelled items with integer ids, mark ids as
 * disabled, selected or followed by a divider, then call show to bind the labels to a ListView
 * inside a PopupWindow placed by gravity and offsets. The inner adapter reads the menu's shared
 * lists and flags on every getView, so later changes to disabled or divider ids redraw through
 * notifyDataSetChanged. A click on an enabled row reports its id to the listener unless it is the
 * selected id, then dismiss clears and nulls the window, lists and context, so each showing needs
 * a new instance.
 */
package com.evvenix.component.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.download.R;

import java.util.ArrayList;

/**
 * 自定义的上下文弹出菜单
 * 
 * 使用说明：
 * 任意需要声明PopupContextMenu的组件拥有：
 * PopupContextMenu popMenu=null;
 * 
 * 1.初始化弹出菜单
 * 1-1)采用addItemsFromArray载入array菜单项，id为数组index。
 * 1-2)采用addItem添加单个菜单项，id可自定义。
 * popMenu=new PopupContextMenu(context);
 * popMenu.addItemsFromArray(arrayResId);
 * 
 * 2.设置点击监听器
 * 此监听器中会根据选择的item id做相应的处理
 * popMenu.setOnMenuItemClickListener(onMenuItemClickListener);
 * 
 * 3.设置选择样式（可选，默认为无）
 * popMenu.setSelectedId(0);或popMenu.setSelectionEnabled(true);
 * 
 * 4.显示popup（可选，默认在中央）
 * 请注意应补正起始Location。
 * popMenu.setLocation(loc[0]-x0, loc[1]-y0, gravity);
 * 
 * 5.弹出菜单
 * 请注意应补正起始Location。
 * popMenu.show(view);
 * 
 * 6.此菜单在监听点击后会自动释放（dismiss），无须再次释放。
 * 不过在窗口释放时，可手动做dismiss动作。
 * 
 */
public class PopupContextMenu {

    /**
     * Receives the caller-chosen id of the clicked item, not its row position.
     */
    public interface MenuItemClickListener {
        public void onMenuItemClick(int itemId);
    }

    /**
     * Passed straight to PopupWindow.showAtLocation; the defaults center the popup with no offset.
     */
    private int offsetX = 0, offsetY = 0, gravity = Gravity.CENTER;
    /**
     * Any value of zero or below keeps the layout's own text size, since getView applies it only
     * when positive.
     */
    private float textSize = -1;// 单位px
    /**
     * Same rule as textSize: only a positive height is applied to the row title.
     */
    private int itemHeight = -3;// 单位px
    private int popupHeight = -3;// 单位px
    /**
     * -1 means nothing is selected; a click on the row whose id equals this value closes the menu
     * without calling the listener.
     */
    private int selectedId = -1;
    private boolean selectionEnabled = false;

    private boolean showDivider = true;
    /**
     * Holds ids, not positions; rows with these ids are drawn disabled and ignore clicks.
     */
    private ArrayList<Integer> disabledIds = new ArrayList<Integer>();
    /**
     * Holds ids, not positions; each listed row shows its bottom divider instead of the top one.
     */
    private ArrayList<Integer> dividerIds = new ArrayList<Integer>();

    /**
     * labels and itemIds are parallel lists where index i of each describes row i, so every add
     * method appends to both.
     */
    private ArrayList<String> labels = new ArrayList<String>();
    private ArrayList<Integer> itemIds = new ArrayList<Integer>();

    LayoutInflater inflater = null;
    private ListView listView = null;
    private PopupWindow popupWindow = null;
    CustomAdapter adapter;
    private Context context = null;

    public static final int ITEM_ALIGN_START = 0;
    public static final int ITEM_ALIGN_CENTER = 1;
    public static final int ITEM_ALIGN_END = 2;
    public static final int ITEM_ALIGN_STRETCH = 3;

    /**
     * Keeps the application context, not the one passed in, for inflating the layout and looking
     * up strings.
     */
    public PopupContextMenu(Context context) {
        this.context = context.getApplicationContext();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params come from the PopupWindow's width
        // and height instead.
        View layout = inflater.inflate(R.layout.popup_menu_layout, null);

        listView = (ListView) layout.findViewById(R.id.listview);

        popupWindow = new PopupWindow(this.context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        popupWindow.setContentView(layout);
    }

    public void addItem(int id, String label) {
        labels.add(label);
        itemIds.add(id);
    }

    /**
     * Same as addItem, with the label looked up from a string resource.
     */
    public void addItemWithResource(int id, int textResId) {
        String label = context.getString(textResId);
        labels.add(label);
        itemIds.add(id);
    }

    /**
     * 简易添加菜单列表，id为数组index
     * 
     * @param labelRes
     */
    public void addItemsFromArray(int labelRes) {
        // Ids are the array indexes, so a three-entry array yields ids 0, 1 and 2; if addItem also
        // used one of these ids, both rows share it and disabling or selecting that id affects
        // both.
        String[] labels = context.getResources().getStringArray(labelRes);
        for (int i = 0; i < labels.length; i++) {
            addItem(i, labels[i]);
        }
    }

    /**
     * Uses the string resource id itself as the item id, so the listener receives the resource id.
     */
    public void addItemFromResource(int labelRes) {
        labels.add(context.getString(labelRes));
        itemIds.add(labelRes);
    }

    /**
     * 显示菜单
     * 
     * @param parent
     *            组件实例
     */
    public void show(View parent) {

        // An empty menu is never shown, and no adapter is created.
        if (labels.size() == 0) {
            return;
        }

        // The adapter wraps the menu's own labels list, not a copy.
        adapter = new CustomAdapter(labels);
        listView.setAdapter(adapter);

        if (this.popupWindow != null) {
            this.popupWindow.showAtLocation(parent, gravity, offsetX, offsetY);
        }
    }

    /**
     * Read only when show runs, so it must be called before show.
     */
    public void setLocation(int offsetX, int offsetY, int gravity) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.gravity = gravity;
    }

    /**
     * 设置菜单总宽度
     * 
     * @param width
     */
    public void setPopupWidth(int width) {
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
    }

    /**
     * 设置菜单总宽度
     * @param width
     */
    public void setMenuWidth(int width) {
        // Has the same effect as setPopupWidth.
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
    }

    /**
     * Applied only when a row view is first inflated, so it must be set before show to reach every
     * row.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setPopupHeight(int height) {
        this.popupHeight = height;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Also turns selection on, so the matching row shows its icon and clicking it only closes the
     * menu.
     */
    public void setSelectedId(int id) {
        selectedId = id;
        selectionEnabled = true;
    }

    /**
     * With selection on and no matching selectedId, every icon is INVISIBLE but still takes space.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Refreshes only once show has created an adapter; before that, the id takes effect when show
     * builds one.
     */
    public void addDisabledItem(int id) {
        disabledIds.add(id);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does not refresh the list; rows change on their next getView.
     */
    public void clearDisabledItems() {
        disabledIds.clear();
    }

    /**
     * Refreshes only once show has created an adapter, as in addDisabledItem.
     */
    public void addDividerAfterItem(int id) {
        dividerIds.add(id);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearDividerItems() {
        dividerIds.clear();
    }

    /**
     * Must be called while listView exists, that is before dismiss; a later call replaces the
     * earlier listener.
     */
    public void setOnMenuItemClickListener(final MenuItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    try {
                        // The row position is mapped to the item id through itemIds; an
                        // out-of-range position throws and the catch below ignores it.
                        int itemId = itemIds.get(position);
                        if (!disabledIds.contains(itemId)) {
                            // Clicking the already-selected item closes the menu without notifying
                            // the listener.
                            if (itemId != selectedId) {
                                listener.onMenuItemClick(itemId);
                            }
                            // Runs after the listener returns, so the listener still sees the
                            // menu's lists; a disabled row neither notifies nor closes.
                            dismiss();
                        }
                    } catch (Exception e) {

                    }

                }

            });
        }

    }

    /**
     * 关闭并释放菜单
     */
    public void dismiss() {
        // Every part is null-checked, so a second dismiss finds everything null and does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (labels != null) {
            labels.clear();
            labels = null;
        }
        if (itemIds != null) {
            itemIds.clear();
            itemIds = null;
        }

        inflater = null;
        listView = null;
        context = null;
    }

    /**
     * Shares the labels list with the menu: row text comes from items, while ids, flags and sizes
     * are read from the enclosing menu's fields.
     */
    public class CustomAdapter extends BaseAdapter {
        private ArrayList<String> items = null;

        public CustomAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // New rows are inflated and get the size settings once; recycled rows reuse the tagged
            // holder and keep the sizes they were inflated with.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.popup_menu_list_item, null);

                holder = new ViewHolder();

                holder.icon = (ImageView) convertView
                        .findViewById(R.id.imageview);
                holder.title = (TextView) convertView
                        .findViewById(R.id.textview);
                holder.dividerTop = convertView.findViewById(R.id.divider1);
                holder.dividerBottom = convertView.findViewById(R.id.divider2);

                convertView.setTag(holder);

                if (textSize > 0) {
                    holder.title.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                if (itemHeight > 0) {
                    holder.title.setHeight(itemHeight);
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Falls back to id 0 when itemIds is shorter than the label list, so such a row takes
            // id 0's selection and disabled state.
            int itemId = 0;
            if (itemIds.size() > position) {
                itemId = itemIds.get(position);
            }

            // INVISIBLE keeps the icon's space so unselected labels line up with the selected one,
            // while GONE removes the space when selection is off.
            if (selectionEnabled) {
                if (selectedId == itemId) {
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // Both branches set both views, so a recycled view that held a disabled row is enabled
            // again.
            if (disabledIds.contains(itemId)) {
                convertView.setEnabled(false);
                holder.title.setEnabled(false);
            } else {
                convertView.setEnabled(true);
                holder.title.setEnabled(true);
            }

            // The last row never shows a divider; with three rows and a divider after id 0, row 0
            // shows its bottom divider, row 1 its top one if showDivider is on, and row 2 none.
            if (getCount() - 1 == position) {
                holder.dividerTop.setVisibility(View.GONE);
                holder.dividerBottom.setVisibility(View.GONE);
            } else {
                if (dividerIds.contains(itemId)) {
                    holder.dividerTop.setVisibility(View.GONE);
                    holder.dividerBottom.setVisibility(View.VISIBLE);
                } else {
                    if (showDivider) {
                        holder.dividerTop.setVisibility(View.VISIBLE);
                    } else {
                        holder.dividerTop.setVisibility(View.GONE);
                    }
                    holder.dividerBottom.setVisibility(View.GONE);
                }
            }
            String title = items.get(position);
            holder.title.setText(title);

            return convertView;
        }

        @Override
        public int getCount() {
            // Returns 0 after clearItems has nulled the list.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items != null && items.size() > position ? items
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the row position, not the menu item id; the click handler maps the position
            // through itemIds itself.
            return position;
        }

        /**
         * Clears the list shared with the menu, so the menu's labels become empty too.
         */
        public void clearItems() {
            if (items != null) {
                items.clear();
                items = null;
            }
        }

    }

    /**
     * Caches a row's child views on its tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView title;
        View dividerTop;
        View dividerBottom;
    }

    public static final int ITEM_NORMAL = 0;
    public static final int ITEM_CHECKED = 1;
    public static final int ITEM_DISABLED = 2;
    public static final int ITEM_DIVIDER = 3;
    public static final int ITEM_HEADER = 4;

}
