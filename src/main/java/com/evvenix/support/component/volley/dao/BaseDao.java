package com.evvenix.support.component.volley.dao;

import com.alibaba.fastjson.JSON;
import com.evvenix.support.component.volley.ResponseListener;

/**
 * Base of the DAOs: holds the listener that their requests report to, and parses replies.
 */
public class BaseDao {
    protected ResponseListener mIRequestStatusListener;

    public void setListener(ResponseListener listener) {
        this.mIRequestStatusListener = listener;
    }

    /**
     * Parses a JSON reply into the given bean; null when the text is empty or not such JSON.
     */
    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
