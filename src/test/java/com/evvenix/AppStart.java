package com.evvenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.corelib.R;
import com.evvenix.corelib.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (README, "Start"): the manifest's launcher, started as the launcher
 * starts it, opens the tab host; each of the five tabs is selected in turn and the texts that it
 * shows are printed. The server stand-in must run at the address that appConfig.json names. Not
 * part of the default test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final int[] TABS = {R.id.select0, R.id.select1, R.id.select2, R.id.select3, R.id.select4};

    @Test
    public void start() throws Exception {
        MainActivity home = launch();
        for (int tab : TABS) {
            RadioButton button = (RadioButton) home.findViewById(tab);
            button.performClick();
            // done never becomes true, so each tab waits the full 3 s for its content to load.
            settle(() -> false, 3000);
            System.out.println(button.getText() + ": " + texts(home.findViewById(R.id.realcontent)));
        }
    }

    /** The manifest's launcher started as the launcher starts it; the screen it opens, started. */
    static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built with the launcher intent, so the first screen gets the action and categories it
        // has when the launcher starts it.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        Intent[] next = new Intent[1];
        // The lambda cannot assign a local, so the started intent is passed out through the array.
        // The wait is at most 5 s.
        settle(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 5000);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Runs the main looper, its clock going on, until done or millis have passed. */
    static boolean settle(BooleanSupplier done, int millis) throws InterruptedException {
        // Example: 3000 ms gives at most 60 rounds. Each round moves the looper clock 30 ms and
        // waits 20 ms of real time for background work.
        for (int i = 0; i < millis / 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The texts of the shown text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only shown text views with text count; a view that is not shown skips its whole subtree.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
