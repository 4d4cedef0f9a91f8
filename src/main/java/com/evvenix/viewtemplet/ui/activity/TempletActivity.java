package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.AppConfig;
import com.evvenix.ui.BaseActivity;

/**
 * Base of the templet screens: the title is the extra VIEWTEMPLET_PARAM_TITLE, and the screen
 * hosts the fragment of createFragment with the extras it was started with as arguments.
 */
public abstract class TempletActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Extras may be absent. The title is then left as it is and the fragment gets null
        // arguments.
        if (extras != null) {
            setTitle(extras.getString(AppConfig.VIEW_TEMPLET_PARAM_TITLE));
        }
        setActionBar();
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(extras);
            fragment.setArguments(extras);
            // Added into the window's content view, as no layout is set here.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    protected abstract Fragment createFragment(Bundle extras);
}
