/*
 * Wraps a list of talent detail beans; getSize reads the list directly, so data must be set before
 * calling it.
 */
package com.evvenix.hots.bean;

import java.util.ArrayList;

public class HeroTalentBean {
    /**
     * 具体天赋列表
     */
    private ArrayList<HeroTalentDetailBean> data;

    public ArrayList<HeroTalentDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroTalentDetailBean> data) {
        this.data = data;
    }

    public int getSize() {
        return data.size();
    }
}
