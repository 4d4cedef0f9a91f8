package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.HashMap;

/**
 * Requests of the game screens: the advert banner (api ad.list, as LiveDao.getAdverts).
 */
public class GameDao extends BaseDao {

    public GameDao(Context context) {
    }

    public void getHeroAdvertList(HashMap<String, String> params, final int requestCode, boolean isCache) {
        params.put("api", "ad.list");
        HttpRequester.request(params, "GameDao", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                mIRequestStatusListener.onSuccess(requestCode, parseJsonObject(response, AdvertDataBean.class));
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isCache);
    }
}
