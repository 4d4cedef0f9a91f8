/*
 * Walks a post from the square through to sending. The first tap without a login starts
 * LoginActivity. After logging in, TopicSendActivity gets text, an emoticon and two pictures
 * chosen through PhotoChooseActivity and AlbumActivity, and the sent post is then checked in the
 * server store and at the top of the square feed. The pictures come from a ContentProvider
 * registered under the authority media, backed by PNG files in the cache directory. Results
 * between activities are passed on with receiveResult, and a second send right away is refused by
 * the send-time limit.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.topic.activity.AlbumActivity;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
    /**
     * One older dynamic, 401 by user 8, is seeded, so the new post becomes the second row of the
     * dynamics table and the square shows two posts.
     */
    private static final String SEED = "{\"users\": [{\"user_id\": \"7\", \"token\": \"tok7\", \"nickname\": \"小明\", \"sex\": \"1\"}],"
            + " \"dynamics\": [{\"id\": \"401\", \"user_id\": \"8\", \"content\": \"旧帖\", \"publish_time\": \"1700000000\"}]}";

    /** The device's pictures: two in one folder. */
    public static class Media extends ContentProvider {
        /**
         * Set before the provider is queried; query reads it on every call.
         */
        static File[] files;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection is taken as the column list and every row supplies four
            // values. MatrixCursor needs as many values as columns, so a query must name four
            // columns, matching the order id, path, a fixed 9 and the bucket name Camera.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.length; i++) {
                // Ids count from 1, so the two pictures get ids 1 and 2. Both carry the bucket
                // Camera, which is why the album list shows a single folder.
                cursor.addRow(new Object[] {String.valueOf(i + 1), files[i].getPath(), "9", "Camera"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 40 by 30 ARGB_8888 bitmap as a PNG into the cache directory. The post's first image
     * is later expected to report these same width and height values.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void postsTextEmojiAndTwoPicturesOnceInTheWait() throws Exception {
        StubServer server = SnsSupport.start(SEED);
        // The files are written before the provider is registered, so the first query already
        // finds both paths.
        Media.files = new File[] {picture("a.png"), picture("b.png")};
        // Registers Media under the authority media, so queries for that authority reach this
        // class.
        Robolectric.setupContentProvider(Media.class, "media");

        SquareFragment square = new SquareFragment();
        FragmentActivity host = SnsSupport.host(square);
        ShadowActivity shadowHost = shadowOf(host);
        // Nobody is logged in after SnsSupport.start, so the send button starts LoginActivity for
        // a result with request code 105 instead of the editor.
        host.findViewById(R.id.topic_send).performClick();
        ShadowActivity.IntentForResult login = shadowHost.getNextStartedActivityForResult();
        assertEquals(105, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        TestServer.loginAs(server, "7");
        host.findViewById(R.id.topic_send).performClick();
        // After loginAs the same button starts the editor with request code 200. This intent is
        // reused at the end to build a second editor.
        ShadowActivity.IntentForResult sendIntent = shadowHost.getNextStartedActivityForResult();
        assertEquals(200, sendIntent.requestCode);
        TopicSendActivity send = Robolectric.buildActivity(TopicSendActivity.class, sendIntent.intent).setup().get();
        ((EditText) send.findViewById(R.id.content)).setText("周末一起开黑");
        send.findViewById(R.id.menu_emoticon).performClick();
        // The smiley picker's ViewPager is found by type, and its pages may appear only after
        // layout, so their presence is awaited.
        final ViewGroup pages = SnsSupport.find(send.findViewById(R.id.smiley_picker), ViewPager.class);
        assertTrue(TestServer.waitFor(() -> pages.getChildCount() > 0, 2000));
        // The first cell of the last page child is clicked. The stored content is expected to
        // begin with the emoticon code even though the text was set first.
        GridView smileys = (GridView) pages.getChildAt(pages.getChildCount() - 1);
        smileys.getAdapter().getView(0, null, smileys).performClick();

        // pictures: the folder from the album list, then two of its pictures
        send.findViewById(R.id.menu_image).performClick();
        // The image button starts the photo chooser for a result. The intent is kept so that the
        // chooser's result can be routed back to the editor under it.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        PhotoChooseActivity chooser = Robolectric.buildActivity(PhotoChooseActivity.class, pick).setup().get();
        // Home in the chooser starts AlbumActivity, which is then built from the recorded intent.
        shadowOf(chooser).clickMenuItem(android.R.id.home);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        ListView buckets = (ListView) album.findViewById(R.id.popup_list);
        // Position 0 is the only bucket, because the provider gives both files the same name.
        buckets.performItemClick(null, 0, 0);
        // The request intent names AlbumActivity, so Robolectric can match it to the intent the
        // chooser started and deliver the album's result code and data to the chooser.
        shadowOf(chooser).receiveResult(new Intent(chooser, AlbumActivity.class), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        GridView grid = (GridView) chooser.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).performClick();
        // Both grid cells are selected before finishing, which gives the two pictures.
        grid.getAdapter().getView(1, null, grid).performClick();
        chooser.findViewById(R.id.photo_finish).performClick();
        // The chooser's result returns to the editor under the original pick intent; image_count
        // becoming shown confirms that the pictures were taken.
        shadowOf(send).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(TestServer.waitFor(() -> send.findViewById(R.id.image_count).isShown(), 5000));

        shadowOf(send).clickMenuItem(R.id.menu_send);
        // The editor finishes once sending is done, and only after that are the two attachments
        // and the new dynamic expected in the store.
        assertTrue(TestServer.waitFor(() -> send.isFinishing(), 5000));
        assertEquals(2, server.store.table("attachments").size());
        // Index 1 is the new post, because the seed already holds 401 at index 0.
        com.alibaba.fastjson.JSONObject post = server.store.table("dynamics").getJSONObject(1);
        assertEquals("[微笑]周末一起开黑", post.getString("content"));
        assertEquals(2, post.getJSONArray("images").size());
        assertEquals("40x30", post.getJSONArray("images").getJSONObject(0).getString("width") + "x"
                + post.getJSONArray("images").getJSONObject(0).getString("height"));

        // back on the square the new post comes first
        square.onActivityResult(200, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // The editor's result reaches the fragment through a direct onActivityResult call with
        // request code 200. The feed is then expected to hold two posts, with the new post's id at
        // item 0.
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 2
                && post.getString("id").equals(((FeedsBean) SnsSupport.items(list).getItem(0)).getId()), 5000));

        // a second post right away is refused
        TopicSendActivity again = Robolectric.buildActivity(TopicSendActivity.class, sendIntent.intent).setup().get();
        ((EditText) again.findViewById(R.id.content)).setText("再来一帖");
        // A fresh editor from the same intent sends right after the first post. It is expected to
        // show comment_too_often and to leave the store at two dynamics.
        shadowOf(again).clickMenuItem(R.id.menu_send);
        assertEquals(again.getString(R.string.comment_too_often), ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store.table("dynamics").size());
    }
}
