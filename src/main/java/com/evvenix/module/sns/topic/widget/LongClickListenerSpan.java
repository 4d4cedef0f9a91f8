/*
 * Adds an optional long-press listener to the click-forwarding span. ClickableSpan has no
 * long-press callback, so whatever holds this span must call performLongClick when it detects a
 * long press.
 */
package com.evvenix.module.sns.topic.widget;

import android.view.View;

/**
 * 有点击和长按响应的span
 */

public class LongClickListenerSpan extends ClickListenerSpan {

    View.OnLongClickListener longClickListener = null;

    public LongClickListenerSpan(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(clickListener);
        this.longClickListener = longClickListener;
    }

    public void performLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
    }
}
