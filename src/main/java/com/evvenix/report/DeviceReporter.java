/*
 * Sends a one-time report of the device's IMEI and MAC address through DownloadReportDao, and
 * records success in private preferences so later calls do nothing. The reporter registers itself
 * as the DAO's listener. onStart sets the in-flight flag that blocks a second send, and onSuccess
 * for REPORT_CODE stores the "isReport" flag. init must run before reportDevice, because it builds
 * the DAO and opens the preferences.
 */
package com.evvenix.report;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.request.DownloadReportDao;
import com.evvenix.support.component.util.BitmapUtil;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class DeviceReporter implements ResponseListener {
    private DownloadReportDao reporter;
    private boolean reporting;
    private SharedPreferences preferences;
    private Activity activity;
    /**
     * Request code handed to the DAO and matched in onSuccess; responses with other codes are
     * ignored.
     */
    private static final int REPORT_CODE = 100;

    public DeviceReporter(Activity host) {
        this.activity = host;
        init();
    }

    public void init() {
        reporting = false;
        reporter = new DownloadReportDao();
        reporter.setContext(activity);
        reporter.setListener(this);
        preferences = activity.getSharedPreferences("reporter", Context.MODE_PRIVATE);
    }

    public void reportDevice() {
        // Skips the send when an earlier report succeeded or one is already in flight.
        boolean isReport = preferences.getBoolean("isReport", false);
        if (isReport || reporting) {
            return;
        }

        if (activity != null) {
            Map<String, String> body = new HashMap<String, String>();
            Map<String, String> data = new HashMap<String, String>();
            data.put("imei", BitmapUtil.getImei(activity));
            data.put("mac", BitmapUtil.getMac(activity));
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(data);
            // The device map becomes one JSON string under a single form field, and the DAO then
            // adds its type, api and module fields to this same map.
            body.put("params[data]", jsonObject.toString());
            reporter.sendReport(REPORT_CODE, body);
        }
    }

    @Override
    public void onStart(int requestCode) {
        reporting = true;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        switch (requestCode) {
            case REPORT_CODE:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isReport", true);
                // commit writes synchronously, so the flag is stored before the in-flight flag is
                // cleared.
                editor.commit();
                reporting = false;
                Log.e("reportResult", "ok");
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

}
