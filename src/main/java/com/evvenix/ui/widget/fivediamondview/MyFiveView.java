/*
 * Draws a translucent filled and outlined pentagon whose five vertices slide along fixed lines
 * according to five scores, and prints each score beside its vertex. setData stores the scores and
 * the activity, then recalculatePoints computes the vertices in unscaled design units and requests
 * a redraw. draw multiplies every coordinate by half the screen density. Until an activity is
 * supplied, scale stays 0, the points are not computed, and the whole figure collapses to the
 * origin.
 */
package com.evvenix.ui.widget.fivediamondview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evvenix.support.component.R;
import com.evvenix.support.component.util.BitmapUtil;

/**
 * 五边形View
 * 
 */
public class MyFiveView extends View {

    private double score1;

    private double score2;

    private double score3;

    private double score4;

    private double score5;

    private double pointX1;

    private double pointY1;

    private double pointX2;

    private double pointY2;

    private double pointX3;

    private double pointY3;

    private double pointX4;

    private double pointY4;

    private double pointX5;

    private double pointY5;

    public MyFiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MyFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFiveView(Context context) {
        super(context);

    }

    // 数据 按照顺时针方向
    public void setData(Activity activity, double score1, double score2, double score3, double score4, double score5) {
        this.score1 = score1;
        this.score2 = score2;
        this.score3 = score3;
        this.score4 = score4;
        this.score5 = score5;

        this.activity = activity;
        recalculatePoints();
    }

    private float scale;

    private Activity activity;

    public void recalculatePoints() {
        // scale is read from the activity's density. Without an activity it keeps its previous
        // value, which starts at 0.
        if (activity != null) {
            scale = BitmapUtil.getDensity(activity);
        }

        // scale为0时不计算各点位置
        if (scale / 2 != 0) {
            // Vertex 1 moves outward as the score rises. At score 100 it is at (0, 112), and at
            // score 0 it is at (139, 155.9). Scores are not clamped, so values outside 0 to 100
            // push it past these ends.
            pointX1 = 139.0 * (100.0 - score1) / 100.0;
            pointY1 = 112 + 0.3158 * pointX1;
            // Vertex 2 keeps x = 152 while y runs from 146 at score 0 to 0 at score 100.
            pointX2 = 152;
            pointY2 = 146 * (100.0 - score2) / 100.0;
            // At score 0, vertex 3 is at (166, 155.6), and at score 100 it is at (304, 112.0).
            pointX3 = 152.0 + 138.0 * score3 / 100.0 + 14;
            pointY3 = 208.0 - 0.3158 * pointX3;
            // At score 0, vertex 4 is at (162, 174.0), and at score 100 it is at (245, 290.2).
            pointX4 = 83.0 * score4 / 100.0 + 152 + 92.0 - 82;
            pointY4 = -52.8 + 1.4 * pointX4;

            // At score 0, vertex 5 is at (143, 172.6), and at score 100 it is at (60, 288.8).
            pointX5 = 60 + 83.0 * (100.0 - score5) / 100.0;
            pointY5 = 372.8 - 1.4 * pointX5;

            // invalidate is reached only when scale is nonzero, so a call without a density
            // triggers no redraw.
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the background first, so the pentagon is drawn on top of it.
        super.draw(canvas);

        Paint paintFill = new Paint();
        paintFill.setAntiAlias(true);
        paintFill.setColor(Color.parseColor("#c14b23"));

        Paint paintStroke = new Paint();
        paintStroke.setAntiAlias(true);
        paintStroke.setColor(Color.parseColor("#c14b23"));
        paintFill.setStyle(Paint.Style.FILL);
        paintStroke.setStyle(Paint.Style.STROKE);
        // setAlpha must follow setColor, because setColor also replaces the alpha. Only the fill
        // becomes translucent, while the stroke keeps full opacity.
        paintFill.setAlpha(25);
        paintFill.setStrokeWidth(5);
        Path path = new Path();
        // Each design coordinate is multiplied by scale / 2. At density 2.0 a design unit is one
        // pixel, and at density 3.0 it is 1.5 pixels.
        path.moveTo((float) pointX1 * scale / 2, (float) pointY1 * scale / 2);
        path.lineTo((float) pointX2 * scale / 2, (float) pointY2 * scale / 2);
        path.lineTo((float) pointX3 * scale / 2, (float) pointY3 * scale / 2);
        path.lineTo((float) pointX4 * scale / 2, (float) pointY4 * scale / 2);
        path.lineTo((float) pointX5 * scale / 2, (float) pointY5 * scale / 2);
        path.close();

        canvas.drawPath(path, paintFill);
        canvas.drawPath(path, paintStroke);

        Paint pt = new Paint();
        // The text is 9 units scaled by density. When scale is 0, a fixed size of 20 is used
        // instead.
        if (scale != 0) {
            pt.setTextSize(9 * scale);
        } else {
            pt.setTextSize(20);
        }
        pt.setAntiAlias(true);
        pt.setColor(getResources().getColor(R.color.t_1));

        // 算出文字的位置
        if (score1 >= 90) {
            // The label is floor(score) / 10 as a double, so 87.6 prints "8.7" and 100 prints
            // "10.0". Scores of 90 or more use a different offset from the vertex, here (+13, +7)
            // instead of (-15, -10) in design units. The offset is scaled like the vertex.
            canvas.drawText("" + (Math.floor(score1)) / 10, ((float) pointX1 + 13) * scale / 2,
                    ((float) pointY1 + 7) * scale / 2, pt);
        } else {
            canvas.drawText("" + (Math.floor(score1)) / 10, ((float) pointX1 - 15) * scale / 2,
                    ((float) pointY1 - 10) * scale / 2, pt);
        }

        if (score2 >= 90) {
            // Vertices 2 to 5 follow the same pattern, each with its own pair of offsets above and
            // below 90.
            canvas.drawText("" + (Math.floor(score2)) / 10, ((float) pointX2 - 10) * scale / 2,
                    ((float) pointY2 + 35) * scale / 2, pt);
        } else {
            canvas.drawText("" + (Math.floor(score2)) / 10, (float) pointX2 * scale / 2,
                    ((float) pointY2 - 7) * scale / 2, pt);
        }

        if (score3 >= 90) {
            canvas.drawText("" + (Math.floor(score3)) / 10, ((float) pointX3 - 40) * scale / 2,
                    ((float) pointY3 + 10) * scale / 2, pt);
        } else {
            canvas.drawText("" + (Math.floor(score3)) / 10, ((float) pointX3 + 7) * scale / 2,
                    ((float) pointY3 - 5) * scale / 2, pt);
        }

        if (score4 >= 90) {
            canvas.drawText("" + (Math.floor(score4)) / 10, ((float) pointX4 - 35) * scale / 2,
                    ((float) pointY4 - 7) * scale / 2, pt);
        } else {
            canvas.drawText("" + (Math.floor(score4)) / 10, ((float) pointX4 + 7) * scale / 2,
                    ((float) pointY4 + 7) * scale / 2, pt);
        }

        if (score5 >= 90) {
            canvas.drawText("" + (Math.floor(score5)) / 10, ((float) pointX5 + 7) * scale / 2,
                    ((float) pointY5 - 7) * scale / 2, pt);
        } else {
            canvas.drawText("" + (Math.floor(score5)) / 10, ((float) pointX5 - 13) * scale / 2,
                    ((float) pointY5 + 13) * scale / 2, pt);
        }
    }

}
