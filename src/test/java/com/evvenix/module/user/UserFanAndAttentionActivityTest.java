/*
 * Checks the fans and follows list screen against a stub server seeded with three users, where 7
 * follows 8, and 8 and 9 follow 7. open builds the screen for user 7 with the same extras the user
 * tab sends and picks the list with isMyFans. The test follows 9 back from the fans list and
 * checks the counts on the server and the row's button label. It then opens 9's page from the row,
 * and finally opens the follows list to see 9 added. setUp logs in and initialises
 * ComponentManager before any screen is built.
 */
package com.evvenix.module.user;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserFanAndAttentionActivityTest {
    /** 7 follows 8; 8 and 9 follow 7. */
    private static final String SEED = "{\"users\":["
            + "{\"user_id\":\"7\",\"token\":\"t7\",\"nickname\":\"seven\",\"sex\":1,\"fans\":\"2\",\"attentions\":\"1\"},"
            + "{\"user_id\":\"8\",\"token\":\"t8\",\"nickname\":\"eight\",\"sex\":2,\"fans\":\"1\",\"attentions\":\"1\"},"
            + "{\"user_id\":\"9\",\"token\":\"t9\",\"nickname\":\"nine\",\"sex\":1,\"fans\":\"0\",\"attentions\":\"1\"}],"
            + "\"follows\":[{\"id\":\"1\",\"user_id\":\"7\",\"follow_id\":\"8\"},{\"id\":\"2\",\"user_id\":\"8\",\"follow_id\":\"7\"},"
            + "{\"id\":\"3\",\"user_id\":\"9\",\"follow_id\":\"7\"}]}";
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

    /** Opened as UserFragment opens it for its fans or follows rows. */
    private UserFanAndAttentionActivity open(boolean fans, String count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFanAndAttentionActivity.class);
        intent.putExtra("user_id", "7");
        intent.putExtra("sex", 1);
        intent.putExtra("isMyFans", fans);
        intent.putExtra("count", count);
        return Robolectric.buildActivity(UserFanAndAttentionActivity.class, intent).setup().get();
    }

    @Test
    public void followsBackFromTheFansListOpensAUsersPageAndListsTheFollows() throws Exception {
        UserFanAndAttentionActivity activity = open(true, "2");
        // With isMyFans true, the action bar shows the fans-list title.
        assertEquals("我的粉丝", activity.getActionBar().getTitle().toString());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The list loads asynchronously; of the 4 adapter rows, position 0 is the count header and
        // positions 1 and 2 are users 8 and 9.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4, 5000));
        // populateItems makes the ListView create its child views, so getChildAt can return the
        // rows.
        shadowOf(list).populateItems();
        // Row 1 (after the count header) is user 8, whom 7 follows; row 2 is user 9.
        View eight = list.getChildAt(1);
        View nine = list.getChildAt(2);
        assertEquals("eight", ((TextView) eight.findViewById(R.id.user_nickname)).getText().toString());
        // 8, whom 7 already follows, shows the followed label on its operate button; 9 is not
        // followed and shows the follow label.
        assertEquals("已关注", ((TextView) eight.findViewById(R.id.operate)).getText().toString());
        TextView followNine = nine.findViewById(R.id.operate);
        assertEquals("关注", followNine.getText().toString());

        followNine.performClick();
        // The follow is checked on the server: 7's attentions must go from "1" to "2" and 9's fans
        // from "0" to "1".
        assertTrue(waitFor(() -> "2".equals(server.store.find("users", "user_id", "7").getString("attentions")), 5000));
        assertEquals("1", server.store.find("users", "user_id", "9").getString("fans"));
        // The rows are repopulated and the label is polled, because the button changes only after
        // the follow request returns.
        shadowOf(list).populateItems();
        assertTrue(waitFor(() -> "已关注".equals(((TextView) list.getChildAt(2).findViewById(R.id.operate)).getText().toString()), 5000));

        // A row opens that user's page: user route 1.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("9", page.getStringExtra("user_id"));

        // The follow shows from the other side: 7's follows are now 8 and 9.
        UserFanAndAttentionActivity follows = open(false, "2");
        ListView followed = ((PullToRefreshListView) follows.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(waitFor(() -> followed.getAdapter().getCount() == 4, 5000));
        shadowOf(followed).populateItems();
        // Row 0 is a plain TextView header that shows the total of the count extra; row 2 must now
        // be user 9.
        assertEquals("共2人", ((TextView) followed.getChildAt(0)).getText().toString());
        assertEquals("nine", ((TextView) followed.getChildAt(2).findViewById(R.id.user_nickname)).getText().toString());
    }
}
