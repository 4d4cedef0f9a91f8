package com.evvenix.support.component.volley;

import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;

/**
 * What a screen hears from a DAO: each call reports under the request code the screen gave it.
 */
public interface ResponseListener {
    void onStart(int requestCode);

    void onSuccess(int requestCode, BaseBean bean);

    void onError(VolleyError error, int requestCode);
}
