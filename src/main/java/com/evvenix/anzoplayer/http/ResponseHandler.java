package com.evvenix.anzoplayer.http;

import org.apache.http.Header;

/**
 * Hears one player request: onStart, then onSuccess or onFailure, then onFinish, on the main
 * thread.
 */
public abstract class ResponseHandler {

    /**
     * onStart and onFinish are optional to override; onFinish follows both success and failure.
     */
    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
