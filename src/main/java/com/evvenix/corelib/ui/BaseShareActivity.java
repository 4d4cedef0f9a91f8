/*
 * Abstract base for sharing screens: onCreate builds a ShareManager around the subclass, so
 * subclasses implement ShareCallback and ShareActionListener and can use shareManager only after
 * super.onCreate has run.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;

import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.ui.BaseActivity;

public abstract class BaseShareActivity extends BaseActivity implements ShareActionListener, ShareCallback {

    protected ShareManager shareManager;

    /**
     * 进度条
     */
    protected LoadingDialog progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareManager = new ShareManager(this);
    }

}
