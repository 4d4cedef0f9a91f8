/*
 * Checks AppConfig's shared image-loader options and its default loading listener under
 * Robolectric. The flags are read straight from DisplayImageOptions, and no image is loaded.
 */
package com.evvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Test
    public void imageOptionsCacheAndShowPlaceholdersAsDeclared() {
        DisplayImageOptions avatar = AppConfig.avatarOptions;
        assertTrue(avatar.isCacheInMemory() && avatar.isCacheOnDisk());
        // Avatars show a placeholder on failure and for an empty URI, but none while loading. The
        // variant with error images does show one while loading.
        assertFalse(avatar.shouldShowImageOnLoading());
        assertTrue(avatar.shouldShowImageOnFail() && avatar.shouldShowImageForEmptyUri());
        assertTrue(AppConfig.avatarOptionsWithError.shouldShowImageOnLoading());
        assertTrue(AppConfig.videoOptions.shouldShowImageOnLoading());
        assertFalse(AppConfig.plainOptions.shouldShowImageOnFail());

        Context context = RuntimeEnvironment.getApplication();
        DisplayImageOptions rounded = AppConfig.getRoundedOptions(context);
        assertTrue(rounded.getDisplayer() instanceof RoundedBitmapDisplayer);
        // The second call with the same context returns the very same instance, so the rounded
        // options are kept after the first call.
        assertSame(rounded, AppConfig.getRoundedOptions(context));
        assertTrue(AppConfig.getLargeRoundedOptions(context).getDisplayer() instanceof RoundedBitmapDisplayer);
    }

    @Test
    public void defaultListenerShowsFailedImageThenClearsOnLoad() {
        View view = new View(RuntimeEnvironment.getApplication());
        ImageLoadingListener listener = AppConfig.createDefaultImageListener();
        // A null failure reason is passed. The view's background is then identified by the
        // resource it was created from.
        listener.onLoadingFailed("u", view, null);
        assertEquals(com.evvenix.support.component.R.drawable.mid_global_default_failed,
                shadowOf(view.getBackground()).getCreatedFromResId());
        listener.onLoadingComplete("u", view, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A finished load removes the failure background, leaving none.
        assertNull(view.getBackground());
    }
}
