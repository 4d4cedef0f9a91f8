/*
 * Base for a share controller that owns a ShareDialog and a PopupShare and hands each request to
 * subclass hooks. Construction initializes ShareSDK with the context, then passes this instance to
 * ShareDialog.create and PopupShare.create; ShareDialog.create stores its dialog back through
 * setDialog. The public show and share methods pass the stored dialog or popup to the matching
 * abstract method.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;

public abstract class ShareBase {

	/**
	 * Assigned before initSdk and the create calls, since ShareDialog.create reads it back through
	 * getContext.
	 */
	protected Context context ;
	private ShareDialog dialog;
	private PopupShare popup;

	protected ShareBase(Context context) {
		init(context);
	}

	private void init(Context context) {
		this.context = context ;
		initSdk(this.context);
		ShareDialog.create(this);
		PopupShare.create(this);
	}

	public static void initSdk(Context context) {
		ShareSDK.initSDK(context);
	}
	
	public Context getContext() {
		return context;
	}

	public void setDialog(ShareDialog dialog) {
		this.dialog = dialog;
	}

	public ShareDialog getDialog() {
		return dialog;
	}
	
	public void setPopup(PopupShare popup) {
		this.popup = popup;
	}
	
	/**
	 * This method and the share methods that test for null do nothing while their target is unset.
	 */
	public void showDialog() {
		if(dialog != null) displayDialog(dialog);
	}
	
	public void showPopup() {
		if(popup != null) displayPopup(popup);
	}
	
	public void sharePopupPlatform(ShareEnum.PlatformType t) {
		if(popup != null) doPopupShare(popup, t);
	}
	
	public void shareDialogPlatform(ShareEnum.PlatformType t) {
		if(dialog != null) doDialogShare(dialog, t);
	}
	
	public void showPopupPlatform(ShareEnum.PlatformType t) {
		displayPopupPlatform(popup, t);
	}
	
	public void sharePlatforms(ShareEnum.PlatformType[] ts, ShareCallback callback) {
		if(popup != null) doPopupMultiShare(popup, ts, callback);
	}
	
	protected abstract void displayPopup(PopupShare popupShare);
	
	protected abstract void displayDialog(ShareDialog dialog);
	
	protected abstract void displayPopupPlatform(PopupShare popupShare, ShareEnum.PlatformType t);
	
	protected abstract void doPopupShare(PopupShare popupShare, ShareEnum.PlatformType t);
	
	protected abstract void doDialogShare(ShareDialog dialog, ShareEnum.PlatformType t);
	
	protected abstract void doPopupMultiShare(PopupShare popupShare, ShareEnum.PlatformType[] ts, ShareCallback callback);
	
}
