/*
 * Draws the image clipped to the largest circle that fits centred in the view, then draws a one-dp
 * grey ring on top of it. The clip is undone before the ring is drawn, so the ring is not cut off.
 */
package com.valsalix.sports.activity.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round team logo of the analysis page: the image is clipped to the largest centred circle and
 * ringed with a thin grey border.
 */
public class BaFangCircularIamge extends ImageView {

    /**
     * Reused on every draw, so no new Path is allocated per frame.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaFangCircularIamge(Context context) {
        this(context, null);
    }

    public BaFangCircularIamge(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#E1E1E1"));
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 100 by 80 view the centre is (50, 40) and the radius is 40, so the circle touches
        // the top and bottom edges.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // Half the stroke is taken off the radius so the ring stays inside the circle: at density
        // 3 the stroke is 3 px and, with radius 40, it is drawn at 38.5, putting its outer edge at
        // 40.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
