/*
 * Checks when GradientTextStyler puts a LinearGradient shader on a view's paint. Text gets one
 * only while AppConfig.titleGradientMode is "show", and buttons get one only for some styles.
 */
package com.evvenix.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GradientTextStylerTest {
    @After
    public void tearDown() {
        // The mode is a static field, so it is set back to "hide" after the test changes it.
        AppConfig.titleGradientMode = "hide";
    }

    @Test
    public void gradientOnlyInShowModeAndOnlyForTheButtonStylesOnButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any view is made, so the views read their attributes from
        // AppTheme.
        activity.setTheme(com.evvenix.hots.R.style.AppTheme);
        TextView hidden = new TextView(activity);
        GradientTextStyler.applyTextGradient(hidden, GradientTextStyler.STYLE_1);
        // The mode is not yet "show", so no shader is set.
        assertNull(hidden.getPaint().getShader());

        AppConfig.titleGradientMode = "show";
        TextView title = new TextView(activity);
        GradientTextStyler.applyTextGradient(title, GradientTextStyler.STYLE_1);
        assertTrue(title.getPaint().getShader() instanceof LinearGradient);
        RadioButton tab = new RadioButton(activity);
        GradientTextStyler.applyButtonGradient(tab, GradientTextStyler.STYLE_1);
        // Even in show mode STYLE_1 sets no button shader, while STYLE_4 on the same button does.
        assertNull(tab.getPaint().getShader());
        GradientTextStyler.applyButtonGradient(tab, GradientTextStyler.STYLE_4);
        assertTrue(tab.getPaint().getShader() instanceof LinearGradient);
    }
}
