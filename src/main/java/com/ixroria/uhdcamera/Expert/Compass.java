/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and pushes it to
 * an optional arrow view and text view. start registers this object for both sensors and stop
 * unregisters it. Between those calls, each sensor event goes through onSensorChanged. It smooths
 * the reading into a stored vector, builds a rotation matrix from both vectors, and maps its
 * azimuth into 0 to 360. Views attached through the setters are skipped while null, so the heading
 * is still computed without them.
 */
package com.ixroria.uhdcamera.Expert;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.TextView;

import java.util.Locale;

public class Compass implements SensorEventListener {

    private CompassView arrowImageView;

    /**
     * Last computed heading in degrees, from 0 to 360; it changes only when a rotation matrix is
     * found and otherwise keeps its previous value.
     */
    private float azimuth = 0f;
    private float currentAzimuth = 0f;
    private SensorManager sensorManager;
    private Sensor gsensor;
    private Sensor msensor;

    /**
     * Smoothed sensor vectors; both start at zero and move toward the real readings over many
     * events.
     */
    private float[] mGeomagnetic = new float[3];
    private float[] mGravity = new float[3];
    private TextView azimuthTextView;
    private boolean showHeadingSymbols = false;

    /**
     * Weight kept by the previous smoothed value; each new reading contributes 0.03, so from zero
     * a steady reading of 9.8 gives 0.294 after one event.
     */
    private static final float ALPHA = 0.97f;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start() {
        // SENSOR_DELAY_GAME asks for a faster event rate than the default UI delay.
        sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        // Removes this listener from both sensors in one call.
        sensorManager.unregisterListener(this);
    }

    private void adjustArrow() {
        if (arrowImageView == null) {
            return;
        }

        arrowImageView.setDegrees(azimuth);
    }

    private void adjustText() {
        if (azimuthTextView == null) {
            return;
        }

        if (showHeadingSymbols) {
            // The (int) cast truncates, so 359.7 shows as 359° and headingSymbol(359) gives N.
            String directionSymbol = UnitConverter.headingSymbol((int) azimuth);
            // Locale.US keeps the number formatting fixed whatever the device locale.
            azimuthTextView.setText(String.format(Locale.US,"%d°%s", (int) azimuth, directionSymbol));
        } else {
            azimuthTextView.setText(String.format(Locale.US,"%d°", (int) azimuth));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Locks this Compass so each event's filter update and azimuth write happen as one step
        // for any other code synchronizing on it.
        synchronized (this) {
            // low-pass filter the raw sensor readings
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mGravity[0] = ALPHA * mGravity[0] + (1 - ALPHA) * event.values[0];
                mGravity[1] = ALPHA * mGravity[1] + (1 - ALPHA) * event.values[1];
                mGravity[2] = ALPHA * mGravity[2] + (1 - ALPHA) * event.values[2];
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic[0] = ALPHA * mGeomagnetic[0] + (1 - ALPHA) * event.values[0];
                mGeomagnetic[1] = ALPHA * mGeomagnetic[1] + (1 - ALPHA) * event.values[1];
                mGeomagnetic[2] = ALPHA * mGeomagnetic[2] + (1 - ALPHA) * event.values[2];
            }

            // An event from either sensor recomputes the heading from the latest smoothed pair.
            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix returns false when the vectors give no usable orientation, such as
            // while the geomagnetic vector is still zero; then neither azimuth nor the views
            // change.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                azimuth = (float) Math.toDegrees(orientation[0]); // orientation
                // getOrientation gives azimuth in radians from -π to π, so degrees run -180 to
                // 180; adding 360 and taking the remainder maps -90 to 270 and leaves 45 as 45.
                azimuth = (azimuth + 360) % 360;

                adjustArrow();
                adjustText();
            }
        }
    }


    public void setAzimuthTextView(TextView azimuthTextView) {
        this.azimuthTextView = azimuthTextView;
    }
    /**
     * The one-argument setter leaves showHeadingSymbols as it was.
     */
    public void setAzimuthTextView(TextView azimuthTextView, boolean showHeadingSymbols) {
        this.showHeadingSymbols = showHeadingSymbols;
        this.azimuthTextView = azimuthTextView;
    }

    public void setArrowImageView(CompassView arrowImageView){
        this.arrowImageView = arrowImageView;
    }
}
