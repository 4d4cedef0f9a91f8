/*
 * Checks that tapping a picture in a feed row opens the image pager at that picture, that each
 * page's image is fetched into AppConfig.cacheDir, and that the shown image can be saved. The test
 * stores two PNG attachments and a dynamic listing them on the stub server, opens the square feed
 * and taps the row's first picture. It then builds the pager from the started intent and pages to
 * the second picture.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerTest {

    @Test
    public void pagesTheRowsPicturesAndSavesOne() throws Exception {
        StubServer server = SnsSupport.start(null);
        // Pictures are cached under the app's cache folder, where the test later looks for the
        // attachment files.
        AppConfig.cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures").getPath() + "/";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 30 PNG, so the fetched data decodes as an image. The width and height given
        // below match it.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONArray images = new JSONArray();
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            // The store returns the new id, which appears in both the picture's URL and the name
            // of its cached file.
            ids[i] = server.store.add("attachments", new JSONObject().fluentPut("data", Base64.getEncoder().encodeToString(png.toByteArray())));
            String url = server.url() + "attachments/" + ids[i];
            images.add(new JSONObject().fluentPut("url", url).fluentPut("small_url", url).fluentPut("width", "40").fluentPut("height", "30"));
        }
        // One dynamic carries both pictures, so the feed holds one row and the pager two pages.
        server.store.add("dynamics", new JSONObject().fluentPut("user_id", "8").fluentPut("content", "晒图").fluentPut("images", images));

        FragmentActivity host = SnsSupport.host(new SquareFragment());
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 1, 5000));
        // Builds the row's view straight from the adapter to reach its image grid.
        ViewGroup grid = (ViewGroup) SnsSupport.items(list).getView(0, null, list).findViewById(R.id.images_grid);
        grid.getChildAt(0).performClick();
        final ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The save button becomes visible once the first image has loaded, so waiting for it
        // orders the checks after the fetch.
        assertTrue(TestServer.waitFor(() -> pager.findViewById(R.id.save_img).getVisibility() == View.VISIBLE, 5000));
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.page_num)).getText().toString());
        // The first picture is cached as attachment_ followed by its id.
        assertTrue(new File(AppConfig.cacheDir, "attachment_" + ids[0]).exists());
        pager.findViewById(R.id.save_img).performClick();
        // Only the start of the toast text is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存"));

        ((ViewPager) pager.findViewById(R.id.img_pager)).setCurrentItem(1);
        // Paging to the second picture caches it and moves the counter to 2/2. Both are polled
        // because the loading is asynchronous.
        assertTrue(TestServer.waitFor(() -> new File(AppConfig.cacheDir, "attachment_" + ids[1]).exists()
                && "2/2".equals(((TextView) pager.findViewById(R.id.page_num)).getText().toString()), 5000));
    }
}
