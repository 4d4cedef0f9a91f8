package com.evvenix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of an advert reply: the adverts of one banner position, in showing order.
 */
public class AdvertListBean {

    /**
     * Starts empty, so a bean that was never filled gives no null. setList can still store null.
     */
    private List<AdvertBean> list = new ArrayList<AdvertBean>();

    public List<AdvertBean> getList() {
        return list;
    }

    public void setList(List<AdvertBean> list) {
        this.list = list;
    }
}
