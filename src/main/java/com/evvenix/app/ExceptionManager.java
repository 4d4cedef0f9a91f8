/*
 * Process-wide singleton that reacts to throwables passed to handle, on the caller's thread.
 * handle first asks OomDetector whether the throwable is an out-of-memory condition and, when
 * AppFlags.debugEnabled is set, shows a toast. It then offers the throwable to the registered
 * Callback. Only if no callback consumed it and it is an OutOfMemoryError does it request garbage
 * collection. setContext must run first, or the OomDetector check is skipped.
 */
package com.evvenix.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evvenix.AppFlags;

/**
 * 应用级别的异常处理管理（静态类），主要处理OOM相关的异常。
 * 在memory相关的异常（如outOfMemory）将会尝试做一些处理以缓解问题。
 * 
 * 请注意：异常处理在当前线程进行
 * 
 */
public class ExceptionManager {
	private static final String TAG = "ExceptionManager";

	private volatile Context appContext;
	private volatile Callback callback;

	private ExceptionManager() {
	}

	/***
	 * 设置上下文，需要在系统发生问题前初始化
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		// Only the first non-null context is kept, as its application context. The unlocked check
		// avoids the lock once it is set, and the locked recheck stops two racing threads from
		// both assigning.
		if (context != null && appContext == null) {
			synchronized (this) {
				if (appContext == null) {
					appContext = context.getApplicationContext();
				}
			}
		}
	}

	/**
	 * 处理 throwable
	 */
	public void handle(Throwable throwable) {
		if (throwable != null) {
			notifyOom(throwable);

			// 判断后续继续处理
			Callback cb = callback;
			boolean consumed = (null != cb && cb.onThrowable(throwable));
			if (consumed) {
				// 已经消耗了
			} else if (throwable instanceof OutOfMemoryError) {
				handleOom((OutOfMemoryError) throwable);
			}
		}
	}

	/**
	 * 设置callback
	 * 
	 * @param callback
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	private void handleOom(OutOfMemoryError outOfMemoryError) {
		if(null != appContext) {
		}
		System.gc();
		System.gc();
	}

	private void notifyOom(Throwable throwable) {
		Context ctx = appContext;
		if (null != ctx && OomDetector.isOom(ctx, throwable)) {
			if (AppFlags.debugEnabled) {
				showToast(ctx, "OOM occurs!!!");
			}
		}
	}

	private static void showToast(final Context ctx,
			final CharSequence message) {
		// Toast needs a Looper thread, so calls from other threads are posted to a main-looper
		// Handler that HandlerHolder creates on first use.
		if (isMainThread()) {
			Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
		} else {
			HandlerHolder.mainHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private static boolean isMainThread() {
		Looper looper = Looper.getMainLooper();
		return looper != null ? (looper.getThread() == Thread.currentThread())
				: false;
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static ExceptionManager getInstance() {
		return Holder.INSTANCE;
	}

	static final class Holder {
		static final ExceptionManager INSTANCE = new ExceptionManager();
	}

	private static class HandlerHolder {
		static final Handler mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Throwable回调函数
	 */
	public static interface Callback {
		/**
		 * 在某些内存或者性能相关的问题出现询问是否需要做些什么
		 * 
		 * @param throwable
		 * @return 是否已经做过相应处理
		 */
		boolean onThrowable(Throwable throwable);
	}
}
