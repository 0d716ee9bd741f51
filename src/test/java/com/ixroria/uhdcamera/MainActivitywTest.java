/*
 * Robolectric tests that drive the second camera screen through its views and then check the
 * camera parameters, the content resolver, the sensor listeners and the views themselves. Every
 * test but the first calls start(), which builds and sets up the screen, and tearDown winds down
 * whatever controller start() stored. The first test reaches the same screen the way a user does,
 * from the first screen's ui button through the splash. The helpers idle the main looper after
 * each step, so work posted to the main thread has finished before any assertion.
 */
package com.ixroria.uhdcamera;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.time.Duration;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class MainActivitywTest {
    private ActivityController<MainActivityw> controller;
    private MainActivityw activity;

    /**
     * Prepares the device before the activity is built, then idles the looper so work posted
     * during create, start and resume has run before a test reads the views.
     */
    private void start() {
        Device.setUp(2, MainActivityTest.ALL);
        controller = Robolectric.buildActivity(MainActivityw.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The field stays null when a test never calls start(), as in the first test, which
        // destroys its own activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The private field is read by reflection, so renaming it in the activity breaks these tests
     * at run time, not at compile time.
     */
    private Camera camera() {
        return ((CameraLoader) getField(activity, "cameraLoader")).getCamera();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uiButtonLeadsThroughTheSplashToTheSecondScreen() {
        Device.setUp(2, CAMERA);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().findViewById(R.id.ui).performClick();
        // This returns the intent the click started without launching it; the splash below is
        // built from that same intent.
        Intent splash = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Splash_Activity.class.getName(), splash.getComponent().getClassName());
        first.pause().stop().destroy();

        Splash_Activity shown = Robolectric.buildActivity(Splash_Activity.class, splash).setup().get();
        assertFalse(shown.isFinishing());
        // The splash is still open before this point and finished after it, so its switch waits
        // for the looper clock to pass one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown.isFinishing());
        assertEquals(MainActivityw.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uiButtonHidesAndShowsThePanels() {
        start();
        // These four panels start shown with the ui button selected, and each click flips both;
        // the check below only needs them not visible, so hidden and gone both pass.
        int[] panels = {R.id.color, R.id.brightness, R.id.zoomLayout, R.id.target};
        assertTrue(activity.findViewById(R.id.ui).isSelected());
        click(R.id.ui);
        for (int panel : panels) {
            assertTrue(activity.findViewById(panel).getVisibility() != View.VISIBLE);
        }
        assertFalse(activity.findViewById(R.id.ui).isSelected());
        click(R.id.ui);
        for (int panel : panels) {
            assertEquals(View.VISIBLE, activity.findViewById(panel).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.ui).isSelected());
    }

    @Test
    public void cameraControlsAreJoinedOnTheSecondScreen() {
        start();
        click(R.id.btnDaylight);
        assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, camera().getParameters().getWhiteBalance());

        click(R.id.btnRecord);
        // After the first click the recording file must already exist on disk.
        File file = getField(activity, "recordFile");
        assertTrue(file.exists());
        assertTrue(activity.findViewById(R.id.btnRecord).isSelected());
        click(R.id.btnRecord);
        assertFalse(activity.findViewById(R.id.btnRecord).isSelected());
        // The newest insert must target external video, so stopping the recording registers the
        // file with the media store.
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.get(rows.size() - 1).getUri());

        View roll = activity.findViewById(R.id.roll);
        // A drag of 200 pixels across the roll view, from x 10 to x 210, must leave the zoom text
        // at "3.000".
        roll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        roll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 210, 5, 0));
        assertEquals("3.000", ((TextView) activity.findViewById(R.id.txtZoom)).getText().toString());
    }

    @Test
    public void tapFocusAreaIsCentredOnTheTap() {
        start();
        click(R.id.focusButton);
        GPUImageView preview = getField(activity, "mGPUImageView");
        // Focus areas use the camera's -1000 to 1000 space, so a tap at a quarter of each side
        // maps to 2000 / 4 - 1000 = -500 on both axes, within 5.
        preview.dispatchTouchEvent(MainActivityTest.touch(preview.getWidth() / 4f, preview.getHeight() / 4f));
        android.graphics.Rect area = camera().getParameters().getFocusAreas().get(0).rect;
        assertEquals(-500, area.centerX(), 5);
        assertEquals(-500, area.centerY(), 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgFocus).getVisibility());
    }

    @Test
    public void compassTurnsTheArrowAndShowsTheHeading() {
        start();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Lying flat with its top to the east, the phone feels north on its left; the compass
        // smooths its readings, so it takes a stream of them.
        float[][] readings = {{0f, 0f, 9.8f}, {-20f, 0f, -40f}};
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD};
        // Each round sends an accelerometer reading and then a magnetic reading.
        for (int n = 0; n < 30; n++) {
            for (int i = 0; i < types.length; i++) {
                Sensor sensor = sensors.getDefaultSensor(types[i]);
                shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(sensor).setValues(readings[i]).build(), sensor);
            }
        }
        assertEquals("90°E", ((TextView) activity.findViewById(R.id.txtHeading)).getText().toString());
        // The arrow turns opposite to the heading, to -90 degrees within half a degree.
        assertEquals(-90f, activity.findViewById(R.id.compassView).getRotation(), 0.5f);

        controller.pause();
        // Pausing must leave no listener registered with the sensor manager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
