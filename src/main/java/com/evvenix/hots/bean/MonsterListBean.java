package com.evvenix.hots.bean;

import java.util.ArrayList;

/**
 * The guide's monsters, read from guide/monsterListData.json under the key data.
 */
public class MonsterListBean {
    /**
     * Null until setData runs. A JSON without data leaves it null.
     */
    private ArrayList<MonsterBean> data;

    public ArrayList<MonsterBean> getData() {
        return data;
    }

    public void setData(ArrayList<MonsterBean> data) {
        this.data = data;
    }

    /**
     * One monster, keyed by its id: its name, icon and what defeating it gives.
     */
    public static class MonsterBean {
        /**
         * An int, while RideDetailBean keys by a String. MonsterDetailActivity looks monsters up
         * by this value and passes 0 when the extra is missing.
         */
        private int id;
        private String name;
        private String icon;
        /** What defeating it gives. */
        private String drop;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDrop() {
            return drop;
        }

        public void setDrop(String drop) {
            this.drop = drop;
        }
    }
}
