/*
 * Asks the server how many rooms the current user follows. The method builds its own params map,
 * so no caller map is changed, and it fills in the user id from the app-wide network manager. It
 * sends the request with the caller's tag and cache flag. Results reach the BaseDao listener as a
 * parsed UserVideoLiveBean, as null for an empty body, or as the VolleyError.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;

import com.evvenix.app.AppContext;
import com.evvenix.module.user.bean.UserVideoLiveBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class UserVideoLiveDao extends BaseDao {
    public void getUserFocusRoomNum(final int requestId, String tag, boolean notUseCache) {
        // A new map is built on every call, so separate calls never share or leak parameters into
        // each other.
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.getuserfocusroomnum");
        // The user id is read when the call is made, not stored, so it reflects whoever is signed
        // in at that moment. It is sent under the bracketed key params[user_id].
        params.put("params[user_id]",
                AppContext.getInstance().getNetManager().getUserId());
        // notUseCache is passed as the last argument to HttpRequester.request unchanged, and how
        // it affects caching is decided there.
        HttpRequester.request(params, tag,
                new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An empty body is still reported through onSuccess, so callers must treat
                        // a null UserVideoLiveBean as a valid result.
                        if (!TextUtils.isEmpty(response)) {
                            UserVideoLiveBean userVideoLiveBean = parseJsonObject(response,
                                    UserVideoLiveBean.class);
                            mIRequestStatusListener.onSuccess(requestId, userVideoLiveBean);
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
                }, notUseCache);
    }
}
