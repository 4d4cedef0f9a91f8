/*
 * Builds parameter maps for the live-show API, sends them through HttpRequester, parses each JSON
 * reply into a bean and forwards it to the listener the DAO holds in mIRequestStatusListener.
 * Every request names its endpoint under the "api" key and passes arguments under "params[...]"
 * keys, and each callback reports the caller's requestCode so one listener can tell replies apart.
 * A listener must be set before any request is made, because every start, success and error
 * callback calls it without a null check. An empty response is reported as success with a null
 * bean, except in getAdverts, which passes the body to the parser as it is.
 */
package com.evvenix.videoLive.dao;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.app.AppContext;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.videoLive.bean.FocusRoomsListBean;
import com.evvenix.videoLive.bean.RoomInfoListBean;
import com.evvenix.videoLive.bean.RoomsListBean;
import com.evvenix.videoLive.bean.StarsListBean;

import java.util.HashMap;

public class LiveDao extends BaseDao {

    /**
     * Requests one page of rooms; pageNo and pageSize are sent exactly as the caller's strings,
     * and the reply is parsed as RoomsListBean.
     */
    public void getRooms(final int requestCode, String tag, String pageNo, String pageSize, boolean isCache) {

        HashMap<String, String> params = new HashMap();
        params.put("api", "liveshow.getrooms");
        params.put("params[page_size]", pageSize);
        params.put("params[page_no]", pageNo);
        HttpRequester.request(params, tag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                RoomsListBean bean;
                // An empty body skips parsing and reports success with a null bean, so callers
                // must null-check baseBean before casting.
                if (!TextUtils.isEmpty(response)) {
                    bean = (RoomsListBean) BaseDao.parseJsonObject(response, RoomsListBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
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
        }, isCache);

    }

    /**
     * Fetches the first page of star anchors with a fixed page size of 9; callers cannot change
     * either value.
     */
    public void getStarAnchors(final int requestCode, String tag, boolean isCache) {

        HashMap<String, String> params = new HashMap();
        params.put("api", "liveshow.getstaranchors");
        params.put("params[page_size]", "9");
        params.put("params[page_no]", "1");
        HttpRequester.request(params, tag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                StarsListBean bean;
                if (!TextUtils.isEmpty(response)) {
                    bean = (StarsListBean) BaseDao.parseJsonObject(response, StarsListBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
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
        }, isCache);

    }

    /**
     * Unlike the other requests, this writes "api" into the caller's own map, so that map is
     * changed after the call, and the tag is always "GameFragment" whatever the caller is.
     */
    public void getAdverts(HashMap<String, String> params, final int requestCode, boolean isCache) {
        params.put("api", "ad.list");
        HttpRequester.request(params, "GameFragment", new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                // There is no empty-body check here, so an empty response goes straight to
                // parseJsonObject.
                AdvertDataBean bean = (AdvertDataBean) BaseDao.parseJsonObject(response, AdvertDataBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isCache);
    }

    /**
     * Sends the current user's id along with the room id; the reply is parsed as RoomInfoListBean,
     * the type AnchorDetailActivity casts to for request code 3.
     */
    public void getRoomDetail(final int requestCode, String tag, String roomId, boolean isCache) {

        HashMap<String, String> params = new HashMap();
        params.put("api", "liveshow.getroomdetail");
        params.put("params[room_id]", roomId);
        params.put("params[user_id]", AppContext.getInstance().getNetManager().getUserId());
        HttpRequester.request(params, tag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                RoomInfoListBean bean;
                if (!TextUtils.isEmpty(response)) {
                    bean = (RoomInfoListBean) BaseDao.parseJsonObject(response, RoomInfoListBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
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
        }, isCache);

    }


    public void getUserFocusRooms(final int requestCode, String tag, String pageNo, String pageSize, boolean isCache) {

        HashMap<String, String> params = new HashMap();
        params.put("api", "liveshow.getuserfocusrooms");
        params.put("params[page_size]", pageSize);
        params.put("params[page_no]", pageNo);
        // The user id is read from the app's net manager each time the method runs, and the next
        // line also logs it at verbose level under the tag VideoLiveContent.
        params.put("params[user_id]", AppContext.getInstance().getNetManager().getUserId());
        Log.v("VideoLiveContent", "userId:" + AppContext.getInstance().getNetManager().getUserId());
        HttpRequester.request(params, tag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                FocusRoomsListBean bean;
                if (!TextUtils.isEmpty(response)) {
                    bean = (FocusRoomsListBean) BaseDao.parseJsonObject(response, FocusRoomsListBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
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
        }, isCache);

    }

    /**
     * The caller supplies the user, room and status keys; only "api" is added here, into the
     * caller's map. The reply is parsed as FocusRoomsListBean, the same type as the followed-rooms
     * list.
     */
    public void enableRoomRemind(final int requestCode, String tag, HashMap<String,String> params, boolean isCache) {

        params.put("api", "liveshow.enableroomremind");
        HttpRequester.request(params, tag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                FocusRoomsListBean bean;
                if (!TextUtils.isEmpty(response)) {
                    bean = (FocusRoomsListBean) BaseDao.parseJsonObject(response, FocusRoomsListBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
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
        }, isCache);

    }
}
