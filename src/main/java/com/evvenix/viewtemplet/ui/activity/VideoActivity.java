package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.AppConfig;
import com.evvenix.bean.ViewTempletListBean;

/**
 * The screen of the video templets (the manifest names it also VideoGrid, VideoList and
 * VideoSearch, after them): it hosts the fragment of com.evvenix.video.fragment that the templet's
 * itemView names.
 */
public class VideoActivity extends TempletActivity {

    @Override
    protected Fragment createFragment(Bundle extras) {
        // The extras must carry the templet, else this throws. itemView must name a Fragment class
        // in com.evvenix.video.fragment.
        ViewTempletListBean.ViewTemplet templet = extras.getParcelable(AppConfig.VIEW_TEMPLET);
        return Fragment.instantiate(this, "com.evvenix.video.fragment." + templet.getItemView());
    }
}
