/*
 * Checks DeviceReporter against an empty StubServer. One report reaches the "reports" table and
 * sets "isReport" in the "reporter" preferences, and a second call sends nothing more. A failed
 * request calls onError and leaves the flag unset. ServerManager is pointed at the server's url
 * before each test.
 */
package com.evvenix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evvenix.TestServer.waitFor;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.evvenix.app.ServerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceReporterTest {
    private StubServer server;
    private Activity activity;
    private SharedPreferences sent;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, null);
        ServerManager.setServer(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DeviceReporter records its "isReport" flag in these preferences, and the tests read the
        // flag through them.
        sent = activity.getSharedPreferences("reporter", Activity.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    @Test
    public void reportsTheDeviceOnceAndRecordsIt() throws Exception {
        new DeviceReporter(activity).reportDevice();
        // The flag is the sign that the first report has been handled, so the table is checked
        // only after it is set.
        assertTrue(waitFor(() -> sent.getBoolean("isReport", false), 5000));
        assertEquals(1, server.store.table("reports").size());
        JSONObject report = server.store.table("reports").getJSONObject(0);
        assertEquals("promotionDownloadConfirm", report.getString("type"));
        assertEquals("ad", report.getString("module"));
        // "data" holds a JSON string, which is parsed to check that it carries an "imei" key.
        assertTrue(JSONObject.parseObject(report.getString("data")).containsKey("imei"));

        new DeviceReporter(activity).reportDevice();
        // This wait is expected to time out. It gives any second report 500 ms to arrive before
        // the count is checked again.
        waitFor(() -> server.store.table("reports").size() > 1, 500);
        assertEquals(1, server.store.table("reports").size());
    }

    @Test
    public void serverDownRunsTheErrorListenerAndRecordsNothing() throws Exception {
        // A server that is started and stopped again leaves a url with nothing listening, so the
        // report request must fail.
        StubServer down = StubServer.start(0, null);
        String url = down.url();
        down.stop();
        ServerManager.setServer(url);
        // A one-element array lets the anonymous subclass store the error where the lambda below
        // can read it.
        final VolleyError[] error = new VolleyError[1];
        new DeviceReporter(activity) {
            @Override
            public void onError(VolleyError e, int requestCode) {
                error[0] = e;
            }
        }.reportDevice();
        assertTrue(waitFor(() -> error[0] != null, 5000));
        assertFalse(sent.getBoolean("isReport", false));
    }
}
