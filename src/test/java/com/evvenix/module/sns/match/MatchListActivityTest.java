/*
 * Tests the match list screen. Its schedule groups the selected competition's matches under date
 * headers, and the team and player tabs list that competition's entries, with a bar of competition
 * names to switch between. MATCHES and match() are package-visible so that MatchDetailActivityTest
 * seeds the same three matches.
 */
package com.evvenix.module.sns.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean;
import com.evvenix.support.component.core.ComponentManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MatchListActivityTest {
    /**
     * m1 and m2 belong to c1 on two dates, and m3 belongs to c2; the last argument is the status
     * string.
     */
    static final String MATCHES = "\"matches\":[" + match("m1", "c1", "05-01", "0") + "," + match("m2", "c1", "05-02", "2") + ","
            + match("m3", "c2", "05-01", "0") + "]";
    private StubServer server;

    /**
     * Every match shares the title, phase, time and timestamp; teams Red and Blue start with
     * support 3 and 0.
     */
    static String match(String id, String compId, String date, String status) {
        return "{\"match_id\":\"" + id + "\",\"comp_id\":\"" + compId + "\",\"title\":\"Spring Cup\",\"phase\":\"final\",\"date\":\"" + date
                + "\",\"time\":\"19:00\",\"timestamp\":4102444800,\"status\":\"" + status + "\",\"teams\":[{\"name\":\"Red\",\"score\":\"2\","
                + "\"support\":\"3\"},{\"name\":\"Blue\",\"score\":\"1\",\"support\":\"0\"}]}";
    }

    @Before
    public void setUp() throws Exception {
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        // c1 has one team, Red, and one player, Ann; c2 has only player Bob, which the competition
        // switch below relies on.
        server = TestServer.start("{\"competitions\":[{\"comp_id\":\"c1\",\"name\":\"Spring\"},{\"comp_id\":\"c2\",\"name\":\"Autumn\"}],"
                + MATCHES + ",\"teams\":[{\"comp_id\":\"c1\",\"name\":\"Red\",\"intro\":\"red team\"}],"
                + "\"players\":[{\"comp_id\":\"c1\",\"name\":\"Ann\",\"team\":\"Red\"},{\"comp_id\":\"c2\",\"name\":\"Bob\",\"team\":\"Blue\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsSchedulesTeamsAndPlayersOfACompetition() throws Exception {
        MatchListActivity activity = Robolectric.buildActivity(MatchListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.match_list);
        assertTrue(TestServer.waitFor(() -> list.getAdapter() != null, 5000));
        // two dates of competition c1, each a section with its match
        assertEquals(4, list.getAdapter().getCount());
        // Item 0 is the 05-01 header string, item 1 is m1, item 2 is the 05-02 header and item 3
        // is the match bean of m2; m3 is left out because it belongs to c2.
        assertEquals("05-01", list.getAdapter().getItem(0));
        assertEquals("m2", ((MatchDetailDataBean) list.getAdapter().getItem(3)).getMatch_id());

        activity.findViewById(R.id.tab_team).performClick();
        assertTrue(TestServer.waitFor(() -> list.getAdapter() != null, 5000));
        // Only Red is a team of c1, so the team tab has one row.
        assertEquals(1, list.getAdapter().getCount());

        LinearLayout competitions = activity.findViewById(R.id.comp_bar);
        // Child 1 of the bar is the second competition, Autumn, which is c2.
        assertEquals("Autumn", ((TextView) competitions.getChildAt(1)).getText().toString());
        activity.findViewById(R.id.tab_player).performClick();
        assertTrue(TestServer.waitFor(() -> list.getAdapter() != null, 5000));
        // Switching to c2 on the player tab leaves only Bob, since Ann belongs to c1.
        competitions.getChildAt(1).performClick();
        assertTrue(TestServer.waitFor(() -> list.getAdapter() != null, 5000));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("Bob"));
    }
}
