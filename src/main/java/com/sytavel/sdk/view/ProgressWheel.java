/*
 * Draws a 270-degree white arc; after spin, every draw moves its start 10 degrees and asks for a
 * redraw 16 ms later, so the arc keeps turning.
 */
package com.sytavel.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading spinner of handzonesdk_loading: an arc that turns while spinning.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean isSpinning = false;
    private float angle = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 6 dp in pixels.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void spin() {
        isSpinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // Inset by the full stroke width so the stroke stays inside the view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (isSpinning) {
            // Wraps at 360: 350 plus 10 gives 0.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
