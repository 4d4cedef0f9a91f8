/*
 * Checks that ResourceIdHelper.getStringId resolves a string name to the same id as the generated
 * R constant, and returns 0 for a name with no resource.
 */
package com.evvenix.resources;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdHelperTest {
    @Test
    public void findsAaptBuiltResourceByNameAndZeroForUnknown() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.evvenix.hots.R.string.app_name, ResourceIdHelper.getStringId(context, "app_name"));
        assertEquals(0, ResourceIdHelper.getStringId(context, "no_such_string"));
    }
}
