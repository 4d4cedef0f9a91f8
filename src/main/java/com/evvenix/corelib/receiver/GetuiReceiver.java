/*
 * Receives push broadcasts whose extras carry an int "action". For 10001 it decodes the "payload"
 * bytes as JSON and branches on its "type" string; for 10002 it reads "clientid". Types "0" and
 * "1" become a broadcast whose action is the app's package name, which MainActivity's
 * MessageTipsReceiver listens for. Type "2" shows the payload's "msg" as a toast.
 */
package com.evvenix.corelib.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {
    public static final String CLICK_TIPS_KEY = "click_tips";
    public static Notification notification;
    public static NotificationManager notificationManager;
    public static final String TYPE_SILENT = "0";
    public static final String TYPE_NOTICE = "1";
    public static final String TYPE_TOAST = "2"; // 显示为toast

    private String defaultType = TYPE_NOTICE;
    /**
     * Set from the payload's "type". When parsing fails it keeps whatever value it held before, so
     * the branches below test that earlier value.
     */
    private String messageType;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        messageType = jsonObject.getString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TYPE_SILENT.equals(messageType) || TYPE_NOTICE.equals(messageType)) {
                        Intent updataIntent = new Intent();
                        updataIntent.setAction(BitmapUtil.getPackageName(context));
                        // MainActivity reads isUpData with a default of false, so this broadcast
                        // makes it hide its message tip view.
                        updataIntent.putExtra("isUpData", false);
                        updataIntent.putExtra("getui", true);
                        Log.e("data", data);
                        context.sendBroadcast(updataIntent);
                    }

                    if (TYPE_TOAST.equals(messageType)) {
                        showMessage(context, data);
                    }
                }
                break;
            case 10002:
                // 获取客户端ID
                String cid = bundle.getString("clientid");
                break;
            default:
                break;
        }

    }

    /**
     * Parses the payload again. Bad JSON or a missing "msg" key raises JSONException, which is
     * printed, and no toast appears.
     */
    private void showMessage(Context context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            ToastUtils.show(context, jsonObject.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
