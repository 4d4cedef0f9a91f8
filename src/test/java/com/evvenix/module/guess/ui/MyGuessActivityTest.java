/*
 * Tests the "my guesses" screen against a stub server seeded with eleven 20-bean bets by user 7.
 * Bet 11 is on q1, settled with option 0 winning; bets 1 to 10 are on q2, still marked open. The
 * screen shows the balance and totals and pages the records. Each tapped record opens a record
 * screen, and an open record offers a further bet that starts the bet screen for a result.
 */
package com.evvenix.module.guess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.TestServer;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.guess.ui.activity.GuessRecordActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyGuessActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        StringBuilder bets = new StringBuilder();
        // Ids 1 to 11, with a comma before every bet after the first. Only id 11 goes to q1, and
        // all eleven pick option 0.
        for (int id = 1; id <= 11; id++) {
            bets.append(id > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"user_id\":\"7\",\"quiz_id\":\"")
                    .append(id == 11 ? "q1" : "q2").append("\",\"option\":\"0\",\"amount\":\"20\",\"time\":\"1700000000\"}");
        }
        // The quiz JSON ends with the options array and the closing brace, "}]}". The replace adds
        // winner after options, so ..."rate":"2.1"}]} becomes ..."rate":"2.1"}],"winner":"0"}.
        String settled = GuessBetActivityTest.quiz("q1", "m1", "0").replace("}]}", "}],\"winner\":\"0\"}");
        // User 7 holds 300 beans; user 8 has only an id.
        server = TestServer.start("{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"b_coins\":\"300\"},{\"user_id\":\"8\"}],\"quizzes\":["
                + settled + "," + GuessBetActivityTest.quiz("q2", "m2", "1") + "],\"bets\":[" + bets + "]}");
        TestServer.loginAs(server, "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTotalsAndPagedRecordsWhichOpenTheirDetail() throws Exception {
        MyGuessActivity activity = Robolectric.buildActivity(MyGuessActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(com.evvenix.hots.R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The list first shows 10 of the 11 records.
        assertTrue(TestServer.waitFor(() -> list.getAdapter() != null && records(list) == 10, 5000));
        TextView balance = activity.findViewById(R.id.my_score);
        assertTrue(TestServer.waitFor(() -> "300".equals(balance.getText().toString()), 5000));
        // The totals count all 11 bets and 1 win: the single q1 bet, whose option 0 is the winner.
        assertEquals("11", ((TextView) activity.findViewById(R.id.guess_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.win_count)).getText().toString());

        // Reports first visible item 0 with 11 of 11 items visible, so the list is at its end,
        // then an idle scroll state. This loads the eleventh record.
        pull.onScroll(list, 0, 11, 11);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestServer.waitFor(() -> records(list) == 11, 5000));

        // Row 1 is the first record below the header: the won bet, showing the side Red.
        GuessRecordActivity won = openRecord(activity, list, 1);
        assertEquals("赢     16", ((TextView) won.findViewById(R.id.bet_result_2)).getText().toString());
        assertTrue(((TextView) won.findViewById(R.id.bet_result_1)).getText().toString().contains("Red"));

        // Row 2 is a bet on q2, and its button offers to add to the bet.
        GuessRecordActivity betting = openRecord(activity, list, 2);
        TextView betAgain = betting.findViewById(R.id.button1);
        assertEquals("我要追加", betAgain.getText().toString());
        betAgain.performClick();
        ShadowActivity.IntentForResult bet = shadowOf(betting).getNextStartedActivityForResult();
        assertEquals(GuessBetActivity.class.getName(), bet.intent.getComponent().getClassName());
        // Started for a result with request code 16, passing the bet's option 0 and the quiz JSON
        // of match m2.
        assertEquals(16, bet.requestCode);
        assertEquals(0, bet.intent.getIntExtra("extra_bet_option", -1));
        assertTrue(bet.intent.getStringExtra("extra_bet_info").contains("\"relatedId\":\"m2\""));
    }

    private static int records(ListView list) {
        // The list wraps its adapter in a HeaderViewListAdapter because of its header. Counting
        // the wrapped adapter gives the records only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the row (the header is row 0) and opens the record screen with the intent it starts. */
    private GuessRecordActivity openRecord(MyGuessActivity activity, ListView list, int row) throws Exception {
        list.performItemClick(null, row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuessRecordActivity.class.getName(), intent.getComponent().getClassName());
        GuessRecordActivity record = Robolectric.buildActivity(GuessRecordActivity.class, intent).setup().get();
        ViewAnimator pages = record.findViewById(R.id.view_animator);
        // Page 1 of the record screen's animator shows once its data has loaded.
        assertTrue(TestServer.waitFor(() -> pages.getDisplayedChild() == 1, 5000));
        return record;
    }
}
