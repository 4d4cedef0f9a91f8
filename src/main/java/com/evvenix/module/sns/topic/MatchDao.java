/*
 * Wraps the competition endpoints: schedules, competition list, teams, players, a match's detail
 * and a support action. Each method adds its endpoint name under "api" to the caller's map, sends
 * it through HttpRequester.request under a fixed tag, parses the body into the matching bean and
 * reports start, success and error through the inherited mIRequestStatusListener keyed by
 * requestId. Unlike LiveRoomDao there is no empty-body check, so every response, empty or not,
 * goes straight to BaseDao.parseJsonObject.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.module.sns.topic.bean.MatchCataListBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchPlayerListBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.module.sns.topic.bean.MatchSupportBean;
import com.evvenix.module.sns.topic.bean.MatchTeamListBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks.ErrorListener;
import com.evvenix.support.component.volley.ResponseCallbacks.SuccessListener;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class MatchDao extends BaseDao {
	
	/**
	 * The caller's map is changed in place: put replaces any value already under "api", so a map
	 * reused across these methods keeps only the last endpoint, e.g. getSchedules then getCompList
	 * on one map leaves "api" as "competition.complist".
	 */
	public void getSchedules(HashMap<String, String> params, final int requestId, boolean isShowLoading){
	    params.put("api", "competition.schedules");
		// The four list methods all use the fixed tag "MatchListActivity", whichever screen calls
		// them.
		HttpRequester.request(params, "MatchListActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
			    // The raw body, even if empty, is handed to parseJsonObject, and whatever it
			    // returns is delivered as a success.
			    MatchScheduleListBean parseJsonObject = (MatchScheduleListBean) BaseDao.parseJsonObject(result, MatchScheduleListBean.class);					
				mIRequestStatusListener.onSuccess(requestId, parseJsonObject);
			}

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestId);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures bypass parsing and reach the listener as the raw VolleyError together
				// with requestId.
				mIRequestStatusListener.onError(error, requestId);
			}
		}, isShowLoading);
	}
	
	public void getCompList(HashMap<String, String> params, final int requestId, boolean isShowLoading){
	    params.put("api", "competition.complist");
		HttpRequester.request(params, "MatchListActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
			    MatchCataListBean parseJsonObject = (MatchCataListBean) BaseDao.parseJsonObject(result, MatchCataListBean.class);					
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
	
	public void getTeamList(HashMap<String, String> params, final int requestId, boolean isShowLoading){
	    params.put("api", "competition.teamlist");
		HttpRequester.request(params, "MatchListActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
			    MatchTeamListBean parseJsonObject = (MatchTeamListBean) BaseDao.parseJsonObject(result, MatchTeamListBean.class);					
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
	
	public void getPlayerList(HashMap<String, String> params, final int requestId, boolean isShowLoading){
	    params.put("api", "competition.playerlist");
		HttpRequester.request(params, "MatchListActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
                MatchPlayerListBean parseJsonObject = (MatchPlayerListBean) BaseDao.parseJsonObject(result, MatchPlayerListBean.class);					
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
	
	public void getMatchDetail(HashMap<String, String> params, final int requestId, boolean isShowLoading){
	    params.put("api", "competition.match");
		// Match detail and the support action use the tag "NewsDetailActivity" instead of the list
		// tag.
		HttpRequester.request(params, "NewsDetailActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
			    MatchDetailBean parseJsonObject = (MatchDetailBean) BaseDao.parseJsonObject(result, MatchDetailBean.class);					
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
	 * Takes no loading flag and calls the request overload without one, so that overload's own
	 * default applies.
	 */
	public void supportMatch(HashMap<String, String> params, final int requestId){
	    params.put("api", "competition.ding");
		HttpRequester.request(params, "NewsDetailActivity", new SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
			    MatchSupportBean parseJsonObject = (MatchSupportBean) BaseDao.parseJsonObject(result, MatchSupportBean.class);					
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
		});
	}
	
}
