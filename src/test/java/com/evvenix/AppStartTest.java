/*
 * Launches the app's home screen under Robolectric against a local stub server seeded from
 * stubs/seed.json, then checks what the user sees: tab contents, the personal rows and the betting
 * page, the unread dot after a push, offline banners, back-to-exit, every route id, the
 * environment switch and the offline retry. Each test starts from launch() and the static helpers
 * from AppStart. The private helpers tab and shows turn a tab click, and a wait for text, into
 * single calls. The server is started before and stopped after every test. Tests that need a
 * signed-in user call TestServer.loginAs before launch, so the home screen already has that user.
 */
package com.evvenix;

import static com.evvenix.AppStart.launch;
import static com.evvenix.AppStart.settle;
import static com.evvenix.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.app.ActivityRouter;
import com.evvenix.app.ApiConfig;
import com.evvenix.app.AppContext;
import com.evvenix.app.ServerManager;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.R;
import com.evvenix.corelib.receiver.GetuiReceiver;
import com.evvenix.corelib.ui.ChangeEnvironmentActivity;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.hots.AppFlashActivity;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.module.sns.match.MatchListActivity;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.ui.BaseActivity;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The program's start, from the manifest's launcher, against the stand-in with its seed. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;
    /**
     * JUnit makes a new instance per test, so this is read again for each one, and Robolectric
     * gives each test its own application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The seed is read as UTF-8 from a path relative to the working directory.
        // TestServer.start binds a free port and points ServerManager at it, so every request the
        // app makes goes there.
        server = TestServer.start(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop();
        // AppFlags is set through a static call, so its tag is set to "2" after each test to keep
        // one test's change out of the next.
        AppFlags.setTag("2");
    }

    /**
     * Clicks the tab button, gives the app a moment, then looks up the fragment registered under
     * the tab's label string as its tag. A missing fragment throws a NullPointerException here
     * rather than failing an assertion later.
     */
    private static View tab(MainActivity home, int tab, String fragmentTag) throws InterruptedException {
        home.findViewById(tab).performClick();
        // The condition never holds, so the call is used only for its waiting.
        settle(() -> false, 200);
        return home.getSupportFragmentManager().findFragmentByTag(fragmentTag).getView();
    }

    /**
     * True as soon as the texts collected from the view tree by texts contain the given string,
     * polled until millis run out.
     */
    private static boolean shows(View view, String text, int millis) throws InterruptedException {
        return settle(() -> texts(view).contains(text), millis);
    }

    @Test
    public void theLauncherOpensTheTabHostWithTheLabelsAndTheFirstList() throws Exception {
        // Confirms that the manifest's application class is the one Robolectric created, so its
        // onCreate has run before launch.
        assertTrue(app instanceof GameApplication);
        MainActivity home = launch();
        // The placeholder image must already be in the app's external cache folder by the time the
        // home screen is up.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.evvenix.hots/cache/placeholder.png").exists());
        assertNotNull(PushManager.getInstance().getClientid(app));
        View news = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.main_tab_recommend)).getView();
        // News is the fragment tagged with the recommend tab's label. The headline comes from the
        // seed and may take up to 5 s to load.
        assertTrue(shows(news, "Spring Cup finals this weekend", 5000));
        assertTrue(texts(news).containsAll(Arrays.asList("News", "Guides")));
        // Starting the app leaves exactly one record in the server's reports table; none, or a
        // second one, fails here.
        assertEquals(1, server.store.table("reports").size());
    }

    @Test
    public void eachTabShowsItsScreenFromTheServer() throws Exception {
        // User 7 must exist in the seed's users table. The stored record becomes the signed-in
        // user before any screen asks for it.
        TestServer.loginAs(server, "7");
        MainActivity home = launch();
        // Tabs select1 to select4 open the game, square, message and personal fragments, each
        // found by its label. The expected strings come from the seed.
        assertTrue(shows(tab(home, R.id.select1, home.getString(R.string.main_tab_game)), "攻略专辑", 3000));
        assertTrue(shows(tab(home, R.id.select2, home.getString(R.string.main_tab_square)), "My best game so far", 5000));
        assertTrue(shows(tab(home, R.id.select3, home.getString(R.string.main_tab_message)), "Welcome to the app", 5000));
        assertTrue(shows(tab(home, R.id.select4, home.getString(R.string.main_tab_personal)), "Ann", 5000));
        UserFragment user = (UserFragment) home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.main_tab_personal));
        // The personal tab is opened for the signed-in user, so its arguments carry the same id
        // that was given to loginAs.
        assertEquals("7", user.getArguments().getString("user_id"));
    }

    @Test
    public void theShippedSwitchesShowTheUserRowsAndTheBetEntry() throws Exception {
        TestServer.loginAs(server, "7");
        MainActivity home = launch();
        View user = tab(home, R.id.select4, home.getString(R.string.main_tab_personal));
        // All five personal-tab rows must be visible with the settings the app is built with.
        for (int row : new int[]{R.id.score_layout, R.id.user_task_layout, R.id.game_bind_warpper, R.id.user_guess_layout, R.id.user_video_live_layout}) {
            assertEquals(View.VISIBLE, user.findViewById(row).getVisibility());
        }
        // Route 1 of the guess router's alternate map opens the match list, the same pairing that
        // everyRouteIdOpensItsDeclaredScreen checks.
        AppContext.getInstance().getActivityRouter().openAlt(home, 1, new Bundle());
        // Robolectric only records the intent, so the next screen is built from it by hand; the
        // match detail below is built the same way.
        Activity list = Robolectric.buildActivity(MatchListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        android.widget.ListView matches = list.findViewById(R.id.match_list);
        assertTrue(settle(() -> matches.getAdapter() != null, 5000));
        // Taps list position 1 with no view, which the list passes on to its item click listener.
        matches.performItemClick(null, 1, 1);
        Activity match = Robolectric.buildActivity(MatchDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The bet rate view must exist and be shown on the detail page, with up to 5 s allowed for
        // the match to load.
        assertTrue(settle(() -> match.findViewById(R.id.bet_rate_one) != null && match.findViewById(R.id.bet_rate_one).isShown(), 5000));
    }

    @Test
    public void aPushShowsTheUnreadDotAndConnectivityRefreshesNewsAndSquare() throws Exception {
        TestServer.loginAs(server, "7");
        MainActivity home = launch();
        View dot = home.findViewById(R.id.msg_tips);
        // One second on the home screen, with no notifications stored, must leave the dot hidden.
        settle(() -> false, 1000);
        assertFalse(dot.isShown());
        // The notification is stored for user 7 with the current time in seconds, so that the
        // check after the push finds a new entry for the signed-in user.
        server.store.add("notifications", new JSONObject().fluentPut("to_user_id", "7").fluentPut("from_username", "Bob")
                .fluentPut("from_content", "Nice game").fluentPut("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
        // Calls the push receiver directly with the action and payload extras it reads; the dot
        // must then appear within 5 s.
        new GetuiReceiver().onReceive(app, new Intent().putExtra("action", 10001).putExtra("payload", "{\"type\":\"1\"}".getBytes()));
        assertTrue(settle(dot::isShown, 5000));

        // Opening the square tab first makes sure its fragment and view exist before the network
        // change.
        View square = tab(home, R.id.select2, home.getString(R.string.main_tab_square));
        View news = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.main_tab_recommend)).getView();
        // With no active network, the connectivity broadcast that follows reports the device as
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> false, 200);
        // News is no longer the selected tab, so only its own visibility is checked; isShown would
        // also need every ancestor to be visible.
        assertEquals(View.VISIBLE, news.findViewById(R.id.noNetwork).getVisibility());
        assertTrue(square.findViewById(R.id.noNetwork).isShown());
    }

    @Test
    public void backOnceHintsAndTwiceExits() throws Exception {
        MainActivity home = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the hint toast and keeps the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        // Exiting also empties BaseActivity's static list of open activities.
        assertTrue(BaseActivity.sAllActivitys.isEmpty());
    }

    @Test
    public void everyRouteIdOpensItsDeclaredScreen() throws Exception {
        MainActivity home = launch();
        // Both routers are used through the ActivityRouter type; the one from getDataManager
        // serves the map 1 and map 2 rows.
        ActivityRouter sns = AppContext.getInstance().getDataManager();
        ActivityRouter guess = AppContext.getInstance().getActivityRouter();
        // Each row is one route map, and a name's index in its row is the route id. Row 0 goes
        // through jumpToPage, rows 1 and 3 through open, and rows 2 and 4 through openAlt. For
        // example, map 4 with id 1 must start MatchListActivity.
        String[][] maps = {{"AboutUsActivity", "ServerChooseActivity", "ChangeEnvironmentActivity", "UserInviteActivity"},
                {"TopicDetailActivity", "UserTopicActivity", "UserCommentActivity", "NewsDetailActivity",
                        "UserFanAndAttentionActivity", "UserInfoActivity", "TopicFilterActivity", "VideoLiveCommentsActivity"},
                {"LoginActivity", "UserCenterActivity", "WebPlayActivity", "GameBindActivity", "AttentionAnchorActivity", "AnchorDetailActivity"},
                {"GuessBetActivity", "MyGuessActivity", "GuessRecordActivity"},
                {"LoginActivity", "MatchListActivity", "MatchDetailActivity", "UserTaskActivity"}};
        for (int map = 0; map < maps.length; map++) {
            for (int id = 0; id < maps[map].length; id++) {
                Bundle none = new Bundle();
                if (map == 0) {
                    AppContext.getInstance().getNetManager().jumpToPage(home, id, none);
                } else if (map == 1 || map == 3) {
                    (map == 1 ? sns : guess).open(home, id, none);
                } else {
                    (map == 2 ? sns : guess).openAlt(home, id, none);
                }
                // getNextStartedActivity removes the intent it returns, so each loop pass sees
                // only the screen its own call started.
                Intent opened = shadowOf(home).getNextStartedActivity();
                assertTrue(opened.getComponent().getClassName().endsWith("." + maps[map][id]));
                // resolveActivity returns null unless the manifest declares the activity, so a
                // route to an undeclared screen fails with the screen's name as the message.
                assertNotNull(maps[map][id], app.getPackageManager().resolveActivity(opened, 0));
            }
        }
    }

    @Test
    public void theChosenEnvironmentIsSavedAndItsServerUsedAfterTheRestart() throws Exception {
        MainActivity home = launch();
        // Route id 2 of jumpToPage is ChangeEnvironmentActivity. Here the params are null, unlike
        // the empty Bundle used in the routing test.
        AppContext.getInstance().getNetManager().jumpToPage(home, 2, null);
        Activity env = Robolectric.buildActivity(ChangeEnvironmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Selects the first environment and then asks to change to it; the confirm dialog appears
        // after a short wait.
        env.findViewById(R.id.enviro_id_01).performClick();
        env.findViewById(R.id.change).performClick();
        settle(() -> false, 200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> false, 100);
        // Choosing enviro_id_01 stores "0" as the api type.
        assertEquals("0", app.getSharedPreferences("API_TYPE", Context.MODE_PRIVATE).getString("api_type", null));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The restart is scheduled as an alarm, and its PendingIntent's saved intent must open the
        // splash screen.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppFlashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(env.isFinishing() && home.isFinishing());

        // Running init again reads the saved api type as a restart would. The server URL must then
        // be the test server name from the bundled appConfig.json.
        ServerManager.init(app);
        JSONObject config = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/appConfig.json")), StandardCharsets.UTF_8));
        assertEquals(config.getString("server_name_test"), ApiConfig.serverUrl);
    }

    @Test
    public void withTheServerDownTheSplashStillOpensTheTabsAndNewsOffersARetry() throws Exception {
        // Port 0 takes a free port; stopping the server right away leaves a URL where nothing
        // answers.
        StubServer down = StubServer.start(0, null);
        String url = down.url();
        down.stop();
        // Replaces the address set in setUp, so every request from launch on fails to connect.
        ServerManager.setServer(url);
        MainActivity home = launch();
        View news = home.getSupportFragmentManager().findFragmentByTag(home.getString(R.string.main_tab_recommend)).getView();
        // The splash still leads to the tabs, and news shows its retry view once the load fails.
        assertTrue(settle(() -> news.findViewById(R.id.global_retry_loading).isShown(), 5000));
    }
}
