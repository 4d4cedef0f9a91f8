package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evvenix.hots.R;
import com.evvenix.TestServer;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean.AGridViewTwoMasterBean;
import com.evvenix.viewtemplet.ui.GameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewTempletTest {
    private static final String SEED = "{\"adverts\": [{\"id\": \"1\", \"title\": \"赛事\", \"pic\": \"http://127.0.0.1:1/a.jpg\", \"position\": \"gonglue_top\"},"
            + " {\"id\": \"2\", \"title\": \"直播\", \"pic\": \"http://127.0.0.1:1/b.jpg\", \"position\": \"live_top\"}]}";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        // as GameApplication starts them
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        UcmManager.getInstance().init(RuntimeEnvironment.getApplication());
        UcmManager.getInstance().addDefaultMap("g_ad_game_switch", "0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game tab in a tab host, as MainActivity shows it. */
    private static <F extends Fragment> F show(FragmentActivity host, F fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    private static GridView grid(GameFragment game) {
        return (GridView) game.getView().findViewById(R.id.gridview);
    }

    private static String tileName(ListAdapter tiles, int position) {
        return ((AGridViewTwoMasterBean) tiles.getItem(position)).getName();
    }

    @Test
    public void gameTabShowsTheBannerAndTheTilesAndTheAdTileOpensItsPage() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ucm_config", 0).edit()
                .putString("g_ad_game_switch", "1").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GameFragment game = show(host, new GameFragment());

        final View banner = game.getView().findViewById(R.id.viewpager);
        assertTrue(TestServer.waitFor(() -> banner.getVisibility() == View.VISIBLE, 5000));
        assertEquals(1, ((android.view.ViewGroup) game.getView().findViewById(R.id.vb)).getChildCount());
        ListAdapter tiles = grid(game).getAdapter();
        assertEquals(6, tiles.getCount());
        assertEquals("攻略专辑", tileName(tiles, 0));
        assertEquals("精品手游", tileName(tiles, 5));

        grid(game).performItemClick(null, 5, 5);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://games.example/down/index?", started.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
    }

    @Test
    public void withoutTheSwitchTheGridHasNoAdTileAndIsPaddedToFullRows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListAdapter tiles = grid(show(host, new GameFragment())).getAdapter();
        assertEquals(6, tiles.getCount());
        assertEquals(null, tileName(tiles, 5));
    }
}
