/*
 * Wraps four live-room endpoints: room detail, whether a room is followed, setting follow status
 * and setting a room reminder. Each method builds a form map whose "api" entry names the endpoint
 * and whose other entries use bracketed "params[...]" keys, then hands it to HttpRequester.request
 * with a success and an error callback. Those callbacks report back through the inherited
 * mIRequestStatusListener, tagging every start, success and error with the caller's requestId. An
 * empty response body is delivered as a successful null rather than as an error.
 */
package com.evvenix.module.sns.topic;

import android.text.TextUtils;

import com.evvenix.app.AppContext;
import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.videoLive.bean.RoomInfoListBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks.ErrorListener;
import com.evvenix.support.component.volley.ResponseCallbacks.SuccessListener;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class LiveRoomDao extends BaseDao {
	/**
	 * Unlike the other three methods, the user id is not a parameter here; it is read from
	 * AppContext's net manager when the request is built, not when the response arrives.
	 */
	public void getRoomDetail(final int requestId, String tag, String roomId,  boolean isShowLoading) {
	    HashMap<String, String> param = new HashMap<String, String>();
	    param.put("api", "liveshow.getroomdetail");
	    param.put("params[room_id]", roomId);
	    param.put("params[user_id]", AppContext.getInstance().getNetManager().getUserId());
	    HttpRequester.request(param, tag, new SuccessListener<String>() {
			
			@Override
			public void onResponse(String result) {
				// TextUtils.isEmpty covers both null and "", so either skips parsing and is
				// reported as onSuccess with null; listeners must null-check the result even on
				// success. A non-empty body is parsed into RoomInfoListBean and passed on as
				// parseJsonObject returned it.
				if (!TextUtils.isEmpty(result)) {
				    RoomInfoListBean parseJsonObject = (RoomInfoListBean) BaseDao.parseJsonObject(result, RoomInfoListBean.class);
					mIRequestStatusListener.onSuccess(requestId, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(requestId, null);
				}
			}
			
			@Override
			public void onStart() {
				// onStart carries the same requestId as the later success or error, so the
				// listener can pair them up.
				mIRequestStatusListener.onStart(requestId);
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures arrive as a VolleyError and are passed on unchanged;
				// note the argument order is error first, the reverse of onStart and onSuccess.
				mIRequestStatusListener.onError(error, requestId);
			}
		}, isShowLoading);
	}
	
	public void isRoomFocused(final int requestId, String tag, String roomId, String userId, boolean isShowLoading) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("api", "liveshow.isfocusroom");
		param.put("params[room_id]", roomId);
		param.put("params[user_id]", userId);
		HttpRequester.request(param, tag, new SuccessListener<String>() {
			
			@Override
			public void onResponse(String result) {
				if (!TextUtils.isEmpty(result)) {
				    // FocusedRoomBean is also the reply type for setRoomFocus and setRoomRemind,
				    // so all three endpoints' replies are read through one shape.
				    FocusedRoomBean parseJsonObject = (FocusedRoomBean) BaseDao.parseJsonObject(result, FocusedRoomBean.class);
					mIRequestStatusListener.onSuccess(requestId, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(requestId, null);
				}
			}
			
			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestId);
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestId);
			}
		}, isShowLoading);
	}
	
	/**
	 * status is sent verbatim as params[status]; this method passes it on without any checking.
	 */
	public void setRoomFocus(final int requestId, String tag, String roomId, String userId, String status, boolean isShowLoading) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("api", "liveshow.focusroom");
		param.put("params[room_id]", roomId);
		param.put("params[user_id]", userId);
		param.put("params[status]", status);
		HttpRequester.request(param, tag, new SuccessListener<String>() {
			
			@Override
			public void onResponse(String result) {
				if (!TextUtils.isEmpty(result)) {
				    FocusedRoomBean parseJsonObject = (FocusedRoomBean) BaseDao.parseJsonObject(result, FocusedRoomBean.class);
					mIRequestStatusListener.onSuccess(requestId, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(requestId, null);
				}
			}
			
			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestId);
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestId);
			}
		}, isShowLoading);
	}
	
	/**
	 * Same request and reply handling as setRoomFocus; only the endpoint name under "api" differs.
	 */
	public void setRoomRemind(final int requestId, String tag, String roomId, String userId, String status, boolean isShowLoading) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("api", "liveshow.enableroomremind");
		param.put("params[room_id]", roomId);
		param.put("params[user_id]", userId);
		param.put("params[status]", status);
		HttpRequester.request(param, tag, new SuccessListener<String>() {
			
			@Override
			public void onResponse(String result) {
				if (!TextUtils.isEmpty(result)) {
				    FocusedRoomBean parseJsonObject = (FocusedRoomBean) BaseDao.parseJsonObject(result, FocusedRoomBean.class);
					mIRequestStatusListener.onSuccess(requestId, parseJsonObject);
				} else {
					mIRequestStatusListener.onSuccess(requestId, null);
				}
			}
			
			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestId);
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestId);
			}
		}, isShowLoading);
	}
}
