/*
 * Clips every draw of the network-loaded image to the largest circle centred in the view, so
 * square or oblong images show round.
 */
package com.solbenor.cdeschool.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image drawn inside a circle, for head pictures.
 */
public class CircleNetImageView extends NetworkImageView {

    /**
     * One path is reused for each draw, so onDraw allocates nothing.
     */
    private final Path path = new Path();

    public CircleNetImageView(Context context) {
        super(context);
    }

    public CircleNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius is half the shorter side, e.g. a 120 by 80 view gets a circle of radius 40
        // centred at (60, 40), so the circle always fits inside.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must be set before super.onDraw, or the image would be drawn unclipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
