/*
 * Fades an image in over 500 ms the first time its URI finishes loading into a view. Later loads
 * of the same URI skip the animation.
 */
package com.evvenix.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载的监听：一张图片第一次显示时淡入
 */
public class ImageDisplayOptions extends SimpleImageLoadingListener {

    /**
     * Static, so every listener instance shares one record. Synchronized because the loader may
     * report completions from several threads. Entries are never removed.
     */
    private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Set.add returns false for a URI already recorded, which limits the fade to the first
        // completed load. A null bitmap records nothing.
        if (loadedImage != null && view != null && displayedImages.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
