package com.evvenix.support.component.volley;

import com.android.volley.VolleyError;

/**
 * The callbacks of one HttpRequester call. They run on the main thread.
 */
public class ResponseCallbacks {

    public interface SuccessListener<T> {
        /**
         * Called when the request is issued, before any answer.
         */
        void onStart();

        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
