/*
 * Sends a game-binding save request and reports how it goes to the listener inherited from
 * BaseDao. The caller's map gets the api key added, and the request is tagged with
 * GameBindActivity.tag. The callbacks then pass on onStart, a parsed BooleanBean or null, or the
 * VolleyError, each under the caller's requestId.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * 游戏信息API
 */
public class GameInfoDao extends BaseDao {

    /**
     * 游戏绑定
     *
     * @param requestId
     * @param params
     */
    public void saveGameInfo(final int requestId, Map<String, String> params) {
        // This writes into the caller's own map, so that map keeps the api entry afterwards, and
        // any api value already in it is replaced.
        params.put("api", "user.savegameinfo");
        HttpRequester.request(params, GameBindActivity.tag,
                new ResponseCallbacks.SuccessListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // TextUtils.isEmpty is true for both null and "", so an empty reply still
                        // counts as success but delivers a null bean. The listener must allow for
                        // null in onSuccess.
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
}
