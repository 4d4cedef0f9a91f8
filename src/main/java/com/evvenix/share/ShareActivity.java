package com.evvenix.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens that share through ShareSDK themselves: the SDK is ready once onCreate ran.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses can share right after their own super call.
        ShareBase.initSdk(this);
    }
}
