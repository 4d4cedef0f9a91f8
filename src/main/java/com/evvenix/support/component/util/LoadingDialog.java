/*
 * A spinner ProgressDialog with a default loading message that a touch outside does not close;
 * show(message) swaps the message before showing.
 */
package com.evvenix.support.component.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：show()/show(message)显示，dismiss()关闭
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
		setMessage("加载中...");
	}

	public void show(CharSequence message) {
		setMessage(message);
		show();
	}
}
