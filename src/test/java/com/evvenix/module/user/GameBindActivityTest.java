/*
 * Tests the game role binding screen against a stub server holding user 7, two game servers and a
 * saved role. Each field is a row tagged with its alias inside the fields container. row() finds a
 * row, value() reads its shown value, and select() opens a row's dialog and picks a list position.
 * One test changes every field, including the server through ServerChooseActivity, then saves,
 * checks the stored role and reopens the screen. The other stops the server first and expects the
 * retry view with no field rows and no save button.
 */
package com.evvenix.module.user;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.corelib.ui.ServerChooseActivity;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.support.component.core.ComponentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameBindActivityTest {
    /**
     * s1 is an Android QQ server and s2 an iOS WeChat server; the saved role fills rolename and
     * rolemodel when the screen opens.
     */
    private static final String SEED = "{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"nickname\":\"seven\"}],"
            + "\"servers\":[{\"id\":\"s1\",\"name\":\"QQ1\",\"plat\":\"android\",\"channel\":\"qq\"},"
            + "{\"id\":\"s2\",\"name\":\"WX2\",\"plat\":\"ios\",\"channel\":\"wechat\"}],"
            + "\"gamebinds\":[{\"user_id\":\"7\",\"rolename\":\"old\",\"rolemodel\":\"法师\"}]}";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        TestServer.loginAs(server, "7");
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as UserFragment opens it: an empty bundle, request 102. */
    private GameBindActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBindActivity.class);
        intent.putExtras(new android.os.Bundle());
        return Robolectric.buildActivity(GameBindActivity.class, intent).setup().get();
    }

    private static View row(GameBindActivity activity, String alias) {
        // findViewWithTag returns null when no row has that alias, which the retry test and the
        // reopen wait rely on.
        return activity.findViewById(R.id.fields).findViewWithTag(alias);
    }

    private static String value(GameBindActivity activity, String alias) {
        return ((TextView) row(activity, alias).findViewById(R.id.value)).getText().toString();
    }

    /** Taps the row and then the item at position of the list with that id in the SelectDialog. */
    private static void select(GameBindActivity activity, String alias, int listId, int position) throws Exception {
        row(activity, alias).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> list = dialog.findViewById(listId);
        // The dialog list may be filled from the server, so the click waits until the list has
        // more entries than the position.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > position, 5000));
        list.performItemClick(null, position, position);
    }

    @Test
    public void choosesEachFieldSavesAndShowsThemWhenReopened() throws Exception {
        GameBindActivity activity = open();
        View save = activity.findViewById(R.id.save);
        // The save button becomes visible once the bind info has loaded, and the seeded role then
        // shows in its rows.
        assertTrue(waitFor(() -> save.getVisibility() == View.VISIBLE, 5000));
        assertEquals("法师", value(activity, "rolemodel"));
        assertEquals("old", ((EditText) row(activity, "rolename").findViewById(R.id.input)).getText().toString());

        // Position 0 of the role grid and position 1 of the tong grid give the labels checked
        // below; tong position 1 is saved as tongid 2.
        select(activity, "rolemodel", R.id.grid, 0);
        select(activity, "tong", R.id.grid, 1);
        // The area picker has two stages: position 3 in the first list, then position 0 in the
        // second, which the test expects to be server WX2, saved as areaid s2.
        select(activity, "area", R.id.stageOne, 3);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.stageTwo)).performItemClick(null, 0, 0);
        assertEquals("战士", value(activity, "rolemodel"));
        assertEquals("白虎堂", value(activity, "tong"));
        assertEquals("iOS微信区-WX2", value(activity, "area"));

        // The server field: ServerChooseActivity, iOS, the WeChat tab.
        row(activity, "server").performClick();
        // The server row starts ServerChooseActivity for a result, and the test builds that
        // activity from the started intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ServerChooseActivity choose = Robolectric.buildActivity(ServerChooseActivity.class, started.intent).setup().get();
        ViewPager pager = choose.findViewById(com.evvenix.corelib.R.id.pager);
        // Two pager pages load; after the iOS platform is chosen, page 1 lists the WeChat servers,
        // which here is only s2.
        assertTrue(waitFor(() -> pager.getChildCount() == 2, 5000));
        choose.findViewById(com.evvenix.corelib.R.id.ios_plat).performClick();
        ListView wechat = pager.getChildAt(1).findViewById(com.evvenix.corelib.R.id.listview);
        assertEquals(1, wechat.getAdapter().getCount());
        wechat.performItemClick(null, 0, 0);
        assertTrue(choose.isFinishing());
        // Robolectric does not pass results between activities built separately, so the chooser's
        // result code and intent are delivered by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("WX2", value(activity, "server"));

        ((EditText) row(activity, "level").findViewById(R.id.input)).setText("30");
        // Save stores the role and finishes the screen; area and server both come out as s2, with
        // plat ios, channel wechat and level 30 from the input.
        save.performClick();
        assertTrue(waitFor(activity::isFinishing, 5000));
        JSONObject role = server.store.find("gamebinds", "user_id", "7");
        assertEquals("战士", role.getString("rolemodel"));
        assertEquals("2", role.getString("tongid"));
        assertEquals("s2", role.getString("areaid"));
        assertEquals("s2", role.getString("serverid"));
        assertEquals("ios", role.getString("plat"));
        assertEquals("wechat", role.getString("channel"));
        assertEquals("30", role.getString("level"));

        // A new screen instance reads the saved role back; row() returns null until the fields are
        // built, hence the wait.
        GameBindActivity again = open();
        assertTrue(waitFor(() -> row(again, "server") != null, 5000));
        assertEquals("WX2", value(again, "server"));
        assertEquals("白虎堂", value(again, "tong"));
        assertEquals("30", ((EditText) row(again, "level").findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void failingBindInfoShowsTheRetryTipAndNoSave() throws Exception {
        // Stopping the server first makes the bind info request fail.
        server.stop();
        GameBindActivity activity = open();
        View retry = activity.findViewById(R.id.global_retry_loading);
        assertTrue(waitFor(() -> retry.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());
        // No field rows are built, so the alias lookup returns null.
        assertEquals(null, row(activity, "rolename"));
    }
}
