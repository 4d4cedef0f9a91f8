/*
 * Fetches game binding info through the "user.getgamebindinfo" endpoint and reports it via the
 * inherited listener keyed by requestId. The reply's "data" array is copied into a fresh
 * GameBindInfoBean, which is delivered as a success even when parsing fails.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evvenix.module.user.bean.GameBindInfoBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks.ErrorListener;
import com.evvenix.support.component.volley.ResponseCallbacks.SuccessListener;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class SnsGameBindDao extends BaseDao {
	private String tag = "SnsGameBindDao";

	public SnsGameBindDao(Context context) {
		
	}
	
	public void getGameBindData(HashMap<String, String> params, String tags, final int requestId,boolean isShow){
		params.put("api", "user.getgamebindinfo");
		HttpRequester.request(params, tags, new SuccessListener<String>() {

			@Override
			public void onResponse(String response) {
			    Log.i(tag, "getGameBindData:" + response);
				GameBindInfoBean bean = new GameBindInfoBean();
				// Any exception while parsing, such as a body that is not a JSON object, is caught
				// and printed, so the bean is still delivered with its data left as initialized; a
				// listener cannot tell a failed parse from a reply without data.
				try {
					//解析data
					 bean.setData(JSON.parseObject(response).getJSONArray("data"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				mIRequestStatusListener.onSuccess(requestId, bean);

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
		}, isShow);
	}
	
}
