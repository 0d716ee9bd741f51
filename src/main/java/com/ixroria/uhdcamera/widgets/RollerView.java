package com.ixroria.uhdcamera.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ruler-like wheel: evenly spaced marks that move sideways with the finger.
 */
public class RollerView extends View {
    private static final float SPACING = 20f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offset;

    public RollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    /**
     * Shifts the marks by the step in pixels; redrawing is left to the caller.
     */
    public void setStep(float step) {
        // Java's % keeps the sign, so offset stays within (-20, 20): 15 + 10 gives 5, and -15 - 10
        // gives -5.
        offset = (offset + step) % SPACING;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A positive offset starts one spacing earlier, so a mark always covers the left edge;
        // offset 5 starts at -15.
        float first = offset > 0 ? offset - SPACING : offset;
        int height = getHeight();
        for (float x = first; x < getWidth(); x += SPACING) {
            // Each mark spans the middle half of the height.
            canvas.drawLine(x, height * 0.25f, x, height * 0.75f, paint);
        }
    }
}
