/*
 * Fetches and submits the user's game binding data. Each method writes its own api name into the
 * caller's map, changing it in place, then sends the map through HttpRequester under the caller's
 * tag. Replies become beans and go to the inherited listener with the caller's requestCode, and
 * onStart and Volley errors are forwarded with that code too. The two read methods pass a cache
 * flag on to HttpRequester, but bindGameData does not. cancelRequest takes the same tag that was
 * used to send the requests.
 */
package com.evvenix.module.user.dao;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evvenix.module.user.bean.BindGameOkBean;
import com.evvenix.module.user.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.TwoStageListTempletBean;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.HashMap;

public class GameBindDao extends BaseDao {
    private String tag = "GameBindDao";

    public void getGameBindData(HashMap<String, String> mapParams, String httpTag,
                                final int requestCode,boolean isSaveCache) {
        // put replaces any api key the caller already set, so a map reused across calls ends up
        // holding the last api name written.
        mapParams.put("api","user.getgamebindinfo");
        // isSaveCache is passed through to request, which then answers with the kept answer when
        // there is one.
        HttpRequester.request(mapParams, httpTag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String reponse) {
                Log.i(tag, "getGameBindData:" + reponse);
                // The bean is created before parsing, so the listener still gets a
                // GameBindInfoBean, with its data left unset, when the reply is not JSON or has no
                // data array.
                GameBindInfoBean resultBean = new GameBindInfoBean();
                try {
                    // Any exception from parsing or from reading the data array is caught and only
                    // printed, so onSuccess below runs either way.
                    resultBean.setData(JSON.parseObject(reponse).getJSONArray("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mIRequestStatusListener.onSuccess(requestCode, resultBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        },isSaveCache);
    }

    public void bindGameData(HashMap<String, String> mapParams, String httpTag,
                             final int requestCode) {
        mapParams.put("api","user.addgamebindinfo");
        HttpRequester.request(mapParams, httpTag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(tag, "bindGameData:" + response);
                // Unlike getGameBindData, this reply goes whole through BaseDao.parseJsonObject,
                // with no try block and no emptiness check.
                BindGameOkBean bindGameOkBean = (BindGameOkBean) BaseDao.parseJsonObject
                        (response, BindGameOkBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bindGameOkBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    public void getGameServerData(HashMap<String, String> mapParams, String httpTag,
                             final int requestCode,boolean isCache) {
        // isCache goes to the same request argument as isSaveCache in getGameBindData. The reply
        // is read as a TwoStageListTempletBean.
        mapParams.put("api","user.getserverlist");
        HttpRequester.request(mapParams, httpTag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                TwoStageListTempletBean bean = (TwoStageListTempletBean) BaseDao.parseJsonObject
                        (response, TwoStageListTempletBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        },isCache);
    }

    /**
     * Only the tag is passed. Give it the same httpTag that was handed to the request methods
     * above.
     */
    public void cancelRequest(String httpTag) {
        HttpRequester.cancelRequests(httpTag);
    }
}
