/*
 * Data holder for a hero's skin list, filled through its setters; each entry carries a skin name
 * and two picture addresses, a small one and a large one.
 */
package com.evvenix.hots.bean;

import java.util.ArrayList;

/**
 * A hero's skins, read from guide/role/roleSkin/&lt;name&gt;.json under the key data.
 */
public class HeroSkinBean {
    /**
     * Null until setData is called, so a caller reading getData on an empty or unfilled bean must
     * handle null.
     */
    private ArrayList<HeroSkinDetailBean> data;

    public ArrayList<HeroSkinDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroSkinDetailBean> data) {
        this.data = data;
    }

    /**
     * One skin: its name, thumbnail and large picture.
     */
    public static class HeroSkinDetailBean {
        private String name;
        private String pic_small;
        private String pic_big;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic_small() {
            return pic_small;
        }

        public void setPic_small(String pic_small) {
            this.pic_small = pic_small;
        }

        public String getPic_big() {
            return pic_big;
        }

        public void setPic_big(String pic_big) {
            this.pic_big = pic_big;
        }
    }
}
