/*
 * Gives tests of the older screens one shared seed and one start routine. start points every
 * download, image, cache, picture and wallpaper folder held in AppConfig, StoragePaths and
 * FileUtil into a new temporary folder. It then initialises ComponentManager with the Robolectric
 * application and starts the test server with the given seed. These fields are static, so each
 * call moves all later file work of the app into the new folder.
 */
package com.evvenix.hots;

import com.evvenix.AppConfig;
import com.evvenix.TestServer;
import com.evvenix.base.FileUtil;
import com.evvenix.base.StoragePaths;
import com.evvenix.support.component.core.ComponentManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * What the older screens' tests share: the server stand-in with a user (id 7, token "t7",
 * password "secret") and an article (id 1), and the app's folders in a fresh temporary folder.
 */
public final class OlderScreens {
    /**
     * Base64 of a small PNG image, which SEED serves as the file w.png.
     */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGPQr78BRAwQCgAoEgYZw1q1xwAAAABJRU5ErkJggg==";
    /**
     * Seed JSON for the test server: user 7 with token t7, a phone number and a stored password
     * value, article 1, and the PNG as w.png. Tests change it with String.replace to add fields.
     */
    public static final String SEED = "{\"users\": [{\"user_id\": \"7\", \"token\": \"t7\", \"nickname\": \"lin\", \"phone\": \"13800000007\","
            + " \"password\": \"5eb65d433a752f20d1da4eb86c784c8a\"}],"
            + " \"articles\": [{\"id\": \"1\", \"title\": \"Patch notes\", \"desc\": \"New heroes\", \"content\": \"<p>text</p>\"}],"
            + " \"files\": [{\"name\": \"w.png\", \"base64\": \"" + PNG + "\"}]}";

    private OlderScreens() {
    }

    public static StubServer start(String seed) throws Exception {
        // The trailing separator lets the subfolders below be joined by plain string
        // concatenation.
        String dir = Files.createTempDirectory("hots").toString() + File.separator;
        AppConfig.imageDir = dir + "image/";
        AppConfig.downloadDir = dir + "download/";
        StoragePaths.downloadRoot = AppConfig.downloadDir;
        StoragePaths.metaFile = AppConfig.downloadDir + "meta.dat";
        // Only the download folder is created here; meta.dat lives inside it.
        new File(AppConfig.downloadDir).mkdirs();
        FileUtil.cacheDir = dir + "cache/";
        StoragePaths.pictureSaveDir = dir + "pictures/";
        StoragePaths.wallpaperDir = dir + "wallpaper/";
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        return TestServer.start(seed);
    }
}
