/*
 * Builds a bottom share sheet as a PopupWindow shown over a dimmed, translucent Dialog, and turns
 * taps on its entries into platform or cancel choices for subclasses. showDialog opens the
 * backdrop, and the backdrop's show listener then places the popup at the bottom. Dismissing the
 * popup closes the backdrop 200 ms later. Everything is built only when the "popup_share" layout
 * id resolves; otherwise the fields stay null and showDialog and dismissPopup do nothing. Each
 * click checks the network before any choice is made.
 */
package com.evvenix.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evvenix.R;
import com.evvenix.resources.ResourceIdHelper;
import com.evvenix.share.interfaces.ShareEnum.Other;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.support.component.util.NetworkUtil;

public abstract class SharePopup implements View.OnClickListener {

    /**
     * Null when the layout id was -1; dismissPopup and the show listener both test for that.
     */
    private PopupWindow popupWindow;
    private View contentView;
    private Dialog dialog;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the popup must be built
     * on a thread that has one.
     */
    private Handler handler = new Handler();
    
	protected Context context ;

    protected SharePopup(Context context) {
    	this.context = context;
        initPopup();
    }

    private void initPopup() {
    	int layout_id = ResourceIdHelper.getLayoutId(context, "popup_share");
    	// On -1, nothing below runs and every view field stays null.
    	if(layout_id != -1) {
    		contentView = LayoutInflater.from(context).inflate(layout_id, null);
            // The final true makes the window focusable, so its content can receive key events
            // such as the menu key handled below.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.b_14)));
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setFocusable(true);
            popupWindow.setAnimationStyle(ResourceIdHelper.getStyleId(context, "popup_anim"));
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // Only the first key-down of the menu key closes the sheet; repeats and
                    // key-ups pass through unhandled.
                    if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        dismissPopup();
                        handled = true;
                    }
                    return handled;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (dialog != null && dialog.isShowing()) {
                        // The backdrop closes 200 ms after the popup rather than at once, and only
                        // if it is still showing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 200);
                    }
                }
            });
            // Dimmed backdrop dialog; the popup is shown at the bottom once it appears
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            // Serves as both the dialog's content and the anchor for showAtLocation, which needs a
            // view attached to a window; that holds only once the dialog is showing.
            final View empty = LayoutInflater.from(context).inflate(ResourceIdHelper.getLayoutId(context, "empty"), null);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dim amount takes effect through FLAG_DIM_BEHIND, which is added next.
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(empty);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (popupWindow != null)
                        popupWindow.showAtLocation(empty, Gravity.BOTTOM, 0, 0);
                }
            });
            bindClickListeners();
    	}
    }

    private void bindClickListeners() {
        // Every entry, cancel included, routes to onClick; each named id must exist in the layout,
        // or findViewById returns null and the call throws.
        contentView.findViewById(ResourceIdHelper.getViewId(context, "sns_wx_friend_layout")).setOnClickListener(this);
        contentView.findViewById(ResourceIdHelper.getViewId(context, "sns_wx_moments_layout")).setOnClickListener(this);
        contentView.findViewById(ResourceIdHelper.getViewId(context, "sns_qq_layout")).setOnClickListener(this);
        contentView.findViewById(ResourceIdHelper.getViewId(context, "sns_qq_zone_layout")).setOnClickListener(this);
        contentView.findViewById(ResourceIdHelper.getViewId(context, "sns_weibo_layout")).setOnClickListener(this);
        contentView.findViewById(ResourceIdHelper.getViewId(context, "copy_link_layout")).setOnClickListener(this);
        contentView.findViewById(ResourceIdHelper.getViewId(context, "sns_more_layout")).setOnClickListener(this);
        contentView.findViewById(ResourceIdHelper.getViewId(context, "cancel_share")).setOnClickListener(this);
    }

    /**
     * Does nothing when the popup is unset or already hidden; a real dismissal fires the listener
     * that closes the backdrop.
     */
    protected void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Opening the backdrop is what shows the sheet; the popup follows from the show listener.
     */
    protected void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
    	if(context != null) {
    		// Offline, a tap on any entry, cancel included, shows the network tip and closes the
    		// sheet instead of making a choice.
    		if(!NetworkUtil.isNetworkAvailable(context)){
    			NetworkUtil.showNetworkTip(context);
                dismissPopup();
    		}else if (v.getId() == ResourceIdHelper.getViewId(context, "sns_wx_friend_layout")) {
                onPlatformSelected(PlatformType.WX_FRIEND);
            } else if (v.getId() == ResourceIdHelper.getViewId(context, "sns_wx_moments_layout")) {
                onPlatformSelected(PlatformType.WX_MOMENTS);
            } else if (v.getId() == ResourceIdHelper.getViewId(context, "sns_qq_zone_layout")) {
                onPlatformSelected(PlatformType.Q_ZONE);
            } else if (v.getId() == ResourceIdHelper.getViewId(context, "sns_weibo_layout")) {
                onPlatformSelected(PlatformType.SINA_WEIBO);
            } else if (v.getId() == ResourceIdHelper.getViewId(context, "sns_more_layout")) {
                onPlatformSelected(PlatformType.MORE);
            } else if (v.getId() == ResourceIdHelper.getViewId(context, "cancel_share")) {
                onOtherSelected(Other.CANCEL);
            } else if (v.getId() == ResourceIdHelper.getViewId(context, "sns_qq_layout")){
                onPlatformSelected(PlatformType.QQ);
            } else if (v.getId() == ResourceIdHelper.getViewId(context, "copy_link_layout")) {
				onPlatformSelected(PlatformType.COPY_LINK);
			}
    	}
    }
    
    protected Context getContext() {
    	return context ;
    }
    
    /**
     * Public entry for sharing on a platform directly, without going through a click.
     */
    public abstract void sharePlatform(PlatformType t);
    
    protected abstract void onPlatformSelected(PlatformType t);

    /**
     * Receives non-platform choices; the click handler only sends CANCEL.
     */
    protected abstract void onOtherSelected(Other t);

}
