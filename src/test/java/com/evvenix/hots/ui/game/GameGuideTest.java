/*
 * Drives the game guide screens end to end under Robolectric against a stub HTTP server. It checks
 * what the hero, talent, battlefield and monster screens show, and which screen each tap starts.
 * setUp starts the server, initialises the component and settings managers, points the static
 * AppConfig.dataDir at a fresh folder in the app's files directory and empties GuideDataCache;
 * tearDown stops the server and restores dataDir. tapTile and tapRow chain the game tab's grid
 * into the guide grid: each builds a screen, clicks a zero-based position and returns the intent
 * that click started, which the tests then build into the next activity. install writes a data
 * package file into the redirected directory before a screen reads it.
 */
package com.evvenix.hots.ui.game;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.TestServer;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.hots.GuideDataCache;
import com.evvenix.hots.R;
import com.evvenix.module.user.DataUpdateManager;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.viewtemplet.ui.GameFragment;
import com.evvenix.viewtemplet.ui.activity.BattlefieldActivity;
import com.evvenix.viewtemplet.ui.activity.LocalGridActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The game guide, reached from the game tab's tiles "英雄" (6th) and "战场" (7th). */
@RunWith(RobolectricTestRunner.class)
public class GameGuideTest {
    /**
     * The data directory in force before the test ran. AppConfig.dataDir is a static shared by
     * every test, so tearDown puts this value back after setUp has redirected it.
     */
    private final String dataDir = AppConfig.dataDir;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The only file served is the skill video that the hero test's installed data points at,
        // once that data's address is rewritten to this server.
        server = TestServer.start("{'files': [{'name': 'skill_1_w.mp4', 'body': 'skill video'}]}");
        // as GameApplication starts them
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        UcmManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Registered before any screen is built, so the setting already has this default value
        // when the game tab is set up.
        UcmManager.getInstance().addDefaultMap("g_ad_game_switch", "0");
        // Each test gets its own data directory inside the Robolectric application's files folder,
        // which is where install writes.
        AppConfig.dataDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data") + "/";
        // Cleared after the redirect, so guide data cached by an earlier test does not carry over
        // into this one.
        GuideDataCache.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Restoring the static here lets later test classes see the original data directory.
        server.stop();
        AppConfig.dataDir = dataDir;
    }

    /** Taps the tile at position of the game tab; gives the screen it starts. */
    private static Intent tapTile(int position) {
        // setup() takes the bare host through create, start and resume, so the fragment added next
        // comes up at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameFragment game = new GameFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, game).commit();
        // commit() only schedules the transaction. Running the pending transactions now creates
        // the fragment's view; without this, getView() below would be null.
        host.getSupportFragmentManager().executePendingTransactions();
        ((GridView) game.getView().findViewById(R.id.gridview)).performItemClick(null, position, position);
        // Returns the intent the click asked to start, or null if the click started nothing. The
        // activity itself is not launched here.
        return shadowOf(host).getNextStartedActivity();
    }

    /** Taps the row at position of the guide grid that the intent opens; gives the screen it starts. */
    private static Intent tapRow(Intent grid, int position) {
        // The grid screen is built from the tile's intent, so it lists whatever that tile asked
        // for.
        LocalGridActivity screen = Robolectric.buildActivity(LocalGridActivity.class, grid).setup().get();
        ((GridView) screen.findViewById(R.id.gridview)).performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Reads a text view of a whole screen. The overload below does the same for one row or child
     * view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A file of an installed guide data package. */
    private void install(String path, String json) throws Exception {
        File file = new File(AppConfig.dataDir, path);
        // The nested guide folders do not exist in the fresh data directory. Files.write then
        // creates or overwrites the file as UTF-8.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void heroGridOpensAHeroWithStatsByLevelSkillsWithVideoSkinsMountAndRelatedHeroes() throws Exception {
        // the skill videos of the hero's installed data are on the server
        install("guide/role/roleSkill/1.json", FileSizeUtils.readAsset(RuntimeEnvironment.getApplication(),
                "guide/role/roleSkill/1.json").replace("http://127.0.0.1:8080/", server.url()));
        // Both positions are zero-based: tile 5 and its row 0, the first hero.
        Intent hero = tapRow(tapTile(5), 0);
        assertEquals(RoleTabHostActivity.class.getName(), hero.getComponent().getClassName());
        RoleTabHostActivity screen = Robolectric.buildActivity(RoleTabHostActivity.class, hero).setup().get();
        assertEquals("雷霆战士", text(screen, R.id.hero_name));
        // The level bar starts at progress 0, shown as level 1 with 1000 health regenerating 2.5
        // per second.
        assertEquals("1级", text(screen, R.id.role_atrribute_level_tv));
        assertEquals("1000（+2.5/秒）", text(screen, R.id.role_attribute_blood_tv));
        ((SeekBar) screen.findViewById(R.id.role_attribute_level_sb)).setProgress(4);
        // Progress 4 shows 5级, so the shown level is progress plus one, and health and its
        // regeneration follow the level.
        assertEquals("5级", text(screen, R.id.role_atrribute_level_tv));
        assertEquals("1200（+2.9/秒）", text(screen, R.id.role_attribute_blood_tv));
        assertEquals("120", text(screen, R.id.role_attribute_attack_tv));

        ViewGroup relatives = (ViewGroup) screen.findViewById(R.id.role_intro_multi_ll);
        // Two related heroes are listed. Tapping the second switches the shown stats to that
        // hero's, here 960 health.
        assertEquals(2, relatives.getChildCount());
        relatives.getChildAt(1).performClick();
        assertEquals("960（+2.4/秒）", text(screen, R.id.role_attribute_blood_tv));

        assertEquals("雷霆一击（Q）", text(screen, R.id.role_intro_basicskill_name));
        ViewGroup basics = (ViewGroup) screen.findViewById(R.id.role_intro_basicskill_ll);
        assertEquals(3, basics.getChildCount());
        // Tapping the second basic skill selects the W skill and shows its cooldown. The ultimate
        // is shown separately.
        basics.getChildAt(1).performClick();
        assertEquals("震地（W）", text(screen, R.id.role_intro_basicskill_name));
        assertEquals("10 S", text(screen, R.id.role_intro_basicskill_cd));
        assertEquals("雷霆审判（R）", text(screen, R.id.role_intro_ultimateskill_name));
        View video = screen.findViewById(R.id.role_intro_basicskill_vedio);
        video.findViewById(R.id.short_video_play).performClick();
        final IjkVideoView player = (IjkVideoView) video.findViewById(R.id.short_video_player);
        // Playback begins asynchronously once the video is fetched from the stub server, so the
        // test polls for up to 5 seconds.
        assertTrue(waitFor(() -> player.isPlaying(), 5000));

        assertEquals("经典", text(screen, R.id.role_intro_skin_name));
        ((ViewGroup) screen.findViewById(R.id.role_intro_skin_ll)).getChildAt(1).performClick();
        // Tapping the second skin replaces the skin name. The mount and its cooldown are checked
        // on the same screen.
        assertEquals("黄金战甲", text(screen, R.id.role_intro_skin_name));
        assertEquals("战马", text(screen, R.id.role_intro_ride_name));
        assertEquals("冷却时间：4秒", text(screen, R.id.role_intro_ride_cd));
    }

    @Test
    public void aTalentBuildShowsItsTiersAndATierOpensItsChoices() {
        // Opens the talent build screen directly, with the hero id and build position in its
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalentDetailActivity.class)
                .putExtra("role_id", "1").putExtra("position", 1);
        TalentDetailActivity build = Robolectric.buildActivity(TalentDetailActivity.class, intent).setup().get();
        assertEquals("输出流", text(build, R.id.talent_detail_name));
        assertEquals("诅咒谷", text(build, R.id.talent_battle));
        ListView tiers = (ListView) build.findViewById(R.id.talent_level_listview);
        // One header row plus seven talent tiers.
        assertEquals(1 + 7, tiers.getAdapter().getCount());
        // Adapter position 2 is the 4级 tier, whose fourth image is hidden.
        View tier4 = tiers.getAdapter().getView(2, null, tiers);
        assertEquals("4级", text(tier4, R.id.hero_level));
        assertEquals(View.GONE, tier4.findViewById(R.id.talent_image_04).getVisibility());

        tiers.performItemClick(null, 2, 2);
        Intent tier = shadowOf(build).getNextStartedActivity();
        // The extra is the tier's index among the tiers: adapter position 2 minus the one header
        // row gives "1".
        assertEquals("1", tier.getStringExtra("select_postion"));
        TalentLevelDetailActivity choices = Robolectric.buildActivity(TalentLevelDetailActivity.class, tier).setup().get();
        assertEquals("4级天赋", text(choices, R.id.talent_level));
        assertEquals("雷霆战士", text(choices, R.id.hero_name));
        ListView rows = (ListView) choices.findViewById(R.id.talent_level_listview);
        // One header plus three choices. Adapter position 3 is the third choice, whose name and
        // cooldown are checked.
        assertEquals(1 + 3, rows.getAdapter().getCount());
        View active = rows.getAdapter().getView(3, null, rows);
        assertEquals("4级天赋3", text(active, R.id.talent_name));
        assertEquals("30秒", text(active, R.id.talent_coldtime));
    }

    @Test
    public void battlefieldShowsRulesPlaysHeroesAndMonstersThatOpenTheirDetails() {
        // Row 0 of the seventh tile's grid is the first battlefield.
        Intent field = tapRow(tapTile(6), 0);
        BattlefieldActivity screen = Robolectric.buildActivity(BattlefieldActivity.class, field).setup().get();
        assertEquals("诅咒谷", screen.getTitle().toString());
        ViewGroup rules = (ViewGroup) screen.findViewById(R.id.rules);
        assertEquals(2, rules.getChildCount());
        assertEquals("贡品", text(rules.getChildAt(0), R.id.rule_title));
        assertEquals("抢贡品", text(((ViewGroup) screen.findViewById(R.id.plaies)).getChildAt(0), R.id.play_title));
        ViewGroup heroes = (ViewGroup) screen.findViewById(R.id.heroes);
        assertEquals("暗影射手", text(heroes.getChildAt(1), R.id.rule_title));
        // Tapping a hero of the battlefield starts the hero screen with that hero's id, "2" for
        // the second hero.
        heroes.getChildAt(1).performClick();
        Intent hero = shadowOf(screen).getNextStartedActivity();
        assertEquals(RoleTabHostActivity.class.getName(), hero.getComponent().getClassName());
        assertEquals("2", hero.getStringExtra(AppConfig.VIEW_TEMPLET_PARAM_ID));

        // The detail tab must be tapped before the monster list is checked.
        screen.findViewById(R.id.battle_tab_detail).performClick();
        ViewGroup monsters = (ViewGroup) screen.findViewById(R.id.monsters);
        assertEquals(3, monsters.getChildCount());
        assertEquals("骑士营地", text(monsters.getChildAt(1), R.id.monster_name));
        assertEquals("数量：4", text(monsters.getChildAt(1), R.id.monster_count));
        // Tapping a camp starts its detail screen, built here from the started intent.
        monsters.getChildAt(1).performClick();
        MonsterDetailActivity monster = Robolectric.buildActivity(MonsterDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("骑士营地", text(monster, R.id.monster_detail_name));
        assertEquals("击败后加入你方，沿路推进。", text(monster, R.id.monster_detail_drop));
    }

    @Test
    public void afterAGuideDataUpdateTheHeroScreensShowTheChangedHero() throws Exception {
        // The battlefield is opened once before any update, so the original hero name is known.
        Intent field = tapRow(tapTile(6), 0);
        ViewGroup heroes = (ViewGroup) Robolectric.buildActivity(BattlefieldActivity.class, field).setup().get()
                .findViewById(R.id.heroes);
        assertEquals("雷霆战士", text(heroes.getChildAt(0), R.id.rule_title));

        // a data package with the hero changed; the update that the start makes fetches it
        TestServer.publishData(server, "3", "guide/role/roleDetail/1.json", FileSizeUtils.readAsset(RuntimeEnvironment.getApplication(),
                "guide/role/roleDetail/1.json").replace("雷霆战士", "雷霆战神").replace("\"1000\"", "\"1100\""));
        // The published copy changes the name and the quoted "1000". The quotes limit the
        // replacement to that JSON string value.
        DataUpdateManager.getInstance().setSuccessListener(GuideDataCache.getInstance()); // as AppFlashActivity does
        DataUpdateManager.start2(Robolectric.buildActivity(FragmentActivity.class).setup().get()); // as MainActivity does
        // The data version becomes "3" only after the package has been applied, so polling for it,
        // up to 10 seconds, orders the rest of the test after the update.
        assertTrue(waitFor(() -> "3".equals(BitmapUtil.getDataVersion(RuntimeEnvironment.getApplication())), 10000));

        // A new screen built from the same intent lists the renamed hero, and tapping it carries
        // the change into the hero screen with 1100 health.
        BattlefieldActivity screen = Robolectric.buildActivity(BattlefieldActivity.class, field).setup().get();
        heroes = (ViewGroup) screen.findViewById(R.id.heroes);
        assertEquals("雷霆战神", text(heroes.getChildAt(0), R.id.rule_title));
        heroes.getChildAt(0).performClick();
        RoleTabHostActivity hero = Robolectric.buildActivity(RoleTabHostActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("雷霆战神", text(hero, R.id.hero_name));
        assertEquals("1100（+2.5/秒）", text(hero, R.id.role_attribute_blood_tv));
    }
}
