/*
 * Routes a tap by the templet's flag to one of three kinds of screen, each started through
 * ActivityNavigator with the caller's bundle, which may be added to first. An unknown flag, or a
 * missing target for the chosen flag, starts nothing.
 */
package com.evvenix.viewtemplet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.AppConfig;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.ViewTempletRegistry;

/**
 * What a tap on a row of a templet opens, by the templet's flag: "1" the screen of its next
 * templet, "2" its native screen, "3" its web page. The bundle carries the row's id, title and
 * picture.
 */
public class BaseViewTemplet {

    public static void openTemplet(Activity activity, ViewTempletListBean.ViewTemplet templet, Bundle bundle) {
        // A null templet or empty flag returns before the bundle is touched. Flags 1 and 3 write
        // into the bundle, so on those paths it must not be null.
        if (templet == null || TextUtils.isEmpty(templet.getFlag())) {
            return;
        }
        if (templet.getFlag().equals("1")) {
            // The next templet is looked up by name in ViewTempletRegistry. A blank name, a failed
            // lookup or a templet without a view name leaves nothing to open.
            ViewTempletListBean.ViewTemplet next = TextUtils.isEmpty(templet.getNextTemplet()) ? null
                    : ViewTempletRegistry.getTemplet(activity, templet.getNextTemplet());
            if (next != null && next.getViewTempletName() != null) {
                bundle.putParcelable(AppConfig.VIEW_TEMPLET, next);
                String name = next.getViewTempletName();
                // Names are matched by substring in this order, so a name holding both AlbumDetail
                // and AlbumList opens the detail screen. A name such as XAlbumListY opens
                // AlbumListActivity, and any other name is used as an activity name after the
                // prefix.
                if (name.contains("AlbumDetail")) {
                    ActivityNavigator.startActivity(activity, AppConfig.VIEW_TEMPLET_ACTIVITY_PREFIX + "AlbumDetailListActivity", bundle);
                } else if (name.contains("AlbumList")) {
                    ActivityNavigator.startActivity(activity, AppConfig.VIEW_TEMPLET_ACTIVITY_PREFIX + "AlbumListActivity", bundle);
                } else {
                    ActivityNavigator.startActivity(activity, AppConfig.VIEW_TEMPLET_ACTIVITY_PREFIX + name, bundle);
                }
            }
        } else if (templet.getFlag().equals("2")) {
            if (!TextUtils.isEmpty(templet.getNativeView())) {
                ActivityNavigator.startActivity(activity, templet.getNativeView(), bundle);
            }
        } else if (templet.getFlag().equals("3")) {
            if (!TextUtils.isEmpty(templet.getWebUrl())) {
                bundle.putString(AppConfig.VIEW_TEMPLET_PARAM_WEBURL, templet.getWebUrl());
                ActivityNavigator.startActivity(activity, WebViewActivity.class, bundle);
            }
        }
    }
}
