/*
 * Drives the settings screen under Robolectric against a stub server seeded with a single
 * logged-in user, 7. setUp points AppConfig's three cache folders into the test application's
 * files folder, then starts the server and logs in. tearDown stops the server, clears ShareSDK
 * accounts and restores the saved folder paths. The first test follows each row to the screen it
 * starts and then logs out, checking that both the app session and the Weibo account end. The
 * second fills the cache folders and checks that clearing empties them, and confirm is reused by
 * UserFragmentTest to accept the logout dialog.
 */
package com.evvenix.module.user;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvenix.AppConfig;
import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.helper.MechatHelper;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserAccountActivity;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.mechat.mechatlibrary.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * User 7 with token t7 and privilege "1" is the only seeded row; logged in as this user, the
     * environment-switch row is expected to be visible, and after logout it is expected to be
     * gone.
     */
    private static final String SEED = "{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"nickname\":\"seven\",\"privilege\":\"1\"}]}";
    private StubServer server;
    /**
     * Initialised when the instance is built, before setUp overwrites the static AppConfig paths,
     * so tearDown can restore the earlier values; without it, later test classes would keep
     * writing into this test's folders.
     */
    private final String[] appDirs = {AppConfig.cacheDir, AppConfig.imageDir, AppConfig.jsonDir};

    @Before
    public void setUp() throws Exception {
        // The app's cache folders, in the test's own files folder.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app");
        // Each path ends with a slash because the cache test builds file names by plain
        // concatenation, for example cacheDir + "a.txt".
        AppConfig.cacheDir = root + "/cache/";
        AppConfig.imageDir = root + "/image/";
        AppConfig.jsonDir = root + "/json/";
        // The server has to be running first, because loginAs is given the server and signs user 7
        // in against it.
        server = TestServer.start(SEED);
        TestServer.loginAs(server, "7");
    }

    @After
    public void tearDown() {
        server.stop();
        // Drops the Weibo account stored by the first test so it cannot carry over into other
        // tests.
        ShareSDK.clear();
        AppConfig.cacheDir = appDirs[0];
        AppConfig.imageDir = appDirs[1];
        AppConfig.jsonDir = appDirs[2];
    }

    /** Opened as UserFragment opens it: no extras, request 103. */
    private static SettingActivity open() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable when it returns.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Gives the started class name plus "/" and the "from" extra when one is present, for example
     * GetVertifyCodeActivity's name followed by "/bind"; getNextStartedActivity removes each
     * intent as it reads it, and if a click started nothing the null intent ends the test with an
     * exception.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName() + (intent.hasExtra("from") ? "/" + intent.getStringExtra("from") : "");
    }

    static void confirm() {
        // The main looper is idled first so the dialog posted by the click is showing, and again
        // after the click so any work the button posts runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsOpenTheirPagesAndLogoutSignsOutEverywhere() throws Exception {
        // The chat helper has to be initialised before the feedback row is tapped, because that
        // tap is checked through the count of opened chats.
        MechatHelper.initChat(RuntimeEnvironment.getApplication()); // as GameApplication starts it
        // A Weibo account is stored and then a third-party login is run through ShareManager, so
        // that logout has an account to invalidate; idling the looper runs the callbacks the login
        // posts.
        ShareSDK.putAccount(SinaWeibo.NAME, "uid", "token", "nick");
        SettingActivity activity = open();
        new ShareManager(activity).thirdLogin(ShareEnum.PlatformType.SINA_WEIBO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.changeEnvir).getVisibility());

        activity.findViewById(R.id.update).performClick();
        // The update check answers asynchronously, so the test polls for the toast for up to 5000
        // ms instead of reading it right away.
        assertTrue(waitFor(() -> "已经是最新的了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The count is read before the tap so the check holds however many chats were already
        // open: feedback must add exactly one.
        int chats = b_2.a().getOpenedChats().size();
        activity.findViewById(R.id.feedback).performClick();
        assertEquals(chats + 1, b_2.a().getOpenedChats().size());
        activity.findViewById(R.id.about).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(activity));
        activity.findViewById(R.id.invite_layout).performClick();
        assertEquals(UserInviteActivity.class.getName(), next(activity));
        activity.findViewById(R.id.account_setting).performClick();
        // The account screen is built from the exact intent the settings screen started, so it
        // receives whatever extras that intent carries.
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.phone_layout).performClick();
        // The phone row must start the verify-code screen with from=bind, which next reports as
        // the "/bind" suffix.
        assertEquals(GetVertifyCodeActivity.class.getName() + "/bind", next(account));

        activity.findViewById(R.id.logout).performClick();
        confirm();
        // After the confirm, the net manager must report no login, the Weibo platform must be
        // invalid, and the screen must finish with RESULT_OK, the result UserFragmentTest hands to
        // the fragment under request 103.
        assertFalse(AppContext.getInstance().getNetManager().isLogin());
        assertFalse(ShareSDK.getPlatform(activity, SinaWeibo.NAME).isValid());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Logged out: no personal rows, no environment switch, and invite asks for a login.
        SettingActivity loggedOut = open();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.personal_setting).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.changeEnvir).getVisibility());
        // While logged out, the invite row starts the login screen instead of the invite screen.
        loggedOut.findViewById(R.id.invite_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next(loggedOut));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        // Creates each folder, since the fresh test files folder has none, and writes one small
        // file into it.
        for (String dir : new String[]{AppConfig.cacheDir, AppConfig.imageDir, AppConfig.jsonDir}) {
            new File(dir).mkdirs();
            try (FileWriter out = new FileWriter(dir + "a.txt")) {
                out.write("cached");
            }
        }
        SettingActivity activity = open();
        activity.findViewById(R.id.clear_cache).performClick();
        confirm();
        // Clearing reports its result with a toast that may come later, so the toast is polled
        // before the files are counted.
        assertTrue(waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        for (String dir : new String[]{AppConfig.cacheDir, AppConfig.imageDir, AppConfig.jsonDir}) {
            // The folders themselves must remain and be empty; if a folder had been deleted,
            // list() would return null and the check would fail.
            assertEquals(0, new File(dir).list().length);
        }
        // With nothing cached, the no_cache toast is read straight after the click, with no
        // confirm and no polling, so it has to be shown synchronously.
        activity.findViewById(R.id.clear_cache).performClick();
        assertEquals(activity.getString(R.string.no_cache), ShadowToast.getTextOfLatestToast());
    }
}
