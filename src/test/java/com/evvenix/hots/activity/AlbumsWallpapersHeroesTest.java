/*
 * Checks the wallpaper, hero and album screens against the test server. The wallpaper test lists
 * one stored wallpaper and opens it in WallSwitcher. It waits for the image to be cached and then
 * saves it into the wallpaper folder. The hero and album test checks a hero's English name and the
 * URL the album web view loads. The last test stops the server before the screen opens and expects
 * the network-failure toast.
 */
package com.evvenix.hots.activity;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.ImageCache;
import com.evvenix.base.StoragePaths;
import com.evvenix.hots.OlderScreens;
import com.evvenix.hots.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumsWallpapersHeroesTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wallpapersListAndOneIsSaved() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        // Both image URLs point at the seed's PNG, served under files/.
        String pic = server.url() + "files/w.png";
        server.store.add("wallpapers", new JSONObject().fluentPut("pic_url", pic).fluentPut("pic_thumb_url", pic));
        GameWallPaperActivity walls = Robolectric.buildActivity(GameWallPaperActivity.class).setup().get();
        GridView grid = walls.findViewById(R.id.wall_grid);
        // The grid is filled asynchronously, so its count is polled instead of read once.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1, 5000));

        grid.performItemClick(null, 0, 0);
        // The grid click starts WallSwitcher, and its recorded intent is reused to build that
        // activity.
        Intent opened = shadowOf(walls).getNextStartedActivity();
        WallSwitcher switcher = Robolectric.buildActivity(WallSwitcher.class, opened).setup().get();
        // Waits until the file at index 1 of ImageCache.getCachePaths(pic, 0) exists before
        // pressing download.
        assertTrue(waitFor(() -> new File(ImageCache.getCachePaths(pic, 0)[1]).exists(), 5000));
        switcher.findViewById(R.id.download).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("壁纸已下载到:" + StoragePaths.wallpaperDir));
        // The wallpaper folder was freshly set by start, so exactly one file means exactly this
        // save.
        assertEquals(1, new File(StoragePaths.wallpaperDir).list().length);
    }

    @Test
    public void heroAndAlbumPagesShow() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        Intent hero = new Intent().putExtra("heroid", "2");
        HeroDetailActivity heroes = Robolectric.buildActivity(HeroDetailActivity.class, hero).setup().get();
        assertEquals("Uther", ((TextView) heroes.findViewById(R.id.hero_enname)).getText().toString());

        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, new Intent().putExtra("catwordid", "9")).setup().get();
        // Only the prefix is checked; the query string after "?" is not asserted.
        assertTrue(shadowOf((android.webkit.WebView) album.findViewById(R.id.alb_detail)).getLastLoadedUrl()
                .startsWith(server.url() + "mobiles/vlist/9?"));
    }

    @Test
    public void serverDownGivesTheNetworkTip() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        // The server is stopped before the screen requests wallpapers, so that request fails.
        server.stop();
        Robolectric.buildActivity(GameWallPaperActivity.class).setup();
        assertTrue(waitFor(() -> "壁纸列表获取失败，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Starts a server again, with a null seed, so that tearDown has one to stop.
        server = OlderScreens.start(null);
    }
}
