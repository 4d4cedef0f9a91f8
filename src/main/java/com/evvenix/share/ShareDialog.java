/*
 * Share sheet that turns a tapped platform into a share. The choice goes to a registered
 * PlatformListener when one is set; otherwise the dialog builds the matching platform object and
 * calls share. Instances come only from create, which stores the new dialog on a ShareBase. After
 * any choice, including cancel, the popup is dismissed, and SharePopup's dismiss handler then
 * closes the dimmed backdrop.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum.Other;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.platform.CopyPlatform;
import com.evvenix.share.platform.MorePlatform;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WXMomentsPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

public final class ShareDialog extends SharePopup {
	
	/**
	 * When set, it replaces the built-in platform handling in both onPlatformSelected and
	 * sharePlatform.
	 */
	private PlatformListener listener = null ;

	private ShareDialog(Context context) {
		super(context);
	}

	public void setListener(PlatformListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPlatformSelected(PlatformType t) {
		if(listener != null) {
			listener.onPlatformSelected(t);
		}else {
			sharePlatform(t);
		}
        // Runs on both paths, so the sheet closes even when a listener handles the choice.
        dismissPopup();
	}

	@Override
	protected void onOtherSelected(Other t) {
		switch (t) {
		case CANCEL:
			dismissPopup();
			break;
		default:
			break;
		}
        dismissPopup();
	}
	
	@Override
	public void sharePlatform(PlatformType t) {
		if(listener != null) {
			listener.onPlatformSelected(t);
		}else {
			switch (t) {
			case WX_FRIEND:
				// Each choice builds a new platform object from the dialog's context and shares at
				// once; no instance is kept.
				WXFriendPlatform friendPlatform = new WXFriendPlatform(getContext());
				friendPlatform.share();
				break;
			case WX_MOMENTS:
				WXMomentsPlatform momentsPlatform = new WXMomentsPlatform(getContext());
				momentsPlatform.share();
				break;
			case Q_ZONE:
				QZonePlatform qZonePlatform = new QZonePlatform(getContext());
				qZonePlatform.share();
				break;
			case SINA_WEIBO:
				WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
				weiBoPlatform.share();
				break;
			case MORE:
				MorePlatform morePlatform = new MorePlatform(getContext());
				morePlatform.share();
				break;
			case QQ:
				QQPlatform qqPlatform = new QQPlatform(getContext());
				qqPlatform.share();
				break;
			case COPY_LINK:
				CopyPlatform copyPlatform = new CopyPlatform(getContext());
				copyPlatform.share();
			// Platform types without a case here do nothing.
			default:
				break;
			}
		}
	}
	
    /**
     * The only way to build one, since the constructor is private.
     */
    public static void create(ShareBase shareBase) {
        shareBase.setDialog(new ShareDialog(shareBase.getContext()));
    }

	public interface PlatformListener {
		public void onPlatformSelected(PlatformType t);
	}
}
