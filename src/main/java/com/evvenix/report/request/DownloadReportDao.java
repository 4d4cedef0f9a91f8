/*
 * Posts report requests to the report endpoint through HttpRequester and forwards the outcome to
 * the listener held by BaseDao. sendReport adds fixed type, api and module fields to the caller's
 * body, so the caller's map is changed in place. Every non-error response is passed on as a
 * success with a null result, with or without a body. setContext must be called first for the URL
 * lookup to succeed the first time.
 */
package com.evvenix.report.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.AppConfig;
import com.evvenix.app.ApiConfig;
import com.evvenix.report.R;
import com.evvenix.report.model.ReportFlag;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;

import java.util.Map;

public class DownloadReportDao extends BaseDao {
    private Context context;
    public static final String TYPE_DOWNLOAD_CONFIRM = "promotionDownloadConfirm";
    public static final String MODULE_AD = "ad";

    public void setContext(Context context) {
        this.context = context;
    }

    public void sendReport(final int requestCode, Map<String, String> body) {
        // These puts overwrite any values the caller set under the same keys.
        body.put("params[type]", TYPE_DOWNLOAD_CONFIRM);
        String api = "report.add";
        body.put("api", api);
        body.put("params[module]", MODULE_AD);
        HttpRequester.request(body, "app_report", new ResponseCallbacks.SuccessListener<String>() {

            @Override
            public void onStart() {
                // Lets the listener mark the request as in flight before the response arrives.
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String result) {
                Log.e("report", result);
                if (!TextUtils.isEmpty(result)) {
                    ReportFlag resultData = (ReportFlag) parseJsonObject(result, ReportFlag.class);
                    // The parsed flag is not passed on; in both branches the listener receives
                    // null.
                    mIRequestStatusListener.onSuccess(requestCode, null);
                    return;
                }
                mIRequestStatusListener.onSuccess(requestCode, null);
            }
        }, new ResponseCallbacks.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
                Log.e("report", "error");
            }
        }, false, getReportUrl());
    }

    // Records the app name on the first call; the reports go to ApiConfig.reportUrl
    private String getReportUrl() {
        String baseUrl = null;
        // When the saved app name is unset and no context has been given, the URL stays null and
        // the name stays unset.
        if (AppConfig.rootDirBackup == null || AppConfig.rootDirBackup.equals("")) {
            if (context != null) {
                baseUrl = ApiConfig.reportUrl;
                AppConfig.rootDirBackup = context.getResources().getString(R.string.global_app_name);
            }
        } else {
            baseUrl = ApiConfig.reportUrl;
        }
        return baseUrl;
    }
}
