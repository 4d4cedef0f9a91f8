package com.evvenix.ui.widget.labelview;

import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of labels of a CommonLabelView, of which one at a time is selected, and the listener
 * told of each choice by the item's position in the group.
 */
public class LabelGroup {

    /**
     * Starts as an empty list, so a group without items drops down an empty menu.
     */
    private List<Item> items = new ArrayList<Item>();
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Returns the list itself, not a copy. CommonLabelView changes the selected flags of these
     * items in place.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        // The given list is kept as is, so later changes made through either reference are seen by
        // the other.
        this.items = items;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * A label. A selected label that is cancelable is unselected by a second tap, and the group
     * falls back to its label that is not cancelable.
     */
    public static class Item {
        private int id;
        private String name;
        private String groupName;
        private boolean cancelable;
        /**
         * Set by CommonLabelView.select. After a tap, at most one item of the group has it set.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
