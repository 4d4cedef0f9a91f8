package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup over the video (quality, error report). A subclass names its layout in initLayout and
 * finds its views in bindViews; initWindow makes the popup over the video view, showAt shows it.
 */
public abstract class BaseController {
    protected static final String LOG_TAG = "BaseController";

    protected Context context;
    /** The popup's layout, looked up by name. */
    protected String layoutName;
    private PopupWindow window;
    /** The video view the popup shows over. */
    protected View anchor;
    private DismissListener dismissListener;

    public BaseController(Context context) {
        this.context = context;
        // initLayout runs inside the base constructor, before subclass fields are initialized, so
        // it should only set layoutName.
        initLayout();
    }

    public abstract void initLayout();

    public abstract void bindViews(View view);

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * Inflates the layout into a popup of the given size, kept for the anchor view.
     */
    public void initWindow(View anchor, int width, int height) {
        // Any earlier popup is dismissed first, so making the window again never leaves the old
        // one on screen.
        dismiss();
        this.anchor = anchor;
        View view = LayoutInflater.from(context).inflate(
                getResources().getIdentifier(layoutName, "layout", context.getPackageName()), null);
        bindViews(view);
        // A focusable popup takes the touches and the back key while it shows.
        window = new PopupWindow(view, width, height, true);
        // A background is needed for touches outside to dismiss the popup on older platform
        // versions.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    protected void showAt(int gravity, int x, int y, View parent) {
        // This does nothing before initWindow, or while the popup is already showing.
        if (window != null && !window.isShowing()) {
            window.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
