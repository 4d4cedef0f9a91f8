/*
 * Tests the user tab fragment, hosted in a bare FragmentActivity, from logged out through login,
 * each row's target screen, a failed refresh and logout. setUp starts a stub server seeded with
 * user 7 plus two comments, one favourite and one game binding, and logs the net manager out so
 * the tab starts with its logged-out header. Results that MainActivity would pass on are delivered
 * by calling fragment.onActivityResult directly with the request codes the tab used: 101 for login
 * and 103 for settings. tap clicks a view and reads the next started-for-result intent, so each
 * call uses up exactly one started screen.
 */
package com.evvenix.module.user;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.app.ServerManager;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.activity.UserCommentActivity;
import com.evvenix.module.sns.topic.activity.UserTopicActivity;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.UserTaskActivity;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.videoLive.activity.AttentionAnchorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    /**
     * The tab is expected to show attentions, fans and b_coins as seeded, and to show the comment
     * and favourite counts as the number of matching rows, 2 and 1.
     */
    private static final String SEED = "{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"nickname\":\"seven\",\"sex\":2,"
            + "\"attentions\":\"2\",\"fans\":\"3\",\"b_coins\":\"120\"}],"
            + "\"comments\":[{\"user_id\":\"7\"},{\"user_id\":\"7\"}],\"favs\":[{\"user_id\":\"7\"}],"
            + "\"gamebinds\":[{\"user_id\":\"7\",\"rolename\":\"hero\"}]}";
    private StubServer server;
    /**
     * Both are assigned by show, so show has to run before text or tap.
     */
    private FragmentActivity host;
    private UserFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        AppContext.getInstance().getNetManager().logout();
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user tab as MainActivity shows it. */
    private void show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new UserFragment();
        // commit is asynchronous, so executePendingTransactions forces the fragment into
        // android.R.id.content before the test looks up its views.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
    }

    private String text(int id) {
        // The id must name a TextView in the host's view tree; any other view fails the cast.
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Taps the view and gives the class, request code and extras of the screen that it opened. */
    private ShadowActivity.IntentForResult tap(int id, Class<?> expected) {
        host.findViewById(id).performClick();
        // Started screens are returned in order and removed as they are read, so a click that
        // starts nothing fails on the null result here.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void loginFromTheTabThenTheHeaderTheRowsAndTheirScreens() throws Exception {
        // The avatar is a picture on the server.
        Bitmap avatar = Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        String id = server.store.add("attachments", new JSONObject().fluentPut("data", Base64.getEncoder().encodeToString(png.toByteArray())));
        server.store.find("users", "user_id", "7").put("avatar_small", server.url() + "attachments/" + id);

        show();
        assertEquals(View.VISIBLE, host.findViewById(R.id.unlogin_header_layout).getVisibility());
        // While logged out, the header starts login with request code 101.
        assertEquals(101, tap(R.id.unlogin_header_layout, LoginActivity.class).requestCode);
        // The login is done on the server side, and the fragment then receives the 101 result as
        // if the login screen had returned OK.
        TestServer.loginAs(server, "7");
        fragment.onActivityResult(101, Activity.RESULT_OK, new Intent()); // as MainActivity hands it on
        // The profile is fetched asynchronously, so the nickname is polled.
        assertTrue(waitFor(() -> "seven".equals(text(R.id.nike_name)), 5000));
        assertEquals(View.VISIBLE, host.findViewById(R.id.login_header_layout).getVisibility());
        assertEquals("2", text(R.id.user_follows));
        assertEquals("3", text(R.id.user_fans));
        assertEquals("2", text(R.id.user_comment_count));
        assertEquals("1", text(R.id.user_fav_count));
        // Coins and the game role arrive apart from the profile, so each is polled separately.
        assertTrue(waitFor(() -> "120".equals(text(R.id.score_content)), 5000));
        assertTrue(waitFor(() -> "hero".equals(text(R.id.gamebind_nickname)), 5000));
        ImageView avatarView = host.findViewById(R.id.avatar_user);
        assertTrue(waitFor(() -> avatarView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatarView.getDrawable()).getBitmap().getWidth() == 37, 5000));
        // All five rows are expected to be visible once a user is logged in.
        for (int row : new int[]{R.id.score_layout, R.id.user_task_layout, R.id.user_guess_layout, R.id.user_video_live_layout, R.id.game_bind_warpper}) {
            assertEquals(View.VISIBLE, host.findViewById(row).getVisibility());
        }

        Intent follows = tap(R.id.user_follows_lab, UserFanAndAttentionActivity.class).intent;
        assertEquals("7", follows.getStringExtra("user_id"));
        assertEquals(2, follows.getIntExtra("sex", 0));
        // The getter defaults to true, so a missing isMyFans extra would also fail this check for
        // false.
        assertEquals(false, follows.getBooleanExtra("isMyFans", true));
        assertEquals("3", tap(R.id.user_fans_lab, UserFanAndAttentionActivity.class).intent.getStringExtra("count"));
        ShadowActivity.IntentForResult favs = tap(R.id.user_fav_layout, UserTopicActivity.class);
        // Favourites open for result with request code 112 and type "fav".
        assertEquals(112, favs.requestCode);
        assertEquals("fav", favs.intent.getStringExtra("type"));
        assertEquals("user_reply", tap(R.id.user_comment_layout, UserCommentActivity.class).intent.getStringExtra("type"));
        tap(R.id.user_video_layout, VideoDownloadManagerFolderActivity.class);
        tap(R.id.user_video_live_layout, AttentionAnchorActivity.class);
        tap(R.id.avatar_user, UserInfoActivity.class);
        assertEquals(103, tap(R.id.setting, SettingActivity.class).requestCode);
        assertEquals(102, tap(R.id.game_bindinfo_layout, GameBindActivity.class).requestCode);
        tap(R.id.user_task_layout, UserTaskActivity.class);
        tap(R.id.user_guess_layout, MyGuessActivity.class);
        assertEquals("7", tap(R.id.login_header_layout, UserCenterActivity.class).intent.getStringExtra("user_id"));

        // The server cannot be reached: a refresh fails and the tab keeps the user it showed.
        ServerManager.setServer("http://127.0.0.1:1/");
        fragment.onActivityResult(103, Activity.RESULT_OK, null);
        // The condition never holds, so waitFor simply waits the full 1500 ms, giving the failed
        // request time to end before the checks.
        waitFor(() -> false, 1500);
        assertEquals("seven", text(R.id.nike_name));
        assertEquals(View.VISIBLE, host.findViewById(R.id.login_header_layout).getVisibility());

        // Logging out in the settings leaves none of the user's counts on the tab.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tap(R.id.setting, SettingActivity.class).intent).setup().get();
        settings.findViewById(R.id.logout).performClick();
        SettingActivityTest.confirm();
        // The settings screen's real result code after logout, RESULT_OK, is handed to the
        // fragment under request 103.
        fragment.onActivityResult(103, shadowOf(settings).getResultCode(), null);
        assertEquals(View.VISIBLE, host.findViewById(R.id.unlogin_header_layout).getVisibility());
        // Joining the two texts checks in one assertion that both counts are empty.
        assertEquals("", text(R.id.user_follows) + text(R.id.user_fans));
    }
}
