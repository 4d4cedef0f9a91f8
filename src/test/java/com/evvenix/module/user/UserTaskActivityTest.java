/*
 * Tests the task list screen as user 7 against a stub server holding 120 coins and three tasks
 * that cover the score and button variants. The test checks each row's points and button texts. It
 * then checks that an inner button opens the in-app web page with its URL and that a func button
 * named page_invite_friend opens the invite screen. Last, it checks that the points tip opens a
 * dialog with the rule text.
 */
package com.evvenix.module.user;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.module.user.ui.activity.UserTaskActivity;
import com.evvenix.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserTaskActivityTest {
    /**
     * score_type picks the points fields: type 2 shows score_b in the first field, type 3 shows
     * score_a and score_b in the first and second, and type 1 shows score_a in the second only;
     * btn_display 0 hides the button, and a task with no btn_text gets a default label.
     */
    private static final String SEED = "{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"b_coins\":\"120\"}],\"tasks\":["
            + "{\"name\":\"sign\",\"score_type\":\"2\",\"score_b\":\"5\",\"btn_display\":\"1\",\"btn_jump_type\":\"inner\",\"btn_jump_text\":\"http://127.0.0.1/sign\"},"
            + "{\"name\":\"invite\",\"score_type\":\"3\",\"score_a\":\"10\",\"score_b\":\"2\",\"btn_display\":\"1\",\"btn_text\":\"go\",\"btn_jump_type\":\"func\",\"btn_jump_text\":\"page_invite_friend\"},"
            + "{\"name\":\"profile\",\"score_type\":\"1\",\"score_a\":\"20\",\"btn_display\":\"0\"}]}";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        TestServer.loginAs(server, "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null for a hidden view, so one assertion checks visibility and text together; for
     * example, profile's hidden button gives null.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void listsTasksTheirButtonsOpenTheirPagesAndThePointsTipShows() throws Exception {
        // Opened as UserFragment and guess alt route 3 open it: no extras.
        UserTaskActivity activity = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Tasks and coins load separately, so each one is polled.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 5000));
        assertTrue(waitFor(() -> "120".equals(((TextView) activity.findViewById(R.id.coins)).getText().toString()), 5000));
        shadowOf(list).populateItems();
        View sign = list.getChildAt(0);
        View invite = list.getChildAt(1);
        View profile = list.getChildAt(2);
        assertEquals("+5", text(sign, R.id.task_cell_textIntegral));
        assertEquals("去看看", text(sign, R.id.task_cell_skip));
        assertEquals("+10", text(invite, R.id.task_cell_textIntegral));
        assertEquals("+2", text(invite, R.id.task_cell_textIntegral2));
        assertEquals("go", text(invite, R.id.task_cell_skip));
        assertEquals(null, text(profile, R.id.task_cell_textIntegral));
        assertEquals("+20", text(profile, R.id.task_cell_textIntegral2));
        assertEquals(null, text(profile, R.id.task_cell_skip));

        // inner: the in-app web page.
        sign.findViewById(R.id.task_cell_skip).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // An inner jump passes btn_jump_text to the web page as its URL extra.
        assertEquals("http://127.0.0.1/sign", web.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));

        // func page_invite_friend: core route 3.
        Thread.sleep(1100); // the buttons take one tap a second
        invite.findViewById(R.id.task_cell_skip).performClick();
        assertEquals(UserInviteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The points tip shows a dialog whose content view holds the points_rule string.
        activity.findViewById(R.id.points_tip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.points_rule),
                ((TextView) dialog.getWindow().findViewById(R.id.content)).getText().toString());
    }
}
