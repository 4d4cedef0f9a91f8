package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;

/**
 * Swaps the soft keyboard and the tool bar (emoji or picture panel) below an input: the panel
 * takes the keyboard's height, so the screen above it keeps its place.
 */
public class EmojiPanelHelper {

    /** Hides the keyboard and shows the tool bar in its place. */
    public static void showToolBar(Activity activity, ToolBarLayout toolBar, View mainView, int keyboardHeight) {
        // Pan mode is set before the keyboard hides, so the window is not resized when the
        // keyboard goes and the panel slides into the same space.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        KeyboardUtil.hideKeyboard(mainView);
        // The panel takes the keyboard's height so the input above it stays where it was.
        toolBar.getLayoutParams().height = keyboardHeight;
        toolBar.setVisibility(View.VISIBLE);
        toolBar.requestLayout();
    }

    /** Hides the tool bar; with showKeyboard the keyboard comes back for the input. */
    public static void hideToolBar(Activity activity, ToolBarLayout toolBar, View mainView, EditText editText,
                                   boolean showKeyboard) {
        // The tool bar hides itself; the keyboard comes back only when asked for.
        toolBar.hide(activity);
        if (showKeyboard) {
            KeyboardUtil.showKeyboard(editText);
        }
    }
}
