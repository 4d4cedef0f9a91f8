/*
 * Checks, on a Robolectric app context, that a header added before the adapter is padded into a
 * full row of the grid's columns. It also checks that adding a header after a plain adapter throws
 * IllegalStateException.
 */
package com.evvenix.videoLive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshHeaderGridViewTest {
    @Test
    public void headerFillsARowOfTheMeasuredColumnsAndMustPrecedeTheAdapter() {
        Context context = RuntimeEnvironment.getApplication();
        PullToRefreshHeaderGridView grid = new PullToRefreshHeaderGridView(context);
        grid.setNumColumns2(3);
        grid.addHeaderView(new View(context), "head", false);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c", "d")));
        grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));

        ListAdapter adapter = ((GridView) grid.getRefreshableView()).getAdapter();
        // One header padded to a row of 3 cells, plus the 4 items: positions 0 to 2 form the
        // header row, so the count is 3 + 4 = 7.
        assertEquals(3 + 4, adapter.getCount());
        assertEquals("head", adapter.getItem(0));
        // The false passed to addHeaderView makes the header unselectable, so position 0 reads as
        // disabled.
        assertFalse(adapter.isEnabled(0));
        // Position 2 is a filler cell that pads the header's row, so it has no item.
        assertNull(adapter.getItem(2));
        // The first adapter item comes after the 3-cell header row, at position 3.
        assertEquals("a", adapter.getItem(3));

        PullToRefreshHeaderGridView plain = new PullToRefreshHeaderGridView(context);
        plain.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1));
        try {
            plain.addHeaderView(new View(context));
            fail("a header added after a plain adapter must be refused");
        } catch (IllegalStateException expected) {
        }
    }
}
