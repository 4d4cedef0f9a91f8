/*
 * Turns touches on the video view into control actions: a tap shows or hides the controls, and a
 * horizontal drag seeks when the finger is lifted. IjkVideoView passes touches here only while it
 * can play. Live mode turns any drag into a tap.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.MediaController;

/**
 * 视频上的手势：轻点显示或隐藏控制栏，横向滑动快进快退（直播时不能拖动）
 */
public class TouchController {
    private final int touchSlop;
    private boolean liveMode;
    private float downX;
    private boolean dragging;

    public TouchController(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    /**
     * Handles a touch on the video view. A drag across the whole width moves by the whole length.
     */
    boolean onTouchEvent(MotionEvent event, View view, MediaController.MediaPlayerControl player,
            IMediaController controller) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts over, so a cancelled drag does not carry into the next
                // touch.
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than the touch slop, the gesture stays a drag
                // even if it comes back to its start.
                if (!liveMode && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int duration = player.getDuration();
                    // The offset is proportional to the drag. For example, with a view 1000 px
                    // wide and a 600000 ms video, a 250 px drag to the right moves 150000 ms
                    // forward. Math.max(1, …) avoids dividing by a width of 0.
                    int offset = (int) ((event.getX() - downX) * duration / Math.max(1, view.getWidth()));
                    // The target position is clamped to the range from 0 to the duration.
                    player.seekTo(Math.max(0, Math.min(duration, player.getCurrentPosition() + offset)));
                    if (controller != null) {
                        controller.keepAlive();
                    }
                } else if (controller != null) {
                    // A tap shows the controls when they are hidden and hides them when they are
                    // shown.
                    if (controller.isShowing()) {
                        controller.hide();
                    } else {
                        controller.keepAlive();
                    }
                }
                return true;
            default:
                // Other actions, such as a cancel, are not consumed.
                return false;
        }
    }
}
