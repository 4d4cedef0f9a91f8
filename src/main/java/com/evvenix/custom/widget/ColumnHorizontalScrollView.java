package com.evvenix.custom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller for a row of column tabs. setup names the row and an optional shade view,
 * which shows while more tabs lie beyond the right edge of the screen.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View content;
    private View shade;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Activity activity, View content, View shade) {
        this.content = content;
        this.shade = shade;
        // The screen width is used, not this view's width, so the shade is only right when the row
        // spans the screen.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        updateShade();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShade();
    }

    private void updateShade() {
        // Nothing happens before setup().
        if (content != null && shade != null) {
            // Example: with content 1500 px wide, scrolled by 300, on a 1080 px screen, 1200 >
            // 1080, so the shade shows.
            boolean more = content.getWidth() - getScrollX() > screenWidth;
            shade.setVisibility(more ? View.VISIBLE : View.GONE);
        }
    }
}
