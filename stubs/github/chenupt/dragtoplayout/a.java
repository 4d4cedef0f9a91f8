// Stand-in for DragTopLayout (obfuscated names): a plain container keeping its touch mode, and the scroll-at-top check.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class a {

    /** True when the scroll view shows its top, so a drag there belongs to the layout. */
    public static boolean a(ScrollView scrollView) {
        return scrollView.getScrollY() <= 0;
    }

    /** The layout: a plain container that keeps the touch mode it is given. */
    public static class a_2 extends FrameLayout {

        private boolean touchMode = true;

        public a_2(Context context) {
            super(context);
        }

        public a_2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Sets the touch mode: whether the layout may take a drag. */
        public void b(boolean touchMode) {
            this.touchMode = touchMode;
        }

        public boolean isTouchMode() {
            return touchMode;
        }
    }
}
