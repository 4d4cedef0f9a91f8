/*
 * Requests user content and profile data: a user's replies, topics, profile and dynamic feed, plus
 * an attention operation. Each method sends a parameter map through HttpRequester.request under a
 * fixed tag and reports through the inherited mIRequestStatusListener keyed by requestId. Only
 * getUserDynamicList adds its own "api" entry; the other four send the caller's map as given, so
 * the caller must put the endpoint name in it. Four methods turn an empty body into a null
 * success, while getUserDynamicList parses whatever arrives.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks.ErrorListener;
import com.evvenix.support.component.volley.ResponseCallbacks.SuccessListener;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class UserUgcDao extends BaseDao {
	private Context mContext;
	private String tag = "UserUgcDao";
	public UserUgcDao(Context context) {
		mContext = context;
	}
	
	/**
	 * The int params is not sent; it is stamped onto the parsed bean so the value comes back with
	 * the result, while the map param is the request itself.
	 */
	public void getUserReplyList(final int requestId, final int params, Map<String, String> param, boolean isShowLoading) {
		HttpRequester.request(param, "UserCommentActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
				if (!TextUtils.isEmpty(result)) {
				    UserRelpyListBean parseJsonObject = (UserRelpyListBean) BaseDao.parseJsonObject(result, UserRelpyListBean.class);
					// setParams runs only when parsing produced a bean; a null parse result is
					// still delivered as a success, without the stamp.
					if (parseJsonObject != null) {
						parseJsonObject.setParams(params);
					}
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
	 * Same flow as getUserReplyList, with TopicListBean as the parsed type and "UserTopicFragment"
	 * as the tag.
	 */
	public void getUserTopicList(final int requestId, final int params, Map<String, String> param, boolean isShowLoading) {
		HttpRequester.request(param, "UserTopicFragment", new SuccessListener<String>() {
			
			@Override
			public void onResponse(String result) {
				if (!TextUtils.isEmpty(result)) {
					TopicListBean parseJsonObject = (TopicListBean) BaseDao.parseJsonObject(result, TopicListBean.class);
					if (parseJsonObject != null) {
						parseJsonObject.setParams(params);
					}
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
	
	public void getOtherUserInfo(final int requestId, Map<String, String> param, boolean isShowLoading) {
		HttpRequester.request(param, "UserCenterActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
			    // The raw body is logged before the empty check, so empty replies are logged too.
			    Log.i(tag, "getOtherUserInfo:" + result);
				if (!TextUtils.isEmpty(result)) {
					UserBean parseJsonObject = (UserBean) BaseDao.parseJsonObject(result, UserBean.class);					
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
	 * Adds "api" to the caller's HashMap in place, overwriting any existing value, and has no
	 * empty-body check before parsing.
	 */
	public void getUserDynamicList(HashMap<String, String> param, final int requestId, boolean isShowLoading) {
		param.put("api", "dynamic.userdynamiclist");		
		HttpRequester.request(param, "UserCenterActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
			    FeedsListBean parseJsonObject = (FeedsListBean) BaseDao.parseJsonObject(result, FeedsListBean.class);
				mIRequestStatusListener.onSuccess(requestId, parseJsonObject);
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
	 * No loading flag is taken, so the request overload without one is used; the reply is read as
	 * a BooleanBean, or null when the body is empty.
	 */
	public void sendAttentionOperate(final int requestId, Map<String, String> params) {
		HttpRequester.request(params, "UserCenterActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
			    Log.i(tag, "sendAttentionOperate:" + result);
				if (!TextUtils.isEmpty(result)) {
					BooleanBean parseJsonObject = (BooleanBean) BaseDao.parseJsonObject(result, BooleanBean.class);					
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
		});
	}

}
