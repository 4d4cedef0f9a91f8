package com.evvenix.video.dao;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.video.bean.VideoListDataBean;

import java.util.HashMap;

/**
 * Requests of the video screens: the videos of a sub-category (video.list, params[subId]) and a
 * video search (video.search, params[keyword]), both paged by params[lastId]. useCache answers with
 * the kept reply of the same request, when there is one.
 */
public class VideoDao extends BaseDao {

    public VideoDao(Context context) {
    }

    public void getVideoList(int requestCode, HashMap<String, String> params, String tag, boolean useCache) {
        // The caller's map is changed in place. Its "api" entry is overwritten, so one map can be
        // reused for list and search.
        params.put("api", "video.list");
        request(requestCode, params, tag, useCache);
    }

    public void getVideoSearch(int requestCode, HashMap<String, String> params, String tag, boolean useCache) {
        params.put("api", "video.search");
        request(requestCode, params, tag, useCache);
    }

    /**
     * The listener sees onStart, then either onSuccess with a VideoListDataBean or onError. Every
     * call carries requestCode, so one listener can tell concurrent requests apart.
     */
    private void request(final int requestCode, HashMap<String, String> params, String tag, boolean useCache) {
        HttpRequester.request(params, tag, new ResponseCallbacks.SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                mIRequestStatusListener.onSuccess(requestCode, parseJsonObject(response, VideoListDataBean.class));
            }
        }, new ResponseCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, useCache);
    }
}
