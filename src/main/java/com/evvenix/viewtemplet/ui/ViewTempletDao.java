package com.evvenix.viewtemplet.ui;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.viewtemplet.bean.AListViewOneBean;

import java.util.HashMap;

/**
 * Requests of the templet screens. The caller puts the api into params; useCache answers with the
 * kept reply of the same request, when there is one.
 */
public class ViewTempletDao extends BaseDao {

    public ViewTempletDao(Context context) {
    }

    /** The sub-categories of an album (supersubject.getsub or supersubject.getheaderbyalias). */
    public void getAListViewOneBean(HashMap<String, String> params, int requestCode, boolean useCache) {
        // The same bean serves both apis; the api in params decides which one is asked.
        request(params, requestCode, useCache, AListViewOneBean.class);
    }

    /** A page of the topics of a sub-category (supersubject.list). */
    public void getTopicDaoList(HashMap<String, String> params, int requestCode, boolean useCache) {
        request(params, requestCode, useCache, TopicListBean.class);
    }

    /**
     * Both getters go through here. The reply is parsed into beanClass and given back with
     * requestCode, which is how callers tell their requests apart. mIRequestStatusListener has to
     * be set before any request.
     */
    private void request(HashMap<String, String> params, final int requestCode, boolean useCache, final Class<? extends BaseBean> beanClass) {
        HttpRequester.request(params, "ViewTempletDao", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                // The listener gets whatever parseJsonObject makes of the reply for beanClass.
                mIRequestStatusListener.onSuccess(requestCode, parseJsonObject(response, beanClass));
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the listener gets the error and the same requestCode, with no parsed
                // bean.
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, useCache);
    }
}
