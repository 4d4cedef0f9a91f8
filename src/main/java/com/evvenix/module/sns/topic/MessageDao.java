/*
 * Sends message-related requests through HttpRequester, all tagged "MessageFragment". Each one
 * picks its server method by writing an "api" entry into the caller's map, which overwrites any
 * value already there. Every request reports to the inherited mIRequestStatusListener with
 * onStart, then onSuccess carrying the parsed bean or onError carrying the VolleyError. Each
 * report includes the int the caller passed, so one listener can tell the requests apart. The
 * listener is used in every callback without a null check, so it has to be set before any request
 * is made.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.MessageListBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class MessageDao extends BaseDao {

    private Context mContext;

    public MessageDao(Context content) {
        this.mContext = content;
    }

    public void getMessageList(HashMap<String, String> map, final int requestType, boolean enableCache) {
        // Mutates the caller's map, so reusing that map for another call carries this api value
        // unless it is overwritten.
        map.put("api", "messagegroup.list");

        HttpRequester.request(map, "MessageFragment", new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

            @Override
            public void onResponse(String content) {
                MessageListBean messageLisBean = parseJsonObject(content, MessageListBean.class);
                mIRequestStatusListener.onSuccess(requestType, messageLisBean);
            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        }, enableCache);

    }

    public void getIgnoreMessages(HashMap<String, String> map, final int requestType) {
        map.put("api", "messagegroup.ignore");

        // Unlike the list requests, this call uses the request overload that takes no cache flag.
        HttpRequester.request(map, "MessageFragment", new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean resultBean = parseJsonObject(content, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestType, resultBean);
            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        });

    }

    public void delMessages(HashMap<String, String> map, final int requestId, final int position, String type) {
        // "notification" selects notification.truncate; any other type, null included, selects
        // announcement.truncate.
        if ("notification".equals(type)) {
            map.put("api", "notification.truncate");
        } else {
            map.put("api", "announcement.truncate");
        }

        HttpRequester.request(map, "MessageFragment", new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(String content) {
                CommentResultBean bean = parseJsonObject(content, CommentResultBean.class);
                if (bean != null) {
                    // Stores the row position on the result so the listener knows which entry was
                    // cleared. A null bean is still passed to onSuccess, just without it.
                    bean.setParams(position);
                }
                mIRequestStatusListener.onSuccess(requestId, bean);

            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);

            }
        });

    }

    public void getAssistantMessages(HashMap<String, String> map, final int requestType, boolean enableCache) {

        // Same flow as getMessageList, differing only in the api value.
        map.put("api", "announcement.list");
        HttpRequester.request(map, "MessageFragment", new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

            @Override
            public void onResponse(String content) {
                MessageListBean messageLisBean = parseJsonObject(content, MessageListBean.class);
                mIRequestStatusListener.onSuccess(requestType, messageLisBean);
            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        }, enableCache);
    }
    
    
    /**
     * 获取帖子提醒列表
     */
    public void getTopicListTipMessages(HashMap<String, String> map, final int requestType, boolean noCache) {

        map.put("api", "notification.list");
        // noCache is passed in the same argument slot the other list calls use for enableCache.
        HttpRequester.request(map, "MessageFragment", new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

            @Override
            public void onResponse(String content) {
                if (!TextUtils.isEmpty(content)) {
                    // The raw response is also stored under topicTipCacheKey; empty responses do
                    // not overwrite the stored copy.
                    AppContext.getInstance().getNetManager().putString(AppConfig.topicTipCacheKey, content);
                }
                // The bean is parsed and delivered even when the content is empty.
                TopicTipListBean topicTipListBean = parseJsonObject(content, TopicTipListBean.class);
                mIRequestStatusListener.onSuccess(requestType, topicTipListBean);

            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        }, noCache);
    }
}
