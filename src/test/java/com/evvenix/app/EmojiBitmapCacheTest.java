/*
 * Builds the emoji cache on the Robolectric application and checks the codes used as keys, their
 * count and order, and the size the bitmaps are scaled to.
 */
package com.evvenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.evvenix.support.component.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiBitmapCacheTest {
    @Test
    public void loadsEveryIndexedEmojiScaledAndKeyedByCode() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Bitmap> bitmaps = new EmojiBitmapCache(context).getBitmaps();
        List<String> codes = new ArrayList<String>(bitmaps.keySet());
        // the picker's first page takes 21 keys; one of them deletes
        assertEquals(21, codes.size());
        // Checking index 0 depends on getBitmaps returning a map that keeps its keys in load
        // order.
        assertEquals("[微笑]", codes.get(0));
        assertTrue(codes.contains("[删除]"));
        // Each bitmap is scaled to 28 dp, converted to pixels for this device's density.
        assertEquals(DisplayUtil.dip2px(context, 28), bitmaps.get("[微笑]").getWidth());
    }
}
