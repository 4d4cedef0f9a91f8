package com.evvenix.hots.bean;

import java.util.ArrayList;

/**
 * The guide's mounts, read from guide/rideListData.json under the key data.
 */
public class RideBean {
    private ArrayList<RideDetailBean> data;

    public ArrayList<RideDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<RideDetailBean> data) {
        this.data = data;
    }

    /**
     * One mount, keyed by its id.
     */
    public static class RideDetailBean {
        /**
         * Text, unlike MonsterBean's int id, so ids of the two kinds don't compare directly.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
