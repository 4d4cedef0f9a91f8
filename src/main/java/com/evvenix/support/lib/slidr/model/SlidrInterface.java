package com.evvenix.support.lib.slidr.model;

import android.view.View;

/**
 * Handle of a slide-to-close attached to an activity.
 */
public interface SlidrInterface {

    /**
     * A drag that starts on this view (one that scrolls sideways itself) does not slide the screen.
     */
    void ignoreView(View view);

    /**
     * Drags on the view slide the screen again.
     */
    void removeIgnoredView(View view);
}
