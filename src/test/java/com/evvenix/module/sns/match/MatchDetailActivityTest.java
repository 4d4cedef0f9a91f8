/*
 * Tests the match detail screen as it is reached from the match list, with user 7 logged in. The
 * stub server holds quizzes for matches m1 and m2 and the matches shared from
 * MatchListActivityTest. open() taps a list row, checks the started intent, builds the detail
 * screen from it, and waits until the bet area settles on either status text or the closed icon.
 * The tests cover the reminder alarm and team support, an open bet with its rates and entry taps,
 * a closed bet, and a failed bet load.
 */
package com.evvenix.module.sns.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.cache.MatchAlarmStore;
import com.evvenix.module.guess.ui.GuessBetActivityTest;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.sns.R;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.support.component.core.ComponentManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MatchDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The component manager is set up on the test application before each test, ahead of the
        // server and the login.
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Quiz q1 belongs to m1 and q2 to m2; the match list seed is reused so that rows line up
        // with MatchListActivityTest.
        server = TestServer.start("{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"b_coins\":\"100\"}],\"quizzes\":["
                + GuessBetActivityTest.quiz("q1", "m1", "1") + "," + GuessBetActivityTest.quiz("q2", "m2", "0") + "],"
                + MatchListActivityTest.MATCHES + "}");
        TestServer.loginAs(server, "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the match from the list, as a tap on its row does. */
    private ActivityController<MatchDetailActivity> open(int row) throws Exception {
        MatchListActivity list = Robolectric.buildActivity(MatchListActivity.class).setup().get();
        android.widget.ListView matches = list.findViewById(R.id.match_list);
        assertTrue(TestServer.waitFor(() -> matches.getAdapter() != null, 5000));
        // Rows mix date headers and matches of competition c1: 0 is the 05-01 header, 1 is m1, 2
        // is the 05-02 header and 3 is m2. So open(1) gives m1 and open(3) gives m2.
        matches.performItemClick(null, row, row);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MatchDetailActivity> detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup();
        // Either outcome of the bet load ends the wait, non-empty status text or a shown closed
        // icon, so the same helper serves open and closed matches.
        assertTrue(TestServer.waitFor(() -> {
            TextView status = detail.get().findViewById(R.id.bet_status_tv);
            return status != null && (status.getText().length() > 0 || detail.get().findViewById(R.id.bet_status_iv).isShown());
        }, 5000));
        return detail;
    }

    @Test
    public void aReminderIsStoredAndScheduledAndASupportCounts() throws Exception {
        MatchDetailActivity activity = open(1).get();
        activity.findViewById(R.id.remindBtn).performClick();
        // The first tap stores a reminder for m1 and schedules an alarm.
        assertTrue(MatchAlarmStore.hasAlarm("m1"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Worked value: the seeded timestamp 4102444800 is in seconds, so times 1000 gives
        // milliseconds, and subtracting 5 * 60 * 1000 = 300000 ms puts the alarm five minutes
        // before the match.
        assertEquals(4102444800L * 1000 - 5 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        // A second tap takes the reminder back, clearing both the stored entry and the scheduled
        // alarm.
        activity.findViewById(R.id.remindBtn).performClick();
        assertTrue(!MatchAlarmStore.hasAlarm("m1") && shadowOf(alarms).getNextScheduledAlarm() == null);

        TextView left = activity.findViewById(R.id.support_left);
        left.performClick();
        // Red starts with support 3, so one tap shows Red 4 and the stored team count becomes 4.
        assertTrue(TestServer.waitFor(() -> "Red 4".equals(left.getText().toString()), 5000));
        assertEquals("4", server.store.find("matches", "match_id", "m1").getJSONArray("teams").getJSONObject(0).getString("support"));
    }

    @Test
    public void anOpenBetShowsRatesAndCountdownAndOpensTheBetOrLogin() throws Exception {
        MatchDetailActivity activity = open(1).get();
        assertEquals("赔1.8", ((TextView) activity.findViewById(R.id.bet_rate_one)).getText().toString());
        assertEquals("赔2.1", ((TextView) activity.findViewById(R.id.bet_rate_two)).getText().toString());
        // The status line of an open bet starts with the countdown prefix.
        assertTrue(((TextView) activity.findViewById(R.id.bet_status_tv)).getText().toString().startsWith("距离封盘"));
        activity.findViewById(R.id.bet_entry_two).performClick();
        Intent bet = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuessBetActivity.class.getName(), bet.getComponent().getClassName());
        // The second entry passes option 1, and the JSON of quiz q1 travels along as a string
        // extra.
        assertEquals(1, bet.getIntExtra("extra_bet_option", -1));
        assertTrue(bet.getStringExtra("extra_bet_info").contains("\"id\":\"q1\""));

        // After logout, the same kind of tap starts LoginActivity instead of the bet screen.
        AppContext.getInstance().getNetManager().logout();
        activity.findViewById(R.id.bet_entry_one).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedBetShowsClosed() throws Exception {
        // Row 3 is m2, whose quiz q2 is seeded differently from q1, and the screen shows the
        // closed icon; a tap on a bet entry then only shows a toast.
        MatchDetailActivity activity = open(3).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bet_status_iv).getVisibility());
        activity.findViewById(R.id.bet_entry_one).performClick();
        assertEquals("本场比赛竞猜已封盘哦～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedBetLoadShowsTheErrorAndATapSaysSo() throws Exception {
        ActivityController<MatchDetailActivity> detail = open(1);
        // With the server stopped, the activity is cycled through a restart; the test relies on
        // the screen loading the bet again and failing. The ten-second wait allows for the failed
        // connection.
        server.stop();
        detail.pause().stop().restart().start().resume();
        TextView status = detail.get().findViewById(R.id.bet_status_tv);
        assertTrue(TestServer.waitFor(() -> "加载失败".equals(status.getText().toString()), 10000));
        detail.get().findViewById(R.id.bet_entry_one).performClick();
        // The toast must exist before its text is compared.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("本场比赛竞猜加载失败,刷新试试～", ShadowToast.getTextOfLatestToast());
    }
}
