/*
 * Hosts MyGuessFragment as the content of a page titled 我的竞猜 and shares a screenshot taken from
 * it. onCreate sets up the action bar, places the fragment, then builds the ShareManager, whose
 * dialog pulls content from getShareContent and reports progress through onPlatformAction.
 */
package com.evvenix.module.guess.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.model.ShareContent;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.fragment.MyGuessFragment;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

/**
 * 我的竞猜页面
 */
public class MyGuessActivity extends BaseActivity implements ShareActionListener, ShareCallback {
    /**
     * Kept so getShareContent can ask it for a screenshot; assigned in showMyGuessFragment.
     */
    private MyGuessFragment fragment;
    private ShareManager shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_my_guess);

        // The title is set only after setActionBar and setContentView have run.
        getSupportActionBar().setTitle("我的竞猜");
        showMyGuessFragment();
        shareHelper = new ShareManager(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        case android.R.id.home:
            ActivityNavigator.finishActivity(this);
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    /**
     * Replaces whatever sits in root_fragment with a new fragment; it is protected, so a subclass
     * can change how the page is shown.
     */
    protected void showMyGuessFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        this.fragment = new MyGuessFragment(); // 创建我的竞猜Fragment
        fragmentTransaction.replace(R.id.root_fragment, this.fragment);
        fragmentTransaction.commit();
    }

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        ShareContent retContent = new ShareContent();
        // With no fragment or a null screenshot, the content still carries the title, text and
        // links but no image path.
        Bitmap screenshot = null;
        if (this.fragment != null) {
            screenshot = this.fragment.captureScreenshot();
        }

        retContent.setTitle("快来跟预言帝们一起竞猜嗨翻天");
        retContent.setText("游戏盒子");
        retContent.setTitleUrl("http://www.gamebox.example/");
        retContent.setSite("游戏盒子");
        retContent.setSiteUrl("http://www.gamebox.example/");
        if (screenshot != null) {
            // The bitmap is written out through BitmapUtil and the returned path attached, so this
            // content carries its image by path rather than as bitmap data.
            retContent.setImagePath(BitmapUtil.saveBitmap(screenshot));
        }
        return retContent;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType type, ShareEnum.PlatformType type1) {
        switch (type) {
        // Starting a share only shows a toast here; on completion the MORE platform gets no
        // success toast.
        case START:
            ToastUtils.show(this, getString(R.string.share_start));
            break;
        case COMPLETE:
            onShareComplete(type1);
            break;
        case ERROR:
            ToastUtils.show(this, getString(R.string.share_error));
            break;
        case ERROR_EMPTY_SHARE_DATA:
            ToastUtils.show(this, getString(R.string.share_empty_data));
            break;
        case ERROR_EMPYT_PLATFORM:
            ToastUtils.show(this, getString(R.string.share_empty_platform));
            break;
        case ERROR_NO_WX_CLIENT:
            ToastUtils.show(this, getString(R.string.share_error_no_wx_client));
            break;
        default:
            break;
        }
    }

    private void onShareComplete(ShareEnum.PlatformType type) {
        switch (type) {
        case MORE:
            break;
        default:
            ToastUtils.show(this, getString(R.string.share_success));
            break;
        }
    }
}
