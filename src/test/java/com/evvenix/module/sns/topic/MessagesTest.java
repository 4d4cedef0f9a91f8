package com.evvenix.module.sns.topic;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.AdminMessagesActivity;
import com.evvenix.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static final String SEED = "{\"users\": [{\"user_id\": \"7\", \"token\": \"t7\", \"nickname\": \"Me\"}],"
            + " \"announcements\": [{\"id\": \"11\", \"type\": \"textlink\", \"text\": \"Old news\", \"create_time\": \"100\"},"
            + " {\"id\": \"12\", \"type\": \"textlink\", \"text\": \"Update\", \"create_time\": \"200\","
            + " \"link\": {\"text\": \"Read\", \"type\": \"url\", \"data\": \"http://127.0.0.1/notes\"}}]}";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        TestServer.loginAs(server, "7");
    }

    @After
    public void tearDown() {
        server.stop();
        AppContext.getInstance().getNetManager().logout();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** The list's rows, less its header and footer rows. */
    private static int rows(Activity activity) {
        ListView list = list(activity);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Job 3: the announcements, newest first; a link opens its page; max_id goes back. */
    @Test
    public void adminMessagesListAnnouncementsAndReturnMaxId() throws Exception {
        AdminMessagesActivity admin = Robolectric.buildActivity(AdminMessagesActivity.class, new Intent()).setup().get();
        assertTrue(waitFor(() -> rows(admin) == 2, 5000));
        TextView link = (TextView) list(admin).getAdapter().getView(0, null, list(admin)).findViewById(R.id.msg_link);
        assertEquals("Read", link.getText().toString());
        link.performClick();
        Intent web = shadowOf(admin).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notes", web.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
        assertEquals(Activity.RESULT_OK, shadowOf(admin).getResultCode());
        assertEquals("12", shadowOf(admin).getResultIntent().getStringExtra("max_id"));
    }
}
