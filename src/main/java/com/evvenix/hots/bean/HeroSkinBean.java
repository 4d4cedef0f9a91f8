package com.evvenix.hots.bean;

import java.util.ArrayList;

/**
 * A hero's skins, read from guide/role/roleSkin/&lt;name&gt;.json under the key data.
 */
public class HeroSkinBean {
    private ArrayList<HeroSkinDetailBean> data;

    public ArrayList<HeroSkinDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroSkinDetailBean> data) {
        this.data = data;
    }

    /**
     * One skin.
     */
    public static class HeroSkinDetailBean {
    }
}
