/*
 * Wraps a list of talent level beans; get and getSize delegate to that list, so data must be set
 * first and get must receive a valid index.
 */
package com.evvenix.hots.bean;

import java.util.ArrayList;

public class HeroTalentLevelDetailArrayBean {

    /**
     * 具体天赋等级列表
     */
    private ArrayList<HeroTalentLevelBean> data;

    public ArrayList<HeroTalentLevelBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroTalentLevelBean> data) {
        this.data = data;
    }

    public HeroTalentLevelBean get(int i) {
        return data.get(i);
    }

    public int getSize() {
        return data.size();
    }
}
