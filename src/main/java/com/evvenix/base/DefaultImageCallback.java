/*
 * Default ImageLoader callback: a loaded drawable replaces the view's image, and on failure the
 * view is left as it was.
 */
package com.evvenix.base;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 加载到的图片显示在视图上；加载失败时视图保留原来的占位图
 */
public class DefaultImageCallback implements ImageLoader.ImageLoadCallback {

	@Override
	public void onImageLoaded(ImageView view, Drawable drawable) {
		view.setImageDrawable(drawable);
	}

	@Override
	public void onImageLoadFailed(ImageView view) {
	}
}
