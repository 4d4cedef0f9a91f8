/*
 * Tests the guess module's bet screen against a stub server seeded with one user holding 100 beans
 * and two quizzes: q1 on match m1 with betStatus "1", and q2 with "0". setUp initialises the
 * component manager, starts the server and logs in as user 7. Each test opens the screen through
 * open, which waits until the balance has loaded, then taps through bets and checks both the
 * screen and the server's stored balance and bets.
 */
package com.evvenix.module.guess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.TestServer;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.support.component.core.ComponentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GuessBetActivityTest {
    /**
     * Both quizzes come from quiz, so they differ only in id, match and betStatus.
     */
    static final String SEED = "{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"nickname\":\"ann\",\"b_coins\":\"100\"}],"
            + "\"quizzes\":[" + quiz("q1", "m1", "1") + "," + quiz("q2", "m2", "0") + "],"
            + "\"matches\":[{\"match_id\":\"m1\",\"status\":\"0\",\"teams\":[{\"name\":\"Red\",\"score\":\"0\"},{\"name\":\"Blue\",\"score\":\"0\"}]}]}";
    private StubServer server;

    /**
     * Shared with MyGuessActivityTest. Every quiz has options Red at index 0 and Blue at index 1,
     * and preset amounts 10, 50 and 500.
     */
    public static String quiz(String id, String matchId, String betStatus) {
        return "{\"id\":\"" + id + "\",\"title\":\"Red VS Blue\",\"content\":\"who wins?\",\"relatedType\":\"0\",\"relatedId\":\""
                + matchId + "\",\"betStatus\":\"" + betStatus + "\",\"openStatus\":\"1\",\"closeTime\":4102444800,"
                + "\"scoreOptions\":[\"10\",\"50\",\"500\"],\"options\":[{\"name\":\"Red\",\"rate\":\"1.8\"},{\"name\":\"Blue\",\"rate\":\"2.1\"}]}";
    }

    @Before
    public void setUp() throws Exception {
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        server = TestServer.start(SEED);
        TestServer.loginAs(server, "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Started as BetEntryView starts it: the quiz as JSON and the chosen option. */
    private GuessBetActivity open(String quizId, String matchId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuessBetActivity.class);
        // Only the id, match and preset amounts are passed. The team name the test waits for later
        // is not in this JSON.
        intent.putExtra("extra_bet_info", "{\"id\":\"" + quizId + "\",\"relatedType\":\"0\",\"relatedId\":\"" + matchId
                + "\",\"scoreOptions\":[\"10\",\"50\",\"500\"]}");
        // Option 1 is the second option, Blue.
        intent.putExtra("extra_bet_option", 1);
        GuessBetActivity activity = Robolectric.buildActivity(GuessBetActivity.class, intent).setup().get();
        TextView usable = activity.findViewById(R.id.useable_score);
        // The usable balance loads asynchronously. Waiting for the seeded 100 makes sure the later
        // taps see it.
        assertTrue(TestServer.waitFor(() -> "100".equals(usable.getText().toString()), 5000));
        return activity;
    }

    private String balance() {
        // Reads the balance straight from the server's store, so it reflects what the server
        // accepted rather than what the screen shows.
        return server.store.find("users", "user_id", "7").getString("b_coins");
    }

    @Test
    public void aPresetBetTakesTheBeansAndTooManyOrNoneAreRefused() throws Exception {
        GuessBetActivity activity = open("q1", "m1");
        TextView team = activity.findViewById(R.id.selected_team_name);
        assertTrue(TestServer.waitFor(() -> "Blue".equals(team.getText().toString()), 5000));
        EditText amount = activity.findViewById(R.id.bet_score_edittext);
        ViewAnimator pages = activity.findViewById(R.id.view_animator);
        activity.findViewById(R.id.bet_option2).performClick();
        // The third preset is 500, but only 100 beans are usable, and the field shows 100.
        assertEquals("100", amount.getText().toString());
        activity.findViewById(R.id.bet_option1).performClick();
        // The second preset fills in its own value, 50.
        assertEquals("50", amount.getText().toString());
        activity.findViewById(R.id.bet_confirm).performClick();
        assertTrue(TestServer.waitFor(() -> pages.getDisplayedChild() == 1, 5000));
        // 100 minus the 50 bet leaves 50, and the stored bet records option "1".
        assertEquals("50", balance());
        assertEquals("1", server.store.table("bets").getJSONObject(0).getString("option"));
        assertEquals("50", ((TextView) activity.findViewById(R.id.useable_score)).getText().toString());

        activity.findViewById(R.id.add_bet).performClick();
        amount.setText("0");
        activity.findViewById(R.id.bet_confirm).performClick();
        // An amount of 0 is refused with a toast.
        assertEquals("请输入有效掌豆", ShadowToast.getTextOfLatestToast());
        amount.setText("80");
        activity.findViewById(R.id.bet_confirm).performClick();
        // 80 is more than the 50 left. The screen ends on page 2, the server balance stays 50 and
        // no second bet is stored.
        assertTrue(TestServer.waitFor(() -> pages.getDisplayedChild() == 2, 5000));
        assertEquals("50", balance());
        assertEquals(1, server.store.table("bets").size());
    }

    @Test
    public void aClosedBetClosesTheScreenWithResult16() throws Exception {
        GuessBetActivity activity = open("q2", "m2");
        ((EditText) activity.findViewById(R.id.bet_score_edittext)).setText("10");
        activity.findViewById(R.id.bet_confirm).performClick();
        // Confirming a bet on q2 makes the screen finish itself.
        assertTrue(TestServer.waitFor(activity::isFinishing, 5000));
        assertEquals(16, shadowOf(activity).getResultCode());
        assertEquals("800", shadowOf(activity).getResultIntent().getStringExtra("statusCode"));
        // The refused bet leaves the seeded 100 untouched.
        assertEquals("100", balance());
    }
}
