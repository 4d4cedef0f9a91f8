/*
 * Shows a task dialog sized to a fraction of the screen width, with a message and a confirm button
 * that calls a listener and then closes the dialog. createFullScreenDialog builds and shows the
 * themed dialog, and showTaskDialog then fills in the views.
 */
package com.evvenix.module.user.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvenix.module.user.R;

public class DialogHelper {
    public interface OnConfirmListener {
        void onConfirm();
    }

    public static void showTaskDialog(Context context, String message, final OnConfirmListener listener) {
        // Uses 0.9 of the screen width, e.g. 1080 px × 0.9 = 972 px.
        final AlertDialog dialog = createFullScreenDialog(context, 0.9, R.layout.dialog_task);
        Window window = dialog.getWindow();
        TextView tvContent = (TextView) window.findViewById(R.id.content);
        tvContent.setText(message);
        TextView btnSure = (TextView) window.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // The listener runs before the dialog closes.
                dialog.cancel();
            }
        });
        btnSure.setLongClickable(false);
    }

    /**
     * The context must be an Activity, because it is cast to read the display size.
     */
    private static AlertDialog createFullScreenDialog(Context context, double widthRatio, int contentViewResId) {
        Context theme = new ContextThemeWrapper(context, R.style.FullScreenDialog);
        AlertDialog dialog = new AlertDialog.Builder(theme).create();
        dialog.setTitle("");
        View view = LayoutInflater.from(context).inflate(contentViewResId, null);
        dialog.setView(view);
        // The dialog is shown before its window attributes are changed and before the content view
        // is set on the window.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (d.getWidth() * widthRatio);
        window.setAttributes(lp);
        // Replaces the window content with a fresh inflation of the layout; showTaskDialog looks
        // up its views from this content.
        window.setContentView(contentViewResId);
        return dialog;
    }
}
