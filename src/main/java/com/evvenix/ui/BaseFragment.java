package com.evvenix.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

    /**
     * onCreateView里生成的根视图
     */
    protected View mView;
}
