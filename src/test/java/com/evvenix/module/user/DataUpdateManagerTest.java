/*
 * Checks the data package update started from the settings screen, with the data directory moved
 * into the test app's files folder. A published version 3 is downloaded and extracted, the success
 * listener fires, and the stored and shown version become 3. Asking again reports no update. A
 * version 4 whose attachment is removed fails and leaves version 3 and its files in place.
 */
package com.evvenix.module.user;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.CacheBase;
import com.evvenix.TestServer;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.support.component.util.BitmapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateManagerTest {
    private static final String HERO = "{\"data\":[{\"id\":\"1\",\"name\":\"hero\"}]}";
    /**
     * AppConfig.dataDir is static, so its value is kept when the test object is built and put back
     * in tearDown, leaving other tests the original directory.
     */
    private final String dataDir = AppConfig.dataDir;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts with no seed; the data package is published inside the test.
        server = TestServer.start(null);
        AppConfig.dataDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data") + "/";
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.dataDir = dataDir;
    }

    @Test
    public void aNewerPackageIsDownloadedExtractedAndKeptAndTheSameVersionIsNoUpdate() throws Exception {
        // Version 3 is published with two files, given as path and content pairs.
        TestServer.publishData(server, "3", "guide/role/roleDetail/1.json", HERO, "guide/monsterListData.json", HERO);
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] refreshed = {false};
        DataUpdateManager.getInstance().setSuccessListener(new CacheBase() {
            @Override
            public void onRefresh() {
                refreshed[0] = true;
            }
        });
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Before any update, the label shows version 0.
        assertEquals("当前版本0", ((TextView) settings.findViewById(R.id.data_version)).getText().toString());
        settings.findViewById(R.id.data_update).performClick();
        assertTrue(waitFor(() -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(HERO, new String(Files.readAllBytes(new File(AppConfig.dataDir, "guide/role/roleDetail/1.json").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(AppConfig.dataDir, "guide/monsterListData.json").isFile());
        assertTrue(refreshed[0]);
        // The new version is saved, and the label changes to the bracketed form with 3.
        assertEquals("3", BitmapUtil.getDataVersion(settings));
        assertEquals("(当前版本3)", ((TextView) settings.findViewById(R.id.data_version)).getText().toString());

        // A second request for the same version gives the up-to-date toast.
        settings.findViewById(R.id.data_update).performClick();
        assertTrue(waitFor(() -> "已经是最新数据版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // A newer package whose file is gone fails, and the data in place stays.
        TestServer.publishData(server, "4", "guide/monsterListData.json", HERO);
        // Clearing the attachments table removes the package file behind version 4.
        server.store.table("attachments").clear();
        settings.findViewById(R.id.data_update).performClick();
        assertTrue(waitFor(() -> "数据更新失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Both the extracted file and the saved version still hold what version 3 put there.
        assertEquals(HERO, new String(Files.readAllBytes(new File(AppConfig.dataDir, "guide/role/roleDetail/1.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("3", BitmapUtil.getDataVersion(settings));
    }
}
