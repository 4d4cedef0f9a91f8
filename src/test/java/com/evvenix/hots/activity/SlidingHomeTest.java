/*
 * Robolectric tests of the older home, run through the splash so its first-run setup happens as it
 * would when the app starts. openHome() starts a stub server with extra seed fields, lets the
 * splash open SlidingActivity, and builds that activity from the started intent. menu() taps a
 * side-menu entry and checks that the tagged fragment shows and the menu closes. started() gives
 * the class of the next activity the home started. The server and home fields are shared by these
 * helpers and by tearDown.
 */
package com.evvenix.hots.activity;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.StoragePaths;
import com.evvenix.hots.OlderScreens;
import com.evvenix.hots.R;
import com.evvenix.hots.fragment.GameAlbumsFragment;
import com.evvenix.hots.fragment.GameAroundFragment;
import com.evvenix.hots.fragment.HeroFragment;
import com.evvenix.hots.fragment.InfoFragment;
import com.evvenix.hots.fragment.LoginFragment;
import com.evvenix.hots.fragment.PersonalFragment;
import com.evvenix.hots.fragment.SettingFragment;
import com.evvenix.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import stubserver.StubServer;

/**
 * The older home: hots.activity.MainActivity (the splash) opens SlidingActivity, whose side menu
 * switches between its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingHomeTest {
    /**
     * Three catalogs: two of type news and one of type video. The trailing comma and space let it
     * go in front of other keys in a seed given to openHome. The news page is expected to make
     * tabs of only the two news catalogs.
     */
    private static final String CATALOGS = "\"info_catalogs\": [{\"id\": \"31\", \"name\": \"News\", \"type\": \"news\"},"
            + " {\"id\": \"32\", \"name\": \"Guides\", \"type\": \"news\"}, {\"id\": \"41\", \"name\": \"Casts\", \"type\": \"video\"}], ";
    private StubServer server;
    private SlidingActivity home;

    /** Lets the pages' loads (one after another on AsyncTask's serial executor) end while the server is up. */
    @After
    public void tearDown() throws Exception {
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every task queued before it. The wait's result is not asserted, so a slow load only
        // delays teardown.
        boolean[] drained = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
        waitFor(() -> drained[0], 60000);
        server.stop();
        AppContext.getInstance().getNetManager().logout();
    }

    /** The splash as the host starts it, then the home it opens, with the menu closed. */
    private SlidingActivity openHome(String seed) throws Exception {
        // The seed fragment is spliced in front of the users key; with CATALOGS, the seed starts
        // {"info_catalogs": [...], "users"... For that reason a fragment must end with a comma,
        // and an empty string leaves OlderScreens.SEED as it is.
        server = OlderScreens.start(OlderScreens.SEED.replace("{\"users\"", "{" + seed + "\"users\""));
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the splash run its delayed steps and start the home.
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SlidingActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(SlidingActivity.class, next).setup().get();
        idle(500);
        return home;
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a side menu entry and gives the page its first load. */
    private Fragment menu(int id, String tag) throws Exception {
        home.findViewById(id).performClick();
        // Idled so the fragment switch and the menu closing have both run before the checks.
        idle(300);
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(page.isVisible());
        assertFalse(home.getSlidingMenu().isMenuShowing());
        return page;
    }

    private static Adapter rows(XListView list) {
        // The XListView wraps its adapter with header and footer views, and the wrapped adapter
        // counts only the data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String started() {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashSetsUpAndTheMenuSwitchesPagesAndBackTwiceExits() throws Exception {
        openHome("");
        // The splash's first-run setup has run, and that includes creating the wallpaper
        // directory.
        assertFalse(ActivityNavigator.needsFirstRunSetup(home));
        assertTrue(new File(StoragePaths.wallpaperDir).isDirectory());
        assertTrue(home.getSlidingMenu().isMenuShowing());
        assertTrue(menu(R.id.video, SlidingActivity.TAG_GAME_ALBUMS) instanceof GameAlbumsFragment);
        assertTrue(menu(R.id.around, SlidingActivity.TAG_GAME_AROUND) instanceof GameAroundFragment);
        assertTrue(menu(R.id.setting, SlidingActivity.TAG_SETTING) instanceof SettingFragment);
        assertTrue(menu(R.id.guide, SlidingActivity.TAG_GUIDE) instanceof HeroFragment);
        assertTrue(menu(R.id.personal_center, SlidingActivity.TAG_LOGIN) instanceof LoginFragment);
        assertTrue(menu(R.id.news, SlidingActivity.TAG_INFO) instanceof InfoFragment);
        // A page switched away from stays added under its tag but is hidden.
        assertFalse(home.getSupportFragmentManager().findFragmentByTag(SlidingActivity.TAG_GUIDE).isVisible());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press opens the side menu, the second shows the press-again toast, and
        // the third exits.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The third back press calls System.exit. This SecurityManager turns that call into a
        // SecurityException carrying the status, so the test keeps running and can check that the
        // status is 0. checkPermission is empty so that installing and removing the manager are
        // both allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so the manager cannot affect later tests, even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void newsShowsBannerTabsAndPagesMarksReadAndOpensArticlesAndSearch() throws Exception {
        // One banner ad with an empty picture that goes to item 3, which the banner tap below is
        // expected to open.
        openHome(CATALOGS + "\"info_ads\": [{\"id\": \"5\", \"pic_ad_url\": \"\", \"goto_target\": \"item\", \"goto_param\": {\"itemid\": \"3\"}}], ");
        // Eleven articles in catalog 31: ten fill the first page, and the eleventh arrives with
        // load more.
        for (int i = 1; i <= 11; i++) {
            server.store.add("articles", new JSONObject().fluentPut("title", "Story " + i).fluentPut("catid", "31"));
        }
        InfoFragment news = (InfoFragment) menu(R.id.news, SlidingActivity.TAG_INFO);
        ViewPager pager = news.getView().findViewById(R.id.info_vPager);
        assertTrue(waitFor(() -> pager.getAdapter() != null, 5000));
        assertEquals(2, ((LinearLayout) news.getView().findViewById(R.id.linearLayoutMenu)).getChildCount());
        XListView list = (XListView) pager.getChildAt(0);
        assertEquals(10, rows(list).getCount());
        // Position 1 of the full list adapter is the banner header. Its first child is the
        // banner's AdapterView, which holds the one seeded ad.
        AdapterView<?> banner = (AdapterView<?>) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());

        server.store.add("articles", new JSONObject().fluentPut("title", "Guide one").fluentPut("catid", "32"));
        LinearLayout tabs = news.getView().findViewById(R.id.linearLayoutMenu);
        // The second tab pages to the Guides catalog, whose single article was added just above.
        tabs.getChildAt(1).performClick();
        idle(1000);
        pager.computeScroll(); // the pager settles on the frames that a device draws
        pager.computeScroll();
        XListView second = (XListView) pager.getChildAt(1);
        assertTrue(waitFor(() -> rows(second).getCount() == 1, 5000));
        tabs.getChildAt(0).performClick();
        idle(1000);
        news.onLoadMore();
        assertTrue(waitFor(() -> rows(list).getCount() == 11, 5000));
        server.store.add("articles", new JSONObject().fluentPut("title", "Fresh").fluentPut("catid", "31"));
        news.onRefresh();
        idle(500);
        // Refresh loads the first page again: the new article comes first and the list is back to
        // ten rows.
        assertTrue(waitFor(() -> "Fresh".equals(((Map<?, ?>) rows(list).getItem(0)).get("TITLE")), 5000));
        assertEquals(10, rows(list).getCount());

        View row = list.getAdapter().getView(2, null, list);
        // Position 2 is the first data row after the two headers. Its new mark is visible before
        // the article is opened and invisible afterwards, as a freshly built row view shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_new).getVisibility());
        list.performItemClick(row, 2, 0);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("news", article.getStringExtra("cattype"));
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.item_new).getVisibility());

        banner.performItemClick(null, 0, 0);
        assertEquals("3", shadowOf(home).getNextStartedActivity().getStringExtra("info_id"));
        news.getView().findViewById(R.id.banner_search).performClick();
        assertEquals(InfoSearchActivity.class.getName(), started());

        // Opened again, the banner shows the stored banner until the server's two arrive.
        server.store.add("info_ads", JSONObject.parseObject("{\"id\": \"6\", \"pic_ad_url\": \"\", \"goto_target\": \"item\", \"goto_param\": {\"itemid\": \"4\"}}"));
        // Rebuilt from the same intent, so the news page loads again with a second ad now on the
        // server.
        home = Robolectric.buildActivity(SlidingActivity.class, home.getIntent()).setup().get();
        idle(500);
        ViewPager again = menu(R.id.news, SlidingActivity.TAG_INFO).getView().findViewById(R.id.info_vPager);
        assertTrue(waitFor(() -> again.getAdapter() != null, 5000));
        XListView first = (XListView) again.getChildAt(0);
        AdapterView<?> banners = (AdapterView<?>) ((ViewGroup) first.getAdapter().getView(1, null, first)).getChildAt(0);
        assertTrue(waitFor(() -> banners.getCount() == 2, 5000));
    }

    @Test
    public void videoShowsAlbumsByCategoryAndOpensAnAlbumAndOffline() throws Exception {
        // Album 9 belongs to catalog 41, the video catalog, and has one video, which gives the
        // album a last-update time.
        openHome(CATALOGS + "\"video_albums\": [{\"id\": \"9\", \"catid\": \"41\", \"name\": \"Pro casts\", \"pic_url\": \"\"}],"
                + " \"album_videos\": [{\"catwordid\": \"9\", \"title\": \"Final\", \"published\": \"1400000000\"}], ");
        GameAlbumsFragment video = (GameAlbumsFragment) menu(R.id.video, SlidingActivity.TAG_GAME_ALBUMS);
        ViewPager pager = video.getView().findViewById(R.id.fresh_vPager);
        assertTrue(waitFor(() -> pager.getAdapter() != null, 5000));
        GridView grid = (GridView) pager.getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Pro casts", ((TextView) cell.findViewById(R.id.albums_name)).getText().toString());
        assertTrue(((TextView) cell.findViewById(R.id.albums_lasttime)).getText().toString().endsWith("更新"));
        // Tapping the album image opens VideoAlbumActivity, with the album id as catwordid and its
        // catalog as catid.
        cell.findViewById(R.id.albums_img).performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("9", album.getStringExtra("catwordid"));
        assertEquals("41", album.getStringExtra("catid"));
        video.getView().findViewById(R.id.offline_list).performClick();
        assertEquals(OfflineManagerActivity.class.getName(), started());
    }

    @Test
    public void aroundOpensWallpapersAndGuideListsHeroes() throws Exception {
        openHome("");
        // MobclickAgent's recorded events are cleared, so the last event read below comes from the
        // wallpaper tap.
        MobclickAgent.clear();
        menu(R.id.around, SlidingActivity.TAG_GAME_AROUND).getView().findViewById(R.id.game_around_wallpaper).performClick();
        assertEquals(GameWallPaperActivity.class.getName(), started());
        MobclickAgent.Event event = MobclickAgent.getEvents().get(MobclickAgent.getEvents().size() - 1);
        assertEquals("submenu", event.id);
        assertEquals("壁纸", event.label);
        GridView heroes = menu(R.id.guide, SlidingActivity.TAG_GUIDE).getView().findViewById(R.id.hero_grid);
        assertTrue(heroes.getAdapter().getCount() > 1);
        // The second grid cell, at position 1, is expected to open hero 2.
        heroes.performItemClick(null, 1, 0);
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("heroid"));
    }

    @Test
    public void loginThenAvatarUploadEntriesAndLogout() throws Exception {
        openHome("");
        LoginFragment login = (LoginFragment) menu(R.id.personal_center, SlidingActivity.TAG_LOGIN);
        ((EditText) login.getView().findViewById(R.id.accountInput)).setText("13800000007");
        ((EditText) login.getView().findViewById(R.id.passwordInput)).setText("wrong");
        login.getView().findViewById(R.id.loginBtn).performClick();
        assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) login.getView().findViewById(R.id.passwordInput)).setText("secret");
        login.getView().findViewById(R.id.loginBtn).performClick();
        // A successful login replaces the login page with the personal page, so the test waits for
        // that page's tag.
        assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(SlidingActivity.TAG_PERSONAL) != null, 5000));
        // The client now holds the token stored on the server for user 7.
        assertEquals(server.store.find("users", "user_id", "7").getString("token"), AppContext.getInstance().getNetManager().getToken());
        PersonalFragment personal = (PersonalFragment) home.getSupportFragmentManager().findFragmentByTag(SlidingActivity.TAG_PERSONAL);
        View page = personal.getView();
        assertEquals("lin", ((TextView) page.findViewById(R.id.headUsername)).getText().toString());

        page.findViewById(R.id.personal_head_shade).performClick();
        // Tapping the head shade starts the picture picker for a result.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.evvenix.module.user.ui.activity.SelectPicPopupWindow", pick.getComponent().getClassName());
        File crop = new File(AppConfig.imageDir, "crop.png");
        crop.getParentFile().mkdirs();
        // The crop is written as a real PNG file from OlderScreens.PNG, so the upload has image
        // bytes to send.
        Files.write(crop.toPath(), Base64.getDecoder().decode(OlderScreens.PNG));
        // The result, with request code 1, carries the crop both as data and as the crop_image_uri
        // extra. The user's avatar is then expected to equal the value the server stored.
        shadowOf(home).receiveResult(pick, 1, new Intent().setData(Uri.fromFile(crop)).putExtra("crop_image_uri", Uri.fromFile(crop)));
        assertTrue(waitFor(() -> AppContext.getInstance().getNetManager().getUser().getAvatar() != null, 5000));
        assertEquals(server.store.find("users", "user_id", "7").getString("avatar"), AppContext.getInstance().getNetManager().getUser().getAvatar());

        // Parallel arrays: the entry button at index i must start the screen at the same index.
        int[] entries = {R.id.fav_article_btn, R.id.my_comment_btn, R.id.my_offline_btn, R.id.change_password_btn, R.id.sns_bind_btn};
        Class<?>[] screens = {MyFavItemActivity.class, MyCommentActivity.class, OfflineManagerActivity.class, ChangePasswordActivity.class, SnsBindActivity.class};
        for (int i = 0; i < entries.length; i++) {
            page.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        page.findViewById(R.id.log_out_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(AppContext.getInstance().getNetManager().isLogin());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(SlidingActivity.TAG_LOGIN).isVisible());
    }

    @Test
    public void settingsClearTheCacheCheckForUpdatesAndOpenAbout() throws Exception {
        openHome("");
        // Redirected to a new temporary directory; the 100-byte file written below is then the
        // size that the clear-cache dialog is expected to report.
        AppConfig.cacheDir = Files.createTempDirectory("cache").toString() + File.separator;
        AppConfig.jsonDir = AppConfig.cacheDir;
        File cached = new File(AppConfig.imageDir, "old.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[100]);
        View page = menu(R.id.setting, SlidingActivity.TAG_SETTING).getView();

        page.findViewById(R.id.clear_cache).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog states the cache size, with 100 bytes shown as 100B.
        assertTrue(shadowOf(ask).getMessage().toString().contains("100B"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(cached.exists());

        page.findViewById(R.id.update).performClick();
        // The update check is expected to report that the app is already up to date.
        assertTrue(waitFor(() -> "已经是最新的了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        page.findViewById(R.id.about).performClick();
        assertEquals("com.evvenix.corelib.ui.AboutUsActivity", started());
    }
}
