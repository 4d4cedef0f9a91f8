package com.evvenix.hots.bean;

import java.util.ArrayList;

/**
 * The guide's monsters, read from guide/monsterListData.json under the key data.
 */
public class MonsterListBean {
    private ArrayList<MonsterBean> data;

    public ArrayList<MonsterBean> getData() {
        return data;
    }

    public void setData(ArrayList<MonsterBean> data) {
        this.data = data;
    }

    /**
     * One monster, keyed by its id.
     */
    public static class MonsterBean {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
