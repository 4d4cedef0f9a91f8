/*
 * A link movement method that tells a tap from a long press on LongClickListenerSpan ranges in a
 * TextView. A press on a span selects it and records the time. A move arriving more than
 * LONG_CLICK_TIME ms later fires performLongClick once, and the lift calls onClick only if no long
 * press fired. One shared instance holds this touch state for every widget it serves, and
 * isConsumed reports whether the latest event landed on a span.
 */
package com.evvenix.module.sns.topic.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LongClickLinkMovementMethod extends LinkMovementMethod {
    // the previous click time to compute with the long click time

    private static int LONG_CLICK_TIME = 800;

    private Long lastClickTime = 0L;
    private static LongClickLinkMovementMethod sInstance;
    private int lastX = 0;
    private int lastY = 0;
    private boolean mLongClickCalled = false;
    private boolean mConsumed = false;

    /**
     * Lazily creates the single shared instance, so every widget using it shares its touch fields.
     */
    public static LinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickLinkMovementMethod();
        }

        return sInstance;
    }

    public boolean isConsumed() {
        return mConsumed;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        mConsumed = false;
        int action = event.getAction();
        int eventX = 0;
        int eventY = 0;

        // Only these three actions are mapped to text. Cancel clears the long-press flag so the
        // next lift can click again, and other actions go straight to the superclass.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            eventX = (int) event.getX();
            eventY = (int) event.getY();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mLongClickCalled = false;
            return super.onTouchEvent(widget, buffer, event);
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
        lastX = eventX;
        lastY = eventY;
        int deltaX = Math.abs(eventX - lastX);
        int deltaY = Math.abs(eventY - lastY);

        // Converts view coordinates to layout coordinates by removing the padding and adding the
        // scroll offset. The line and the character offset under the finger are then found from
        // those coordinates.
        eventX -= widget.getTotalPaddingLeft();
        eventY -= widget.getTotalPaddingTop();

        eventX += widget.getScrollX();
        eventY += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(eventY);
        int off = layout.getOffsetForHorizontal(line, eventX);

        LongClickListenerSpan[] link = buffer.getSpans(off, off, LongClickListenerSpan.class);
        if (link.length != 0) {
            if (action == MotionEvent.ACTION_UP) {
                if (!mLongClickCalled) {
                    link[0].onClick(widget);
                }
                mLongClickCalled = false;
            } else if (action == MotionEvent.ACTION_DOWN) {
                Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                lastClickTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Example: DOWN at 0 ms and MOVE at 850 ms passes the 800 ms limit, so the long
                // click fires. The flag then blocks both a repeat and the click on UP.
                if ((System.currentTimeMillis() - lastClickTime) > LONG_CLICK_TIME && !mLongClickCalled && deltaX < 10 && deltaY < 10) {
                    mLongClickCalled = true;
                    // only call once
                    link[0].performLongClick(widget);
                }
            }
            mConsumed = true;
            return true;
        }
        // A lift outside any span still clears the flag, so it cannot suppress the next tap.
        if (action == MotionEvent.ACTION_UP) {
            mLongClickCalled = false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
