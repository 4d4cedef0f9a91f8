/*
 * Runs the registration calls: fetching a code, checking it, registering, and logging in with a
 * phone code. Every call is tagged with RegisterActivity.TAG and reports start, success and error
 * to the inherited listener under the caller's requestCode. Only loginWithPhone sets the api entry
 * itself, so the other three need the caller's map to name the server call. Only getRegisterCode
 * checks for an empty reply; the other methods send every reply straight to the parser.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.account.RegisterActivity;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.VerCodeBean;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.Map;

public class RegisterDao extends BaseDao {
    private Context mContext;
    private String tag = "RegisterDao";

    public RegisterDao(Context context) {
        this.mContext = context;
    }

    public void getRegisterCode(final int requestCode, Map<String, String> mapParams) {
        HttpRequester.request(mapParams, RegisterActivity.TAG, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw reply is logged before any check, so empty replies also show up in the
                // log.
                Log.i(tag,"getRegisterCode:"+response);
                // An empty or null reply reaches onSuccess with a null bean, not onError.
                if (!TextUtils.isEmpty(response)) {
                    VerCodeBean resultBean = (VerCodeBean) BaseDao.parseJsonObject(response, VerCodeBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, resultBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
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

    public void loginWithPhone(final int requestCode, Map<String, String> mapParams) {
        // Writes user.loginwithcode into the caller's map, replacing any api value already there.
        // Like register, the reply is read as a UserBean.
        mapParams.put("api", "user.loginwithcode");
        HttpRequester.request(mapParams, RegisterActivity.TAG, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                UserBean resultBean = (UserBean) BaseDao.parseJsonObject(response, UserBean.class);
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
        });
    }

    public void register(final int requestCode, Map<String, String> mapParams) {
        HttpRequester.request(mapParams, RegisterActivity.TAG, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // Nothing checks for an empty reply before parsing, so what the listener gets for
                // one depends on BaseDao.parseJsonObject.
                UserBean resultBean = (UserBean) BaseDao.parseJsonObject(response, UserBean.class);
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
        });
    }

    public void verifyRegistCode(final int requestCode, Map<String, String> mapParams) {
        HttpRequester.request(mapParams, RegisterActivity.TAG, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(tag,"verifyRegistCode:"+response);
                // This reply is a BooleanBean while register's is a UserBean, so a listener that
                // branches on requestCode must cast to match.
                BooleanBean resultBean = (BooleanBean) BaseDao.parseJsonObject(response, BooleanBean.class);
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
        });
    }
}
