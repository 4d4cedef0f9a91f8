/*
 * Keeps a static list of each activity of this type that has been created and not yet destroyed.
 * It also gives every screen shared action-bar, keyboard and up-arrow handling.
 */
package com.evvenix.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 所有界面的基类：记录打开的界面，提供标题栏的设置
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 打开着的界面，最早打开的在前
     */
    public static List<Activity> sAllActivitys = new LinkedList<Activity>();

    protected ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAllActivitys.add(this);
    }

    @Override
    protected void onDestroy() {
        sAllActivitys.remove(this);
        super.onDestroy();
    }

    /**
     * 最近打开、还没有关闭的界面
     */
    public static Activity getCurrentActivity() {
        if (sAllActivitys.isEmpty()) {
            return null;
        }
        // The last one added is the most recently created activity still alive, which need not be
        // the one in front.
        return sAllActivitys.get(sAllActivitys.size() - 1);
    }

    /**
     * 关闭所有界面
     */
    public static void exit() {
        // Iterates over a copy so the list can change during the loop. Clearing afterwards leaves
        // the later removes in onDestroy with nothing to find.
        for (Activity activity : new ArrayList<Activity>(sAllActivitys)) {
            activity.finish();
        }
        sAllActivitys.clear();
    }

    /**
     * 标题栏（系统的ActionBar）
     */
    public ActionBar getSupportActionBar() {
        // May be null when the theme has no action bar.
        return getActionBar();
    }

    /**
     * 显示标题栏，左上角可返回
     */
    public void setActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 隐藏标题栏
     */
    public void hiddenAcitonBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 收起软键盘
     */
    public void hideSoftInput() {
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
