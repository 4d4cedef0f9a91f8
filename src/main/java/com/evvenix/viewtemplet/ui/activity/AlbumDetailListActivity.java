package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.fragment.AlbumDetailListFragment;

/**
 * The screen of an album detail templet: the topics of a sub-category.
 */
public class AlbumDetailListActivity extends TempletActivity {

    @Override
    protected Fragment createFragment(Bundle extras) {
        // The fragment reads the extras as its arguments, which TempletActivity sets after this
        // returns.
        return new AlbumDetailListFragment();
    }
}
