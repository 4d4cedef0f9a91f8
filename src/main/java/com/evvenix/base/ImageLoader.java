/*
 * Adapts universal-image-loader's singleton to a two-method callback: the bitmap is loaded by URL
 * without binding it to the view, then wrapped in a BitmapDrawable and handed to the callback with
 * the original view.
 */
package com.evvenix.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 旧版页面的图片加载，用应用的图片加载器（universal-image-loader）下载和缓存；
 * 加载完后把图片交给回调，由回调决定怎样显示
 */
public class ImageLoader {

	public interface ImageLoadCallback {
		void onImageLoaded(ImageView view, Drawable drawable);

		void onImageLoadFailed(ImageView view);
	}

	public void display(final ImageView view, String url, final ImageLoadCallback callback) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				// The view's resources let the drawable take the screen density into account.
				callback.onImageLoaded(view, new BitmapDrawable(view.getResources(), loadedImage));
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				callback.onImageLoadFailed(view);
			}
		});
	}
}
