/*
 * Drives the camera screen, MainActivity, under Robolectric on a device simulated by Device.setUp.
 * It reads private fields through reflection (the camera loader, the GPUImage filters, the zoom
 * scale) to check what each control did. start prepares the device and builds a fresh activity,
 * and restart destroys the current one and builds another, which is how the tests check settings
 * surviving a new launch. AsyncTask work goes into the saves list and is never run, so a test can
 * count picture saves that were started without needing a GL frame. The main looper is idled by
 * hand after each action.
 */
package com.ixroria.uhdcamera;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixroria.uhdcamera.Expert.FileManager;
import com.ixroria.uhdcamera.Expert.UserDefaults;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * GalleryTest shares this list and passes it to Device.setUp.
     */
    static final String[] ALL = {CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
    private final Context app = RuntimeEnvironment.getApplication();
    /** Picture saves that GPUImage starts; their GPU read-back cannot run on Robolectric. */
    private final List<Runnable> saves = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start(int cameras, String... permissions) {
        Device.setUp(cameras, permissions);
        // saves::add serves as the Executor, so every submitted task is stored without being run,
        // and saves.size() counts the saves that were started.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        restart();
    }

    private void restart() {
        // The previous activity goes through pause, stop and destroy before the next one is built,
        // so the lifecycle callbacks that close it run first.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // Every test sets controller, either through start or directly, so the teardown can
        // destroy it without a check.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Camera camera() {
        // The result is null when no camera could be opened, as in the failing-camera test.
        return ((CameraLoader) getField(activity, "cameraLoader")).getCamera();
    }

    private ShadowCamera.ShadowParameters parameters() {
        // The shadow behind the real Parameters lets a test set the supported lists, such as focus
        // modes and the number of focus areas.
        return Shadow.extract(camera().getParameters());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void dragRoller(float dx) {
        View roll = view(R.id.roll);
        // The press lands at x 10 and the move at 10 + dx, so the roller sees a horizontal drag of
        // dx pixels. Each call starts from x 10 again, and the tests below show that the zoom
        // changes from every drag add up.
        roll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        roll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + dx, 5, 0));
    }

    private float filterValue(String filter, String field) {
        // Reads the filter object by its field name, then the requested value inside it.
        return (Float) getField(getField(activity, filter), field);
    }

    @Test
    public void launcherOpensCameraScreenWithCameraOpen() {
        // Only CAMERA is granted, which is enough for the screen to stay open.
        Device.setUp(2, CAMERA);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        assertFalse(activity.isFinishing());
        assertNotNull(camera());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withoutCameraPermissionThePermissionScreenAsksAndReturns() {
        // Without the camera permission the screen finishes itself and hands over to
        // PermissionsActivity.
        start(2);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // A refusal keeps the permission screen up. A grant finishes it and opens the camera
        // screen again.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertFalse(permissions.isFinishing());
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertTrue(permissions.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewOpensTheRestoredFrontCameraMirroredWithItsWhiteBalance() {
        // Both values are stored before start so that the new activity reads them while it starts.
        // Camera 1 faces front on the simulated device, and the stored 2 comes back as daylight.
        UserDefaults.putInt(app, "currentCameraId", 1);
        UserDefaults.putInt(app, "currentWhiteBalance", 2);
        start(2, CAMERA);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        GPUImageView preview = getField(activity, "mGPUImageView");
        // GPUImage turns a camera's sideways frame, so its mirror shows as the renderer's vertical flip.
        assertTrue(preview.getGPUImage().getRenderer().isFlippedVertically());
        assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, camera().getParameters().getWhiteBalance());
        assertTrue(view(R.id.btnDaylight).isSelected());
    }

    @Test
    public void captureFocusesForPhotoAndStartsTheSaveThenShowsTheAd() {
        start(2, ALL);
        // The focus modes are supported only from here on, and the capture then switches focus to
        // continuous picture.
        parameters().setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        InterstitialAd ad = getField(getField(activity, "admob_activity"), "mIntes");
        boolean[] shown = {false};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0] = true;
            }
        });
        click(R.id.btnCapture);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera().getParameters().getFocusMode());
        // GPUImage's save waits for a GL frame that never draws on Robolectric: the test ends at its request.
        assertEquals(1, saves.size());
        assertFalse(shown[0]);
        // The ad is not shown at once but within 500 ms of the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shown[0]);

        // "HayYaNahe"/"value" false means no ads.
        app.getSharedPreferences("HayYaNahe", Context.MODE_PRIVATE).edit().putBoolean("value", false).commit();
        shown[0] = false;
        // The ad is loaded again, so only the stored preference can keep it from showing.
        ad.loadAd(new AdRequest.Builder().build());
        click(R.id.btnCapture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shown[0]);
    }

    @Test
    public void missingStoragePermissionIsRequestedAndItsRefusalExplained() {
        // With only CAMERA granted, capturing has to ask for storage, using request code 100.
        start(2, CAMERA);
        click(R.id.btnCapture);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        // A refusal shows the info panel with the capture explanation. Back hides the panel
        // without closing the screen.
        assertEquals(View.VISIBLE, view(R.id.layInfo).getVisibility());
        assertEquals(activity.getString(R.string.capture_permission), text(R.id.txtInfo));
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.layInfo).getVisibility());
        assertFalse(activity.isFinishing());

        ((ViewGroup) view(R.id.layInfo)).getChildAt(1).performClick();
        // The panel's second child opens this app's details page in Settings.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        click(R.id.btnRecord);
        request = shadowOf(activity).getLastRequestedPermission();
        // Recording asks for storage and audio together, using request code 200.
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, request.requestedPermissions);

        // Once granted, the capture is tried again a second later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(100, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        // After the second's delay, the retried capture waits for autofocus, and the save starts
        // only when the autofocus callback reports success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ShadowCamera) Shadow.extract(camera())).invokeAutoFocusCallback(true, camera());
        assertEquals(1, saves.size());
    }

    @Test
    public void recordStartsCountsAndStopsIntoTheFileList() throws Exception {
        start(2, ALL);
        // While recording, the record button is selected and the gallery and camera-switch buttons
        // are disabled. The file is created at once in Pictures under the app_name folder.
        click(R.id.btnRecord);
        assertTrue(view(R.id.btnRecord).isSelected());
        assertFalse(view(R.id.imgGallery).isEnabled());
        assertFalse(view(R.id.btnSwitchCamera).isEnabled());
        File file = getField(activity, "recordFile");
        assertTrue(file.exists());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new File(pictures, activity.getString(R.string.app_name)), file.getParentFile());

        // A real sleep is used because the duration text changes only when real time has passed.
        // The idle then runs the pending updates on the screen.
        Thread.sleep(1500);
        idle();
        assertNotEquals("00:00:00", text(R.id.txtDuration));

        click(R.id.btnRecord);
        assertFalse(view(R.id.btnRecord).isSelected());
        assertTrue(view(R.id.imgGallery).isEnabled());
        assertTrue(view(R.id.btnSwitchCamera).isEnabled());
        assertEquals("00:00:00", text(R.id.txtDuration));
        // Stopping puts the new file first in FileManager's list and adds a row to MediaStore's
        // external video table, with the file path in _data.
        assertEquals(file.getAbsolutePath(), FileManager.getInstance().getPath(0));
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.get(rows.size() - 1).getUri());
        assertEquals(file.getAbsolutePath(), rows.get(rows.size() - 1).getContentValues().getAsString("_data"));
    }

    @Test
    public void colourButtonsSelectOnlyThemselvesAndTintThePreview() {
        start(2, CAMERA);
        int[] buttons = {R.id.btnNoColor, R.id.btnRed, R.id.btnGreen, R.id.btnYellow};
        float[][] colours = {null, {1f, 0f, 0f, 1f}, {0f, 1f, 0f, 1f}, {1f, 0.8235294f, 0f, 1f}};
        // The loop runs from the last button to the first, so no-colour is clicked last and has to
        // turn off a tint that is already set.
        for (int i = buttons.length - 1; i >= 0; i--) {
            click(buttons[i]);
            for (int j = 0; j < buttons.length; j++) {
                assertEquals(i == j, view(buttons[j]).isSelected());
            }
            // No colour sets the monochrome intensity to 0, and every tint sets it to 1 with that
            // button's RGBA colour.
            assertEquals(i == 0 ? 0f : 1f, filterValue("monochromeFilter", "intensity"), 0f);
            if (colours[i] != null) {
                assertArrayEquals(colours[i], getField(getField(activity, "monochromeFilter"), "color"), 0f);
            }
        }
    }

    @Test
    public void whiteBalanceButtonsSetTheCameraAndSelectThemselves() {
        start(2, CAMERA);
        int[] buttons = {R.id.btnDaylight, R.id.btnFluorescent, R.id.btnIncandescent, R.id.btnCloudy, R.id.btnAuto};
        String[] modes = {Camera.Parameters.WHITE_BALANCE_DAYLIGHT, Camera.Parameters.WHITE_BALANCE_FLUORESCENT,
                Camera.Parameters.WHITE_BALANCE_INCANDESCENT, Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
                Camera.Parameters.WHITE_BALANCE_AUTO};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(modes[i], camera().getParameters().getWhiteBalance());
            for (int j = 0; j < buttons.length; j++) {
                assertEquals(i == j, view(buttons[j]).isSelected());
            }
        }
    }

    @Test
    public void seekBarsDriveExposureAndSaturation() {
        start(2, CAMERA);
        // The filters start neutral: exposure 0 and saturation 1.
        assertEquals(0f, filterValue("exposureFilter", "exposure"), 0f);
        assertEquals(1f, filterValue("saturationFilter", "saturation"), 0f);
        View exposure = view(R.id.exposureSeekBar);
        // A touch a quarter from the top of the vertical bar sets 75 of 100.
        exposure.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, exposure.getHeight() / 4f, 0));
        assertEquals(3.75f, filterValue("exposureFilter", "exposure"), 0.05f);
        ((android.widget.SeekBar) view(R.id.saturationSeekBar)).setProgress(100);
        // A saturation bar at 100 sets the saturation filter to 2.
        assertEquals(2f, filterValue("saturationFilter", "saturation"), 0f);
    }

    @Test
    public void rollerZoomsWithinItsLimitsAndSplitsHardwareZoom() {
        start(2, CAMERA);
        Camera.Parameters parameters = camera().getParameters();
        parameters.set("zoom-supported", "true");
        // Gives the camera hardware zoom with three steps: 1x, 2x and 4x.
        parameters.set("zoom-ratios", "100,200,400");
        // The displayed zoom is split between the camera's hardware zoom index and the scale kept
        // in currentScale. Large drags stop at 48.000 at the top and 1.000 at the bottom, where
        // the hardware index goes back to 0.
        dragRoller(200);
        assertEquals("3.000", text(R.id.txtZoom));
        assertEquals(1, camera().getParameters().getZoom());
        assertEquals(1f, (Float) getField(activity, "currentScale"), 0f);
        dragRoller(1000);
        assertEquals(2, camera().getParameters().getZoom());
        assertEquals(13f / 4f, (Float) getField(activity, "currentScale"), 0.001f);
        dragRoller(10000);
        assertEquals("48.000", text(R.id.txtZoom));
        dragRoller(-10000);
        assertEquals("1.000", text(R.id.txtZoom));
        assertEquals(0, camera().getParameters().getZoom());
    }

    @Test
    public void flashTogglesTheTorchOrSaysThereIsNone() {
        start(2, CAMERA);
        // The simulated device has no flash feature by default, so the button only shows a toast.
        click(R.id.btnFlash);
        assertEquals("Sorry, your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The activity is rebuilt so that the new one sees the flash feature.
        restart();
        click(R.id.btnFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertTrue(view(R.id.btnFlash).isSelected());
        click(R.id.btnFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertFalse(view(R.id.btnFlash).isSelected());
    }

    @Test
    public void stillnessAfterMotionRefocusesAndATapFocusesWithAutoFocusOff() throws Exception {
        start(2, CAMERA);
        // Focus mode is set to auto so that refocusing on motion can apply.
        camera().getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        ShadowCamera shadowCamera = Shadow.extract(camera());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // One still reading, then one moved by 2 on x. The refocus does not happen at once but
        // within the 1.6 s waited below.
        for (float shake : new float[]{0f, 2f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{shake, 0f, 9.8f}).build());
        }
        idle();
        assertFalse(shadowCamera.hasRequestedAutoFocus());
        Thread.sleep(1600);
        idle();
        assertTrue(shadowCamera.hasRequestedAutoFocus());

        // With auto focus off, a tap on the preview sets a single focus area, so the device has to
        // allow at least one.
        click(R.id.focusButton);
        assertFalse(((ToggleButton) view(R.id.focusButton)).isChecked());
        parameters().setMaxNumFocusAreas(1);
        GPUImageView preview = getField(activity, "mGPUImageView");
        // A tap a quarter of the way in maps into the camera's focus space, which runs from -1000
        // to 1000: -1000 + 0.25 × 2000 = -500 on each axis.
        preview.dispatchTouchEvent(touch(preview.getWidth() / 4f, preview.getHeight() / 4f));
        android.graphics.Rect area = camera().getParameters().getFocusAreas().get(0).rect;
        assertEquals(-500, area.centerX(), 5);
        assertEquals(-500, area.centerY(), 5);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getParameters().getFocusMode());
        assertEquals(View.VISIBLE, view(R.id.imgFocus).getVisibility());
    }

    /** A finger press whose contact is 40 px wide and 20 px high. */
    static MotionEvent touch(float x, float y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.touchMajor = 40;
        coords.touchMinor = 20;
        // A single-pointer ACTION_DOWN that carries the contact size in its coordinates.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void switchCameraIsHiddenWithOneCameraAndCyclesWithTwo() {
        // The second start tears down the one-camera activity before it builds the two-camera one.
        start(1, CAMERA);
        assertEquals(View.INVISIBLE, view(R.id.btnSwitchCamera).getVisibility());
        start(2, CAMERA);
        assertEquals(View.VISIBLE, view(R.id.btnSwitchCamera).getVisibility());
        click(R.id.btnSwitchCamera);
        // Each click moves to the other camera: 0 to 1, then back to 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(R.id.btnSwitchCamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    /** Camera 1 is held by another app, and camera 0 refuses its settings with no message. */
    @Implements(Camera.class)
    public static class FailingCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Opening camera 1 fails as if another app were holding it.
            if (cameraId == 1) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // This applies to every camera, so even camera 0, which opens, fails as soon as its
            // settings are applied.
            throw new RuntimeException();
        }
    }

    @Test
    @Config(shadows = FailingCamera.class)
    public void aFailingCameraIsToldInsteadOfCrashing() {
        start(2, CAMERA);
        // Camera 0 fails while being set up and camera 1 fails to open, and each failure shows its
        // own toast while no camera is held.
        assertEquals("Failed to open the camera", ShadowToast.getTextOfLatestToast());
        click(R.id.btnSwitchCamera);
        assertEquals("Unable to open the camera", ShadowToast.getTextOfLatestToast());
        assertNull(camera());
    }

    @Test
    public void settingsSurviveARestart() {
        // Zoom, auto focus off, red, cloudy and camera 1 are all changed before the restart, which
        // must restore each of them.
        start(2, CAMERA);
        dragRoller(200);
        click(R.id.focusButton);
        click(R.id.btnRed);
        click(R.id.btnCloudy);
        click(R.id.btnSwitchCamera);
        restart();
        assertEquals("3.000", text(R.id.txtZoom));
        assertFalse(((ToggleButton) view(R.id.focusButton)).isChecked());
        assertTrue(view(R.id.btnRed).isSelected());
        assertTrue(view(R.id.btnCloudy).isSelected());
        assertEquals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, camera().getParameters().getWhiteBalance());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // White balance is stored per camera, so cloudy, chosen while camera 0 was open, sits
        // under camera 0's key even though camera 1 is open now.
        assertEquals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, UserDefaults.getString(app, "currentWhiteBalanceCam0", ""));
    }
}
