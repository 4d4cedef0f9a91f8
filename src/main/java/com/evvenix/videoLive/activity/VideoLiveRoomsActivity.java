/*
 * Hosts VideoLiveRoomsFragment in the rooms container as this screen's whole content.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.fragment.VideoLiveRoomsFragment;

public class VideoLiveRoomsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_rooms);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            VideoLiveRoomsFragment contentFragment = new VideoLiveRoomsFragment();
            transaction.add(R.id.rooms_container, contentFragment);
            transaction.show(contentFragment);
            transaction.commit();
        }

    }
}
