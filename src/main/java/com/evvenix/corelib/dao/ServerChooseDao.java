/*
 * Fetches the region list for a platform and channel: getServerList adds the api name to the
 * caller's parameters and sends them through HttpRequester. It then reports the start, the parsed
 * ServerBean or the error to the inherited mIRequestStatusListener, each tagged with the caller's
 * requestCode.
 */
package com.evvenix.corelib.dao;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvenix.bean.ServerBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * The game regions by platform and account channel (api user.getplatserverlist), for
 * ServerChooseActivity.
 */
public class ServerChooseDao extends BaseDao {

    public ServerChooseDao(Context context) {
    }

    public void getServerList(final int requestCode, HashMap<String, String> params) {
        // This writes into the caller's own map, so an api entry already there is replaced and the
        // caller sees the added key afterwards.
        params.put("api", "user.getplatserverlist");
        HttpRequester.request(params, "ServerChooseDao", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                // The raw response text is parsed into a ServerBean before it is handed on.
                mIRequestStatusListener.onSuccess(requestCode, parseJsonObject(response, ServerBean.class));
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }
}
