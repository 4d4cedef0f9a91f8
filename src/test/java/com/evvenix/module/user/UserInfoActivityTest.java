/*
 * Tests the profile editing screen as user 7 against a stub server seeded with user 7, a second
 * user who holds the nickname "taken", and one rename card for 7. The first test renames through
 * the dialog: a taken name is refused, one change succeeds, and a further change is refused for
 * lack of a card. It then changes sex through ChangeSexActivity and reopens the screen to see both
 * values kept. The second test walks the avatar through the picker popup, a gallery pick answered
 * with a PNG file and the crop screen, then checks the upload on the server. Results between
 * screens are delivered by hand with receiveResult.
 */
package com.evvenix.module.user;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.module.user.account.ChangeSexActivity;
import com.evvenix.module.user.ui.activity.SelectPicPopupWindow;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.support.component.imagecrop.PhotoCropActivity;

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
import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * The single useritems row gives user 7 one rename card, so exactly one nickname change can
     * succeed.
     */
    private static final String SEED = "{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"nickname\":\"old\",\"sex\":1},"
            + "{\"user_id\":\"8\",\"token\":\"t8\",\"nickname\":\"taken\"}],"
            + "\"useritems\":[{\"user_id\":\"7\",\"type\":\"rename\",\"num\":1}]}";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
        TestServer.loginAs(server, "7");
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads user 7's row straight from the stub store, so the checks see what the server saved.
     */
    private JSONObject user() {
        return server.store.find("users", "user_id", "7");
    }

    /** Opened as SettingActivity, UserFragment, TaskAdapter and sns route 5 open it: no extras. */
    private static UserInfoActivity open() {
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /** Taps the nickname row and, when the rename dialog comes, types the nickname and confirms. */
    private static void rename(UserInfoActivity activity, String nickname) throws Exception {
        // The previous dialog is remembered so the wait ends only when a new one appears; the
        // dialog may appear only after a server check, so it is polled.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.nickname_layout).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(nickname);
        // The dialog's view is used as the EditText for the new name, and the positive button
        // submits it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changesNicknameWithARenameCardAndSexAndReopenShowsThem() throws Exception {
        UserInfoActivity activity = open();
        TextView nickname = activity.findViewById(R.id.nickname);
        assertEquals("old", nickname.getText().toString());

        // The name held by user 8 is refused with a toast, which leaves the card unused.
        rename(activity, "taken");
        assertTrue(waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()), 5000));
        rename(activity, "new");
        assertTrue(waitFor(() -> "new".equals(nickname.getText().toString()), 5000));
        // The change has to be saved on the server, not only shown on screen.
        assertEquals("new", user().getString("nickname"));
        // The only card is used up: the next change is refused before asking.
        activity.findViewById(R.id.nickname_layout).performClick();
        // No dialog is expected here; the no_rename_card toast is polled for instead.
        assertTrue(waitFor(() -> activity.getString(R.string.no_rename_card).equals(ShadowToast.getTextOfLatestToast()), 5000));

        activity.findViewById(R.id.sex_layout).performClick();
        Intent sexIntent = shadowOf(activity).getNextStartedActivity();
        // The sex screen is built from the intent the profile screen started.
        ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class, sexIntent).setup().get();
        sex.findViewById(R.id.female_radio).performClick();
        sex.findViewById(R.id.done).performClick();
        // Saving is asynchronous; the screen finishes with result code 401, and the server then
        // holds sex 2, the value this test expects for female.
        assertTrue(waitFor(sex::isFinishing, 5000));
        assertEquals(401, shadowOf(sex).getResultCode());
        assertEquals(2, user().getIntValue("sex"));
        // The result is passed back by hand with the same intent and code 401, and the profile
        // screen turns it into the female label.
        shadowOf(activity).receiveResult(sexIntent, 401, shadowOf(sex).getResultIntent());
        assertEquals(activity.getString(R.string.sex_female), ((TextView) activity.findViewById(R.id.sex)).getText().toString());

        // A new instance reads the saved values, which shows they outlast the first screen.
        UserInfoActivity reopened = open();
        assertEquals("new", ((TextView) reopened.findViewById(R.id.nickname)).getText().toString());
        assertEquals(activity.getString(R.string.sex_female), ((TextView) reopened.findViewById(R.id.sex)).getText().toString());
    }

    @Test
    public void avatarPickedAndCroppedIsUploadedAsTheUsersAvatar() throws Exception {
        UserInfoActivity activity = open();
        activity.findViewById(R.id.avatar_layout).performClick();
        // The avatar row starts the picker popup, and its pick-photo button starts an ACTION_PICK
        // gallery intent.
        Intent pickIntent = shadowOf(activity).getNextStartedActivity();
        SelectPicPopupWindow popup = Robolectric.buildActivity(SelectPicPopupWindow.class, pickIntent).setup().get();
        popup.findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // A real 40x20 PNG written to the cache folder is returned as the URI the gallery picked.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(popup).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The popup then starts the crop screen, and the crop's result code and intent are fed
        // back to the popup.
        Intent cropIntent = shadowOf(popup).getNextStartedActivity();
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(popup).receiveResult(cropIntent, shadowOf(crop).getResultCode(), cropped);
        // The popup ends with result code 1, and its result intent reaches the profile screen
        // under the pick request with that same code.
        assertEquals(1, shadowOf(popup).getResultCode());
        shadowOf(activity).receiveResult(pickIntent, 1, shadowOf(popup).getResultIntent());

        // The upload sets the user's avatar URL; its last path segment is the attachment id, and
        // the stored size must equal the cropped file's length in bytes.
        assertTrue(waitFor(() -> user().getString("avatar") != null, 5000));
        String id = user().getString("avatar").substring(user().getString("avatar").lastIndexOf('/') + 1);
        assertEquals(String.valueOf(new File(cropped.getData().getPath()).length()),
                server.store.find("attachments", "id", id).getString("size"));
        // The app's cached user must pick up the new avatar_small from the server, which is polled
        // because the refresh is asynchronous.
        assertTrue(waitFor(() -> user().getString("avatar_small").equals(
                com.evvenix.app.AppContext.getInstance().getNetManager().getUser().getAvatar_small()), 5000));
    }
}
