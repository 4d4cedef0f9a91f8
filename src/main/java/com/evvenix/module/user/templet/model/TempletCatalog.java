/*
 * Holds a catalog's list of templet items; each TempletItem is a plain bean carrying an id, name,
 * icon URL, subtitle, a selected flag and a link back to its catalog.
 */
package com.evvenix.module.user.templet.model;

import java.util.List;

/**
 * 模板选择界面的分类类型
 */
public class TempletCatalog {
    /**
     * Null until setItems is called; the list is stored as given.
     */
    private List<TempletItem> items;

    public List<TempletItem> getItems() {
        return items;
    }

    public void setItems(List<TempletItem> items) {
        this.items = items;
    }

    public static class TempletItem {
        private String id;
        private String name;
        private String iconUrl;
        private String subtitle;
        /**
         * Starts false; the adapters' selectItem rewrites it on the shared item objects, matching
         * by id.
         */
        private boolean selected = false;
        /**
         * Starts null and is set only through setParent; setItems on the catalog does not fill it
         * in.
         */
        private TempletCatalog parent = null;

        public TempletCatalog getParent() {
            return parent;
        }

        public void setParent(TempletCatalog parent) {
            this.parent = parent;
        }

        public String getId() {
            return id;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
