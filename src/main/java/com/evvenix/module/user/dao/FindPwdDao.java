/*
 * Sends the password-recovery requests through HttpRequester and turns each string reply into a
 * BooleanBean for the listener inherited from BaseDao. All three methods follow one pattern.
 * onStart reports the caller's requestCode. A non-empty reply is parsed and passed to onSuccess,
 * while an empty one gives onSuccess with null. A Volley error goes to onError with the same
 * requestCode. None of these methods adds an api entry, so the caller's parameter map must already
 * hold whatever selects the server call.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.account.ResetPwdActivity;
import com.evvenix.module.user.bean.BooleanBean;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.Map;

public class FindPwdDao extends BaseDao {
    private Context mContext;

    public FindPwdDao(Context context) {
        this.mContext = context;
    }

    /**
     * The caller picks httpTag here, while the other two methods use a fixed activity TAG. This is
     * the tag that HttpRequester.cancelRequests takes, as in GameBindDao.cancelRequest.
     */
    public void getVertifyCode(final int requestCode,Map<String,String> mapParams,String httpTag){
        HttpRequester.request(mapParams, httpTag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one goes to the
                // null branch. The listener must handle a null bean as well as a parsed one.
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean resultBean = (BooleanBean) BaseDao.parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestCode,resultBean);
                }else {
                    mIRequestStatusListener.onSuccess(requestCode,null);
                }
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

    public void vertifyFindPwdCode(final int requestCode,Map<String,String> mapParams){
        // The request is tagged with GetVertifyCodeActivity.TAG, so it carries the same tag as
        // other requests sent under that constant.
        HttpRequester.request(mapParams, GetVertifyCodeActivity.TAG, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean resultBean = (BooleanBean) BaseDao.parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestCode,resultBean);
                }else {
                    mIRequestStatusListener.onSuccess(requestCode,null);
                }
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

    public void resetPwdByPhone(final int requestCode,Map<String,String> mapParams){
        // requestCode is final because the anonymous callbacks capture it and send it back, which
        // lets one listener tell the replies apart.
        HttpRequester.request(mapParams, ResetPwdActivity.TAG, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean resultBean = (BooleanBean) BaseDao.parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestCode,resultBean);
                }else {
                    mIRequestStatusListener.onSuccess(requestCode,null);
                }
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

}
