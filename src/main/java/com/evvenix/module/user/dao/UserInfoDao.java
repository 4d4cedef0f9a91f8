/*
 * Handles user-profile requests: updating and reading user info, reading status and detail,
 * uploading a file, and item checks such as a nickname change. Each method wraps HttpRequester in
 * success and error callbacks that send onStart, the parsed bean and errors to the BaseDao
 * listener, keyed by requestId. Only setUserInfo, checkUserItem and changeNickname add an api key
 * to the caller's map, and the rest send the map unchanged. Methods with an emptiness check turn
 * an empty reply into onSuccess with null.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserPropBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfoDao extends BaseDao {
    /**
     * Package-private log tag, used only by the callbacks in setUserInfo.
     */
    String tag = "UserInfoDao";

    /**
     * The request is tagged with the caller's module name, while every other method here uses the
     * fixed tag UserFragment.
     */
    public void setUserInfo(final int requestId, Map<String, String> params, String moudleName) {
        params.put("api", "user.setuserinfo");
        HttpRequester.request(params, moudleName,
                new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i(tag, "response:" + response);
                        if (!TextUtils.isEmpty(response)) {
                            BooleanBean booleanBean = parseJsonObject(response, BooleanBean.class);
                            mIRequestStatusListener.onSuccess(requestId, booleanBean);
                        } else {
                            mIRequestStatusListener.onSuccess(requestId, null);
                        }
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestId);
                    }
                }, new ResponseCallbacks.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The message is logged before it is forwarded. getMessage may be null,
                        // and string concatenation then prints the word null instead of failing.
                        Log.i(tag, "error:" + error.getMessage());
                        mIRequestStatusListener.onError(error, requestId);
                    }
                });
    }

    /**
     * getUserInfo and getUserDetail have identical bodies and both return a UserBean. Since
     * neither sets an api key, only the caller's params decide which call the server handles.
     */
    public void getUserInfo(final int requestId, Map<String, String> params) {
        HttpRequester.request(params, "UserFragment",
                new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            UserBean userBean = parseJsonObject(response, UserBean.class);
                            mIRequestStatusListener.onSuccess(requestId, userBean);
                        } else {
                            mIRequestStatusListener.onSuccess(requestId, null);
                        }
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
                });
    }

    /**
     * The reply is parsed into a BooleanBean, so this listener gets a flag-style bean rather than
     * user data.
     */
    public void getUserStatus(final int requestId, Map<String, String> params) {
        HttpRequester.request(params, "UserFragment",
                new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            BooleanBean booleanBean = parseJsonObject(response, BooleanBean.class);
                            mIRequestStatusListener.onSuccess(requestId, booleanBean);
                        } else {
                            mIRequestStatusListener.onSuccess(requestId, null);
                        }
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
                });
    }

    public void uploadUserFile(final int requestId, File file, Map<String, String> param) {
        // No api key is added here; the endpoint and extra fields come only from param and what
        // uploadFile does with them.
        HttpRequester.uploadFile(new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The upload reply is read as a BaseObjectBean, a different result type from
                    // the other calls in this class.
                    BaseObjectBean baseBean = parseJsonObject(response, BaseObjectBean.class);
                    mIRequestStatusListener.onSuccess(requestId, baseBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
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
        }, file, param, "UserFragment");
    }

    public void getUserDetail(final int requestId, Map<String, String> params) {
        HttpRequester.request(params, "UserFragment",
                new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            UserBean userBean = parseJsonObject(response, UserBean.class);
                            mIRequestStatusListener.onSuccess(requestId, userBean);
                        } else {
                            mIRequestStatusListener.onSuccess(requestId, null);
                        }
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
                });
    }

    /**
     * Sets the item-check api key on the caller's map and sends it under the UserFragment tag.
     */
    public void checkUserItem(HashMap<String, String> params, final int requestId, boolean urlRequest) {
        params.put("api", "useritem.useritemcheck");
        HttpRequester.request(params, "UserFragment", new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onResponse(String response) {//获取道具数据
                // There is no branch for an empty reply here, so the raw body goes to
                // parseJsonObject and its result is passed on as is.
                UserPropBean propBean = parseJsonObject(response, UserPropBean.class);
                mIRequestStatusListener.onSuccess(requestId, propBean);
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
        });
    }

    /**
     * This returns the same UserPropBean type as checkUserItem, so one listener can handle both
     * calls and tell them apart by requestId.
     */
    public void changeNickname(HashMap<String, String> params, final int requestId) {
        params.put("api", "useritem.changenickname");
        HttpRequester.request(params, "UserFragment", new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onResponse(String response) {//获取道具数据
                UserPropBean propBean = parseJsonObject(response, UserPropBean.class);
                mIRequestStatusListener.onSuccess(requestId, propBean);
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
        });
    }
}
