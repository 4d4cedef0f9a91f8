package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.fragment.AlbumListFragment;

/**
 * The screen of an album list templet: the sub-categories of an album.
 */
public class AlbumListActivity extends TempletActivity {

    @Override
    protected Fragment createFragment(Bundle extras) {
        // Extras are not read here; TempletActivity hands them to the fragment as its arguments.
        return new AlbumListFragment();
    }
}
