/*
 * Loads a user's fan or attention list and sends follow operations, and both requests use the same
 * fixed tag string. Neither method adds an api key, so the caller's map must already carry every
 * field the server needs. A non-empty reply is parsed, stamped with the caller's int through
 * setParams, and passed to the BaseDao listener under requestId. An empty reply gives onSuccess
 * with null.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class UserFanDao extends BaseDao {
    /**
     * Log tag for the response dump in getUserFanOrAttention.
     */
    private String tag = "UserFanDao";
    private Context mContext;

    public UserFanDao(Context context) {
        mContext = context;
    }

    /**
     * Here params is an int that only travels back on the parsed bean and is never sent.
     * paramsRequest is the map actually sent, without changes.
     */
    public void getUserFanOrAttention(final int requestId, final int params, Map<String, String> paramsRequest) {
        // sendAttentionOperate uses this same tag string, so both kinds of request are tagged the
        // same way.
        HttpRequester.request(paramsRequest, "UserFanAndAttentionActivity",
                new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i(tag, "response:" + response);
                        if (!TextUtils.isEmpty(response)) {
                            UserFanListBean fanListBean = parseJsonObject(response,
                                    UserFanListBean.class);
                            // The null check means a failed parse still reaches onSuccess, but as
                            // null and without the echoed int.
                            if (fanListBean != null) {
                                fanListBean.setParams(params);
                            }
                            mIRequestStatusListener.onSuccess(requestId, fanListBean);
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
     * The argument order differs from getUserFanOrAttention, because here the map comes before the
     * echoed int. For example, sendAttentionOperate(id, map, 3) delivers a BooleanBean whose
     * params is 3, or null if the reply is empty.
     */
    public void sendAttentionOperate(final int requestId, Map<String, String> map, final int params) {
        HttpRequester.request(map, "UserFanAndAttentionActivity",
                new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            BooleanBean tagsBean = parseJsonObject(response, BooleanBean.class);
                            // The int is attached only when parsing gave a bean, the same guard as
                            // in the list request.
                            if (tagsBean != null) {
                                tagsBean.setParams(params);
                            }
                            mIRequestStatusListener.onSuccess(requestId, tagsBean);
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
}
