package com.evvenix.bean;

/**
 * Reply of the advert list api (ad.list): data holds the adverts.
 */
public class AdvertDataBean extends BaseBean {

    /**
     * No default, so this stays null until it is set.
     */
    private AdvertListBean data;

    public AdvertListBean getData() {
        return data;
    }

    public void setData(AdvertListBean data) {
        this.data = data;
    }
}
