/*
 * The generic ListBean holds the AListViewOneItemBean rows, and each row nests an ExinfoBean for
 * its picture. Every field stays null until its setter fills it, so a row without exinfo gives
 * null from getExinfo, and callers must check for it before reading pic.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.ListBean;

/**
 * Reply of supersubject.getsub and supersubject.getheaderbyalias: the sub-categories of an album.
 */
public class AListViewOneBean extends ListBean<AListViewOneBean.AListViewOneItemBean, AListViewOneBean> {

    /** One sub-category: its id, name and, in exinfo, its picture. */
    public static class AListViewOneItemBean {
        private String id;
        private String name;
        private ExinfoBean exinfo;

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

        public ExinfoBean getExinfo() {
            return exinfo;
        }

        public void setExinfo(ExinfoBean exinfo) {
            this.exinfo = exinfo;
        }
    }

    /**
     * The nested part of a row; pic is its only field.
     */
    public static class ExinfoBean {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
