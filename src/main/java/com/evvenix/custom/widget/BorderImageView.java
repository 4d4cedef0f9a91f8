package com.evvenix.custom.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evvenix.support.lib.roundedimageview.RoundedImageView;

/**
 * An ImageView with a square border drawn over its edge: a RoundedImageView without a corner
 * radius. A border colour of 0 draws no border.
 */
public class BorderImageView extends RoundedImageView {

    public BorderImageView(Context context, AttributeSet attrs) {
        // Only the layout constructor is provided.
        super(context, attrs);
    }
}
