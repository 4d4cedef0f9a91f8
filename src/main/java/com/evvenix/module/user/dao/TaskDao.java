/*
 * Requests the task list and the coin information. Each method writes an api name into the
 * caller's map and reuses that name as the request tag. Replies are parsed into TaskListBean or
 * CoinsBean with no emptiness check first. They go to the inherited listener with the caller's
 * requestCode.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.module.user.bean.CoinsBean;
import com.evvenix.module.user.bean.TaskListBean;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.HashMap;

public class TaskDao extends BaseDao {
    private Context mContext;

    public TaskDao(Context context) {
        this.mContext = context;
    }

    //获得任务列表
    public void getTaskList(HashMap<String, String> mapParams, final int requestCode) {
        // The same string is both the api value and the tag, so the tag names the call it was sent
        // with.
        mapParams.put("api", "taskcenter.list");
        // The trailing false is the same cache argument that GameBindDao takes from its callers,
        // fixed off here.
        HttpRequester.request(mapParams, "taskcenter.list", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                TaskListBean bean = (TaskListBean) BaseDao.parseJsonObject(response,
                        TaskListBean.class);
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
        }, false);
    }

    //获得金币信息
    public void getCoinsInfo(HashMap<String, String> mapParams, final int requestCode) {
        mapParams.put("api", "coins.info");
        // Uses the request overload with no cache argument, unlike getTaskList.
        HttpRequester.request(mapParams, "coins.info", new ResponseCallbacks.SuccessListener<String>
                () {
            @Override
            public void onResponse(String response) {
                CoinsBean bean = (CoinsBean) BaseDao.parseJsonObject(response, CoinsBean.class);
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
        });
    }
}
