package com.evvenix.anzoplayer.http;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvenix.app.ApiConfig;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import org.apache.http.Header;

/**
 * The player's requests to the content server, through HttpRequester. A request is tagged with its
 * context, so cancelRequests drops what a closing screen still waits for.
 */
public class HttpClient2 {
    /** The video info (its addresses in each quality): params id and cache. */
    public static final String VIDEO_INFO_URL = "video.info";

    /**
     * The API name and params go as form fields to ApiConfig.serverUrl, so serverUrl must be set
     * before the first call.
     */
    public static void request(Context context, String api, RequestParams params, final ResponseHandler handler) {
        HttpRequester.request(params.toFields(api), tag(context), new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onStart() {
                handler.onStart();
            }

            @Override
            public void onResponse(String response) {
                // A success always reports status 200 and no headers, whatever the server sent.
                handler.onSuccess(200, new Header[0], response);
                handler.onFinish();
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Status 0 means no HTTP response arrived at all, as with a timeout or no
                // connection.
                int status = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                handler.onFailure(status, new Header[0], null, error);
                handler.onFinish();
            }
        }, false, ApiConfig.serverUrl);
    }

    /**
     * Cancels the context's requests; their handlers hear nothing more.
     */
    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning has no effect here; every request tagged with the context is
        // cancelled.
        HttpRequester.cancelRequests(tag(context));
    }

    private static String tag(Context context) {
        // The tag follows the context object's identity, not equals, so each screen instance
        // cancels only its own requests.
        return "HttpClient2@" + System.identityHashCode(context);
    }
}
