/*
 * Shows a user's profile by hosting UserCenterFragment, which receives this intent's extras as its
 * arguments. The action bar overlays the content and starts transparent; the fragment calls
 * updateActionBarBg to fade in the background and show the title. The returned user id feeds
 * isSelf.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import com.evvenix.app.AppContext;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.fragment.UserCenterFragment;
import com.evvenix.ui.BaseActivity;

/**
 * 用户信息査看
 */
public class UserCenterActivity extends BaseActivity {

    public static final String TAG = "UserCenterActivity";
    private String mUserId = "";
    private UserCenterFragment mUserFragment;
    private Drawable mActionBarBg;
    private int mAlpha = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Overlay has to be requested before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        setActionBar();
        mActionBar.setTitle("");
        // The bitmap is wrapped in a separate drawable instance whose alpha can change without
        // touching the resource-cached one.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_titlebar)).getBitmap();
        mActionBarBg = new BitmapDrawable(getResources(), bitmap);
        Bundle bundle = getIntent().getExtras();
        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra("user_id");
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mUserFragment = new UserCenterFragment();
        mUserFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.activity_user_center_container, mUserFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private boolean isSelf() {
        return AppContext.getInstance().getNetManager().isLogin()
                && mUserId.equals(AppContext.getInstance().getNetManager().getUserId());
    }


    /**
     * Alpha is clamped to 0..255, e.g. 300 becomes 255 and -5 becomes 0. The title appears only
     * above 240, so it shows once the bar is nearly opaque.
     */
    public void updateActionBarBg(int alpha, String title) {
        mAlpha = alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
        mActionBarBg.setAlpha(mAlpha);
        mActionBar.setBackgroundDrawable(mActionBarBg);
        if (mAlpha > 240) {
            mActionBar.setTitle(title);
        } else {
            mActionBar.setTitle("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult:" + resultCode);
        // Request 101 results reload the user info, only when logged in afterwards.
        if (requestCode == 101 && AppContext.getInstance().getNetManager().isLogin()) {
            mUserFragment.getUserInfo(true);
        }
    }
}
