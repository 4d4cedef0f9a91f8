/*
 * Robolectric tests of the community module's message and user screens, run against a stub server
 * from SnsSupport with user 7 logged in by start(). Helpers read a screen's android.R.id.list
 * through SnsSupport.items, press the showing dialog's button, and check the class of the next
 * started activity before returning its intent. The tests cover the messages tab with its groups,
 * unread dot, ignore-all and delete, plus a retry after a failed load. They also cover the
 * announcements screen, the reply and mention list, another user's page, and the favourites and
 * replies lists.
 */
package com.evvenix.module.sns;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.app.ServerManager;
import com.evvenix.bean.MessageBean;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.AdminMessagesActivity;
import com.evvenix.module.sns.topic.activity.SecondCommentListActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicMessagesActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.activity.UserCommentActivity;
import com.evvenix.module.sns.topic.activity.UserTopicActivity;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndUserPagesTest {
    /**
     * Users 7 and 8 start with zero fans and attentions, so a follow is expected to raise each
     * count to 1 and an unfollow to bring it back to 0.
     */
    private static final String USERS = "\"users\": [{\"user_id\": \"7\", \"token\": \"t7\", \"nickname\": \"Me\", \"fans\": \"0\","
            + " \"attentions\": \"0\"}, {\"user_id\": \"8\", \"token\": \"t8\", \"nickname\": \"Pal\", \"sex\": 2,"
            + " \"signature\": \"Hello\", \"fans\": \"0\", \"attentions\": \"0\"}]";
    /** Two notices for user 7 and an announcement published after the app was installed. */
    private static final String TAB_SEED = "{" + USERS + ", \"notifications\": ["
            + "{\"id\": \"21\", \"to_user_id\": \"7\", \"from_username\": \"Pal\", \"from_content\": \"Hi\", \"create_time\": \"100\"},"
            + "{\"id\": \"22\", \"to_user_id\": \"7\", \"from_username\": \"Pal\", \"from_content\": \"Yo\", \"create_time\": \"200\"}],"
            + " \"announcements\": [{\"id\": \"12\", \"type\": \"textlink\", \"text\": \"Update\", \"create_time\": \"9999999999\","
            + " \"link\": {\"text\": \"Read\", \"type\": \"url\", \"data\": \"http://127.0.0.1/notes\"}}]}";
    /** A post of user 7 with a comment of theirs, and a news article. */
    private static final String POSTS_SEED = "{" + USERS + ", \"dynamics\": [{\"id\": \"31\", \"user_id\": \"7\","
            + " \"user_name\": \"Me\", \"content\": \"My post\"}], \"comments\": [{\"id\": \"41\", \"topic_id\": \"31\","
            + " \"parent_id\": \"0\", \"floor\": \"1\", \"user_id\": \"7\", \"user_name\": \"Me\", \"content\": \"First\"}],"
            + " \"news\": [{\"id\": \"51\", \"title\": \"Patch notes\", \"content\": \"<p>notes</p>\"}]}";
    /** A post of user 8 with a comment of theirs; user 7's favourites, comments and a reply. */
    private static final String UGC_SEED = "{" + USERS + ", \"dynamics\": [{\"id\": \"31\", \"user_id\": \"8\","
            + " \"user_name\": \"Pal\", \"content\": \"Pal's post\"}], \"news\": [{\"id\": \"51\", \"title\": \"Patch notes\"}],"
            + " \"favs\": [{\"id\": \"61\", \"user_id\": \"7\", \"topic_id\": \"31\"}, {\"id\": \"62\", \"user_id\": \"7\", \"topic_id\": \"51\"}],"
            + " \"comments\": [{\"id\": \"40\", \"topic_id\": \"31\", \"parent_id\": \"0\", \"floor\": \"1\", \"user_id\": \"8\"},"
            + " {\"id\": \"41\", \"topic_id\": \"31\", \"parent_id\": \"0\", \"floor\": \"2\", \"user_id\": \"7\", \"content\": \"Mine\"},"
            + " {\"id\": \"42\", \"topic_id\": \"31\", \"parent_id\": \"40\", \"floor\": \"1\", \"user_id\": \"7\", \"content\": \"Re\"},"
            + " {\"id\": \"43\", \"topic_id\": \"51\", \"parent_id\": \"0\", \"floor\": \"1\", \"user_id\": \"7\", \"content\": \"On news\"}]}";
    private StubServer server;

    /**
     * Each test calls this first, and tearDown relies on it having set server.
     */
    private void start(String seed) throws Exception {
        server = SnsSupport.start(seed);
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

    /** The list's own rows; -1 before it has an adapter. */
    private static int rows(Activity activity) {
        // Returning -1 keeps a wait such as rows(...) == 0 from passing before the list has any
        // adapter.
        return SnsSupport.items(list(activity)) == null ? -1 : SnsSupport.items(list(activity)).getCount();
    }

    private static Object row(Activity activity, int position) {
        return SnsSupport.items(list(activity)).getItem(position);
    }

    /** Presses the button of the dialog on screen. */
    private static void press(int button) throws Exception {
        // Polls up to five seconds for a showing AlertDialog, so a dialog that appears only after
        // the server answers is still found. Idling afterwards runs whatever the button posts.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, built from the intent it was started with. */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Sends a comment as the logged-in user, with the params given as name, value, ... */
    private static void comment(boolean news, String... params) throws Exception {
        // Pairs become form keys wrapped as params[name]. For example, ("topicId", "31",
        // "content", "Nice post") gives params[topicId]=31 and params[content]=Nice post. An odd
        // number of params throws at params[i + 1].
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i += 2) {
            map.put("params[" + params[i] + "]", params[i + 1]);
        }
        // Set only when the answer's code is 200, so an error or any other code fails the wait
        // after five seconds.
        boolean[] done = new boolean[1];
        TopicDao dao = new TopicDao(RuntimeEnvironment.getApplication());
        dao.setListener(new ResponseListener() {
            public void onStart(int requestCode) {
            }

            public void onSuccess(int requestCode, com.evvenix.bean.BaseBean bean) {
                done[0] = "200".equals(bean.getCode());
            }

            public void onError(com.android.volley.VolleyError error, int requestCode) {
            }
        });
        // News comments and topic comments go through different TopicDao calls.
        if (news) {
            dao.sendNewsComment(map, 1, "test");
        } else {
            dao.sendTopicComment(map, 1, "test");
        }
        assertTrue(waitFor(() -> done[0], 5000));
    }

    private static Intent tap(Activity tips, int position, Class<?> screen) {
        list(tips).getAdapter().getView(position, null, list(tips)).performClick();
        return started(tips, screen);
    }

    /** Job 2: replies and mentions left by the comments of another user; a tap opens each; clear all. */
    @Test
    public void topicMessagesListRepliesAndMentionsOpenThemAndClear() throws Exception {
        start(POSTS_SEED);
        // The three comments are sent as user 8 so that they reach user 7 as a comment on post 31,
        // a reply to comment 41, and a mention on news 51.
        TestServer.loginAs(server, "8");
        comment(false, "topicId", "31", "content", "Nice post");
        comment(false, "parentId", "41", "content", "Agreed");
        comment(true, "topicId", "51", "content", "@Me see this");
        TestServer.loginAs(server, "7");
        TopicMessagesActivity tips = Robolectric.buildActivity(TopicMessagesActivity.class, new Intent()).setup().get();
        // One message for each comment.
        assertTrue(waitFor(() -> rows(tips) == 3, 5000));

        // Rows are listed in the reverse of the sending order: the mention at 0, the reply at 1
        // and the post comment at 2. The news link carries the mention's id negated as LastId.
        Intent news = tap(tips, 0, NewsCommentsActivity.class);
        assertEquals("51", news.getStringExtra("NewsId"));
        assertEquals("-" + server.store.find("comments", "content", "@Me see this").getString("id"), news.getStringExtra("LastId"));
        Intent replies = tap(tips, 1, SecondCommentListActivity.class);
        assertEquals("41", replies.getStringExtra("comment_id"));
        assertEquals(server.store.find("comments", "content", "Agreed").getString("id"), replies.getStringExtra("from_id"));
        Intent post = tap(tips, 2, TopicDetailActivity.class);
        assertEquals("31", post.getStringExtra("topic_id"));
        assertEquals("1", post.getStringExtra("mLastFloor"));
        assertEquals("message", post.getStringExtra("from"));

        // Clearing must be confirmed in a dialog. It then empties both the list and the server's
        // notifications table.
        tips.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> rows(tips) == 0, 5000));
        assertTrue(server.store.table("notifications").isEmpty());
    }

    /** Job 1: groups with unread counts, the tab's dot, ignore all, delete a group. */
    @Test
    public void messagesTabGroupsDotIgnoreAndDelete() throws Exception {
        start(TAB_SEED);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] dot = new Intent[1];
        // The tab's unread dot is broadcast with BitmapUtil.getPackageName(app) as the action. The
        // receiver keeps the last intent so its isUpData extra can be checked.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dot[0] = intent;
            }
        }, new IntentFilter(BitmapUtil.getPackageName(app)));
        MessageFragment tab = new MessageFragment();
        FragmentActivity host = SnsSupport.host(tab);
        // Two groups: one for the two notices and one for the announcement.
        assertTrue(waitFor(() -> rows(host) == 2 && dot[0] != null, 5000));
        assertEquals("2", ((MessageBean) row(host, 0)).getUnread());
        // The title adds the total unread count: 2 notices plus 1 announcement gives (3).
        assertEquals(app.getString(R.string.message_title) + "(3)", ((TextView) host.findViewById(R.id.banner_title)).getText().toString());
        assertTrue(dot[0].getBooleanExtra("isUpData", false));

        host.findViewById(R.id.ignore_state).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> !dot[0].getBooleanExtra("isUpData", true), 5000));
        // Ignore all stores the newest ids as read on the server, notice 22 and announcement 12,
        // and the broadcast that follows clears the dot.
        assertEquals("22", server.store.find("users", "user_id", "7").getString("notification_read_id"));
        assertEquals("12", server.store.find("users", "user_id", "7").getString("announcement_read_id"));

        // A long press on the first group opens its context menu. Item 0 deletes the group, which
        // first asks for confirmation.
        list(host).getChildAt(0).showContextMenu();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> rows(host) == 1, 5000));
        assertEquals("announcement", ((MessageBean) row(host, 0)).getType());
        assertTrue(server.store.table("notifications").isEmpty());
    }

    /** Error path: the groups fail to load, the retry view shows, a tap on it loads them. */
    @Test
    public void messagesTabRetriesAfterAFailedLoad() throws Exception {
        start(TAB_SEED);
        // Nothing answers on port 1 of the loopback address here, so the first load fails and the
        // retry view appears.
        ServerManager.setServer("http://127.0.0.1:1/");
        FragmentActivity host = SnsSupport.host(new MessageFragment());
        assertTrue(waitFor(() -> host.findViewById(R.id.global_retry_loading) != null, 5000));
        ServerManager.setServer(server.url());
        host.findViewById(R.id.global_retry_loading).performClick();
        assertTrue(waitFor(() -> rows(host) == 2, 5000));
        // After a successful retry, the retry view is removed from the hierarchy, not only hidden.
        assertTrue(host.findViewById(R.id.global_retry_loading) == null);
    }

    /** Job 3: the announcement group opens the announcements; max_id goes back and the group reads as read. */
    @Test
    public void adminMessagesListAnnouncementsAndReturnMaxId() throws Exception {
        start(TAB_SEED);
        MessageFragment tab = new MessageFragment();
        FragmentActivity host = SnsSupport.host(tab);
        assertTrue(waitFor(() -> rows(host) == 2, 5000));
        // Position 1 is the announcement group.
        list(host).performItemClick(list(host).getChildAt(1), 1, 1);
        Intent opened = started(host, AdminMessagesActivity.class);
        AdminMessagesActivity admin = Robolectric.buildActivity(AdminMessagesActivity.class, opened).setup().get();
        assertTrue(waitFor(() -> rows(admin) == 1, 5000));
        TextView link = (TextView) list(admin).getAdapter().getView(0, null, list(admin)).findViewById(R.id.msg_link);
        link.performClick();
        // The link's url data is passed to WebViewActivity as VIEWTEMPLET_PARAM_WEBURL.
        assertEquals("http://127.0.0.1/notes", started(admin, WebViewActivity.class).getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
        // The screen's result is OK, with max_id 12, the id of its one announcement.
        assertEquals(Activity.RESULT_OK, shadowOf(admin).getResultCode());
        assertEquals("12", shadowOf(admin).getResultIntent().getStringExtra("max_id"));

        Object before = row(host, 1);
        // The result is handed to the tab directly with request code 10. The tab reloads and
        // replaces the group object, so the announcement group now shows 0 unread.
        tab.onActivityResult(10, shadowOf(admin).getResultCode(), shadowOf(admin).getResultIntent());
        assertTrue(waitFor(() -> rows(host) == 2 && row(host, 1) != before, 5000));
        assertEquals("0", ((MessageBean) row(host, 1)).getUnread());
    }

    /** A screen that opens the user pages by the routes that GameApplication registers. */
    private static Activity routes() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject user(String id) {
        return server.store.find("users", "user_id", id);
    }

    /** Job 4: another user's page: profile, posts paged, follow then unfollow; logged out, follow opens login. */
    @Test
    public void userCenterShowsProfilePagesPostsAndFollows() throws Exception {
        StringBuilder posts = new StringBuilder();
        // Eleven posts, 101 to 111, by user 8, joined with commas into a JSON array. Ten fill the
        // first page, and the eleventh needs a scroll to the end.
        for (int i = 101; i <= 111; i++) {
            posts.append(i > 101 ? "," : "").append("{\"id\": \"" + i + "\", \"user_id\": \"8\", \"content\": \"Post " + i + "\"}");
        }
        start("{" + USERS + ", \"dynamics\": [" + posts + "]}");
        Activity from = routes();
        Bundle extras = new Bundle();
        extras.putString("user_id", "8");
        // Route 1 with a user_id opens that user's page in UserCenterActivity.
        AppContext.getInstance().getDataManager().openAlt(from, 1, extras);
        Intent opened = started(from, UserCenterActivity.class);
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class, opened).setup().get();
        assertTrue(waitFor(() -> rows(page) == 10 && "Pal".equals(text(page, R.id.nike_name)), 5000));
        assertEquals("Hello", text(page, R.id.user_sign));
        SnsSupport.scrollToEnd((PullToRefreshListView) page.findViewById(R.id.user_center_listview));
        assertTrue(waitFor(() -> rows(page) == 11, 5000));

        page.findViewById(R.id.user_center_attation).performClick();
        // After following, the button text switches to the cancel label, and both users' server
        // counts go up. Unfollowing reverses both.
        assertTrue(waitFor(() -> page.getString(R.string.attented_cancel).equals(text(page, R.id.user_center_attation)), 5000));
        assertEquals("1", user("8").getString("fans"));
        assertEquals("1", user("7").getString("attentions"));
        page.findViewById(R.id.user_center_attation).performClick();
        assertTrue(waitFor(() -> page.getString(R.string.sexwonman_attention).equals(text(page, R.id.user_center_attation)), 5000));
        assertEquals("0", user("8").getString("fans"));
        assertEquals("0", user("7").getString("attentions"));

        AppContext.getInstance().getNetManager().logout();
        // Opened with the same intent while logged out, the follow button starts LoginActivity for
        // result with request code 101 instead of following.
        UserCenterActivity stranger = Robolectric.buildActivity(UserCenterActivity.class, opened).setup().get();
        assertTrue(waitFor(() -> stranger.findViewById(R.id.user_center_attation).getVisibility() == View.VISIBLE, 5000));
        stranger.findViewById(R.id.user_center_attation).performClick();
        ShadowActivity.IntentForResult login = shadowOf(stranger).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);
    }

    /** Job 5: my favourites (sns route 1) and my replies (sns route 2) list what the user did; a tap opens it. */
    @Test
    public void favouritesAndRepliesOpenWhatTheyList() throws Exception {
        start(UGC_SEED);
        Activity from = routes();
        Bundle extras = new Bundle();
        extras.putString("type", "fav");
        extras.putString("user_id", "7");
        // Sns route 1 with type fav opens UserTopicActivity for result, with request code 112.
        AppContext.getInstance().getDataManager().openForResult(from, 1, extras, 112);
        UserTopicActivity favs = Robolectric.buildActivity(UserTopicActivity.class, started(from, UserTopicActivity.class)).setup().get();
        assertTrue(waitFor(() -> rows(favs) == 2, 5000));
        ArrayList<View> loading = new ArrayList<>();
        // Once the rows are in, no view in the window may still show the loading text.
        favs.getWindow().getDecorView().findViewsWithText(loading, favs.getString(R.string.global_loading), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the loading panel is gone", loading.isEmpty());
        assertEquals(favs.getString(R.string.my_fav), favs.getTitle().toString());
        // Row 0 is the news favourite, which opens NewsDetailActivity. Row 1 is the post, which
        // opens with is_up true.
        assertEquals("51", tap(favs, 0, NewsDetailActivity.class).getStringExtra("topic_id"));
        Intent post = tap(favs, 1, TopicDetailActivity.class);
        assertEquals("31", post.getStringExtra("topic_id"));
        assertTrue(post.getBooleanExtra("is_up", false));
        list(favs).getAdapter().getView(1, null, list(favs)).findViewById(R.id.fav_user).performClick();
        assertEquals("8", started(favs, UserCenterActivity.class).getStringExtra("user_id"));
        favs.finish();
        // Finishing the favourites screen returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(favs).getResultCode());

        // The same extras, with user_id still 7 and type changed to user_reply. Route 2 opens
        // UserCommentActivity with them.
        extras.putString("type", "user_reply");
        AppContext.getInstance().getDataManager().open(from, 2, extras);
        UserCommentActivity replies = Robolectric.buildActivity(UserCommentActivity.class, started(from, UserCommentActivity.class)).setup().get();
        // Three comments by user 7 are listed in this order: 43 on the news, reply 42 under
        // comment 40, and 41 on post 31.
        assertTrue(waitFor(() -> rows(replies) == 3, 5000));
        Intent news = click(replies, 0, NewsCommentsActivity.class);
        assertEquals("51", news.getStringExtra("NewsId"));
        // As with the mention earlier, the news comment's id is passed negated.
        assertEquals("-43", news.getStringExtra("LastId"));
        Intent reply = click(replies, 1, SecondCommentListActivity.class);
        assertEquals("40", reply.getStringExtra("comment_id"));
        assertEquals("42", reply.getStringExtra("from_id"));
        Intent comment = click(replies, 2, TopicDetailActivity.class);
        assertEquals("31", comment.getStringExtra("topic_id"));
        assertEquals("1", comment.getStringExtra("mLastFloor"));
    }

    /** Taps the list row as the list does, and gives the screen it opened. */
    private static Intent click(Activity activity, int position, Class<?> screen) {
        SnsSupport.tap(list(activity), position);
        return started(activity, screen);
    }
}
