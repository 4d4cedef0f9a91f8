package com.evvenix.viewtemplet.bean;

import java.util.ArrayList;

/**
 * The tiles of a grid templet, as its local data file holds them (the game tab's grid).
 */
public class AGridViewTwoBean {

    /**
     * Null when the data file has no data key.
     */
    private ArrayList<AGridViewTwoMasterBean> data;

    public ArrayList<AGridViewTwoMasterBean> getData() {
        return data;
    }

    public void setData(ArrayList<AGridViewTwoMasterBean> data) {
        this.data = data;
    }

    /**
     * One tile: its name and icon (a file under the assets' guide/pic/), isNew "1" marks it new.
     * flag tells what a tap opens: "1" the templet nextTemplet (with paramId and paramTitle, when
     * set, in place of id and name), "2" the native screen nativeView, "3" the page webUrl.
     */
    public static class AGridViewTwoMasterBean {
        /**
         * Field names are the data file's JSON keys. Renaming one leaves that value null.
         */
        private String id;
        private String name;
        private String icon;
        /**
         * isNew and flag are strings and may be null. Compare them as "1".equals(value) rather
         * than parsing them.
         */
        private String isNew;
        private String flag;
        /**
         * Fields that a tile's flag doesn't use may be missing, so read only the one that matches
         * its flag.
         */
        private String nextTemplet;
        private String paramId;
        private String paramTitle;
        private String nativeView;
        private String webUrl;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getParamId() {
            return paramId;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }

        public String getParamTitle() {
            return paramTitle;
        }

        public void setParamTitle(String paramTitle) {
            this.paramTitle = paramTitle;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }
}
