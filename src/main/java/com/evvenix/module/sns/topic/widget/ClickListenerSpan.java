/*
 * A ClickableSpan that draws its text without the default underline and passes each tap to an
 * optional View.OnClickListener. A null listener makes taps do nothing.
 */
package com.evvenix.module.sns.topic.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 带点击的span
 */

public class ClickListenerSpan extends ClickableSpan {

    View.OnClickListener clickListener = null;

    public ClickListenerSpan(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
