/*
 * Fetches the current user's UGC data, the current user's profile, or another user's UGC through
 * HttpRequester. Each method sets its own api key on the caller's map, then forwards the caller's
 * module name as the request tag and passes the urlRequest flag through unchanged. The callbacks
 * report onStart, the parsed bean or the VolleyError to the BaseDao listener under the given
 * requestId. No method here has a separate branch for an empty response body.
 */
package com.evvenix.module.user.dao;

import android.util.Log;

import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class UgcDao extends BaseDao {
    /**
     * Log tag used only by the two callbacks that log the current user's data.
     */
    private String tag = "UgcDao";

    /**
     * The params map is changed in place by adding the api key. The urlRequest value is handed to
     * HttpRequester.request as is, so its effect is decided there.
     */
    public void geMyUgc(HashMap<String, String> params, String moudleName, final int requestId, boolean urlRequest) {
        params.put("api", "user.getmyugc");
        HttpRequester.request(params, moudleName, new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onResponse(String response) {//获取个人UGC数据
                Log.i(tag, "MyUgc:" + response);
                // The raw reply goes straight to parseJsonObject with no emptiness check. Whatever
                // that returns, even for an empty body, is what onSuccess receives.
                UserUgcBean ugcBean = parseJsonObject(response, UserUgcBean.class);
                mIRequestStatusListener.onSuccess(requestId, ugcBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, urlRequest);
    }

    public void geMyUserInfo(HashMap<String, String> params, String moudleName, final int requestId, boolean urlRequest) {
        // This uses the same flow as geMyUgc, but the body is logged with the MyUserInfo prefix
        // and parsed as a UserBean instead of a UserUgcBean.
        params.put("api", "user.getuserinfo");
        HttpRequester.request(params, moudleName, new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onResponse(String response) {//获取个人的个人信息
                Log.i(tag, "MyUserInfo:" + response);
                UserBean userBean = parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onSuccess(requestId, userBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, urlRequest);
    }

    //获取其他用户UGC数据
    public void geUserUgc(HashMap<String, String> params, String moudleName, final int requestId, boolean urlRequest) {
        // This differs from geMyUgc only in the api value and in not logging the reply. The
        // listener still gets a UserUgcBean under requestId.
        params.put("api", "user.getotherugc");
        HttpRequester.request(params, moudleName, new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onResponse(String response) {//获取UGC数据
                UserUgcBean ugcBean = parseJsonObject(response, UserUgcBean.class);
                mIRequestStatusListener.onSuccess(requestId, ugcBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, urlRequest);
    }
}
