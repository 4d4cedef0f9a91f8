/*
 * Builds one equal-width tab per map entry, in the map's iteration order. A tap on a tab shows
 * that group's labels in a single-choice list, in a popup dropped under the whole view. A pick
 * goes through select, which rewrites the selected flags of the group's items in place, then
 * closes the popup and tells the group's listener. Only one popup exists at a time: menu holds it,
 * and both showMenu and dismissMenu close the previous one first.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of label groups. In STYLE_MENU each group shows as a tab named by its key; a tap on it
 * drops down the group's labels, and picking one selects it and tells the group's listener.
 */
public class CommonLabelView extends LinearLayout {

    public static final int STYLE_MENU = 1;

    /**
     * The popup now open, or null; replaced by each showMenu and nulled by dismissMenu.
     */
    private PopupWindow menu;

    public CommonLabelView(Context context) {
        super(context);
    }

    public CommonLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuGroups(Map<String, LabelGroup> groups, int style) {
        // Clears the old tabs, so a second call replaces the row rather than appending to it.
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (Map.Entry<String, LabelGroup> entry : groups.entrySet()) {
            final LabelGroup group = entry.getValue();
            TextView head = new TextView(getContext());
            head.setText(entry.getKey());
            head.setGravity(Gravity.CENTER);
            head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(group);
                }
            });
            // Width 0 with weight 1 splits the row equally; with three groups each tab gets a
            // third.
            addView(head, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void showMenu(final LabelGroup group) {
        // Closes a popup still open, for example from another tab, before building this one.
        dismissMenu();
        final List<LabelGroup.Item> items = group.getItems();
        List<String> names = new ArrayList<String>();
        for (LabelGroup.Item item : items) {
            names.add(item.getName());
        }
        final ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < items.size(); i++) {
            // Checks come from the items' own selected flags, so the list opens showing the
            // current choice.
            list.setItemChecked(i, items.get(i).isSelected());
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // select changes the group's items in place, so the next showMenu of this group
                // opens with the new choice.
                int chosen = select(items, position);
                dismissMenu();
                // -1 means no label ended up selected, and the listener isn't called then. The
                // chosen index is passed as both position and id, and after a cancel it can differ
                // from the row tapped.
                if (chosen >= 0 && group.getOnItemClickListener() != null) {
                    group.getOnItemClickListener().onItemClick(parent, view, chosen, chosen);
                }
            }
        });
        // As wide as this view. The last argument makes the popup focusable, and the background
        // drawable is set because outside-touch dismissal relies on one.
        menu = new PopupWindow(list, getWidth(), LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        menu.setOutsideTouchable(true);
        menu.showAsDropDown(this);
    }

    /**
     * Applies a tap on the label at position; returns the label that is selected afterwards, or -1
     * when nothing changed.
     */
    private static int select(List<LabelGroup.Item> items, int position) {
        // Example: All (not cancelable), Red (cancelable, selected), Blue (cancelable). Tapping
        // Red finds All at 0, selects only All and returns 0. Tapping Blue selects only Blue and
        // returns 2. Tapping All while it is selected returns -1 with no change.
        LabelGroup.Item tapped = items.get(position);
        int chosen = position;
        if (tapped.isSelected()) {
            if (!tapped.isCancelable()) {
                return -1;
            }
            chosen = -1;
            // The chosen < 0 test stops the loop at the first label that is not cancelable. With
            // no such label, chosen stays -1.
            for (int i = 0; i < items.size() && chosen < 0; i++) {
                if (!items.get(i).isCancelable()) {
                    chosen = i;
                }
            }
        }
        // Rewrites every flag, so at most one item stays selected; none when chosen is -1.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == chosen);
        }
        return chosen;
    }

    public void dismissMenu() {
        // isShowing skips a popup already closed, for example by an outside touch.
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
        menu = null;
    }
}
