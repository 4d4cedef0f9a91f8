package com.evvenix.module.user.bean;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.bean.BaseBean;

/**
 * Reply of user.getgamebindinfo: the user's bound roles, each a JSON object whose keys are the
 * bindinputfield and showfield names of the bind config.
 */
public class GameBindInfoBean extends BaseBean {
    /**
     * Each element is one bound role; the key names come from the bind config.
     */
    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
