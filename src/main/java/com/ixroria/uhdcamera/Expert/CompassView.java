package com.ixroria.uhdcamera.Expert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The compass arrow image, turned so that it points north.
 */
public class CompassView extends ImageView {
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the heading in degrees; north lies that far counter-clockwise.
     */
    public void setDegrees(float degrees) {
        // View rotation turns clockwise for positive angles, so the heading is negated: 90 becomes
        // -90.
        setRotation(-degrees);
    }
}
