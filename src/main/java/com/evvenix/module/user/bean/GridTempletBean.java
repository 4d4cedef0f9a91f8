/*
 * Element type of the list is GridItemBean, which GameMouldData and TwoStageItemBean extend.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.ListBean;

/**
 * A guide table (guide/&lt;table&gt;/total/total.json) shown in a grid templet: items with id, name
 * and icon.
 */
public class GridTempletBean extends ListBean<GridTempletBean.GridItemBean, GridTempletBean> {

    /**
     * Every field is kept as the text received, id included, so ids are compared as strings.
     */
    public static class GridItemBean {
        private String id;
        private String name;
        private String icon_ossdata;

        public String getId() {
            return id;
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

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }
    }
}
