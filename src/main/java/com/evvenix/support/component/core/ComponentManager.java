/*
 * Lazily created singleton whose init sets up Universal Image Loader with its default
 * configuration. init must run before any screen shows images.
 */
package com.evvenix.support.component.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 公共组件的初始化
 */
public class ComponentManager {

    private static ComponentManager instance;

    /**
     * synchronized, so two threads calling at once still get one instance.
     */
    public static synchronized ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    private ComponentManager() {
    }

    /**
     * 初始化图片加载，界面显示图片前要先调用
     */
    public void init(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
}
