/*
 * Runs a full-screen camera screen that shows the live preview through a chain of GPU filters and
 * lets the user take photos, record video, zoom, tint, set white balance, exposure and saturation,
 * and pick touch or motion-driven focus. onCreate wires the views and restores saved settings.
 * onResume builds a fresh GPUImageView and filter chain, opens the camera through the CameraLoader
 * and pushes zoom, white balance and effects to it. onPause tears all of that down and saves the
 * settings again. Zoom is split between the camera's hardware zoom steps and a GPU scale applied
 * on top. Focus requests from the accelerometer or a tap are set as a flag and carried out by a
 * 500 ms timer.
 */
package com.ixroria.uhdcamera;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixroria.uhdcamera.Expert.FileManager;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import com.ixroria.uhdcamera.Expert.UserDefaults;
import com.ixroria.uhdcamera.widgets.RollerView;
import com.ixroria.uhdcamera.widgets.VerticalSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, SensorEventListener {
    /*===UI===*/
    ImageView btnUi;
    private View viewAnim;
    private View layInfo;
    private RelativeLayout layRoot;
    private ToggleButton focusButton;
    private GPUImageView mGPUImageView;
    private ImageView btnSwitchCamera, imgGallery, btnCapture, imgFocus, btnFlash, btnRecord;
    private ImageView btnNoColor, btnRed, btnGreen, btnYellow, btnAuto, btnDaylight, btnFluorescent, btnIncandescent, btnCloudy;
    private VerticalSeekBar exposureSeekBar, saturationSeekBar;
    private TextView txtInfo, txtZoom;
    private TextView txtDuration;
    private boolean hasFlash, isFlashOn, isRecording;
    /**
     * White balance code kept from 1 to 5: auto, daylight, fluorescent, incandescent, cloudy, in
     * that order, as mapped in updateWhiteBalance.
     */
    private int currentWhiteBalance;
    private GPUImageTransformFilter scaleFilter;
    private GPUImageMonochromeFilter monochromeFilter;
    private GPUImageSaturationFilter saturationFilter;
    private GPUImageExposureFilter exposureFilter;
    private Timer timer;
    /**
     * duration counts whole seconds of the current recording; the video timer task increments it
     * and stopVideoTimer resets it to 0.
     */
    private long lastNeedFocus, lastCapture, duration = 0;
    /**
     * currentEffect is the tint index, 0 for none and 1 to 3 for red, green and yellow, as
     * switched in updateEffect.
     */
    private int currentEffect, screenWidth, screenHeight;
    private GPUImageMovieWriter mMovieWriter;
    private File recordFile;

    /*===Camera===*/
    private float currentScale = 1, currentZoom = 1;
    /**
     * Upper bound for currentZoom in zoomIn, covering hardware and GPU zoom together.
     */
    private static final float TOTAL_ZOOM = 48F;
    private CameraLoader cameraLoader;
    private boolean needFocus;
    private boolean autoFocusEnabled;
    private Handler focusHandler = new Handler();
    /**
     * Hides the focus indicator; touchFocus removes pending posts of it before showing a new
     * indicator, and focus results post it again 1000 ms later.
     */
    private Runnable focusRunnable = new Runnable() {
        public void run() {
            imgFocus.setVisibility(View.GONE);
        }
    };

    /*===Sensor===*/
    private SensorManager mSensorManager;
    private Sensor mAccel;
    private boolean mInitialized;
    /**
     * Last accelerometer reading per axis, compared with each new sample in onSensorChanged to
     * detect movement.
     */
    private float mLastX = 0;
    private float mLastY = 0;
    private float mLastZ = 0;


    /**
     * X position of the previous touch event on the zoom roller, so each move is turned into a
     * step relative to the last one.
     */
    private float startX;

    /**
     * The running duration task; only one exists at a time, because startVideoTimer cancels any
     * previous one first.
     */
    private TimerTask tTask;
    /**
     * Created once in onCreate and cancelled in onDestroy; individual tasks on it are cancelled by
     * stopVideoTimer.
     */
    private Timer timerVideo;

    private int screenDegree = 0;
    private OrientationEventListener myOrientationEventListener;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    int uiCounter = 1;
    public void updateUi() {btnUi.setSelected(true);  Toast.makeText(this, "daf"+uiCounter, Toast.LENGTH_SHORT).show();  }

    /*===== Admob ======*/
    Admob_Activity admob_activity;
     AdView mAdView;
     InterstitialAd mIntes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Tablets, as flagged by the isTablet resource, are held in landscape.
        if (getResources().getBoolean(R.bool.isTablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The window feature is requested before setContentView, since Android does not accept
        // feature requests after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        admob_activity = new Admob_Activity(getApplication());// start admob
        admob_activity.forOnCreate();




        cameraLoader = new CameraLoader(this);



           // Screen pixel size is later used as the frame size for video recording.
           initScreenSize();
            btnUi = findViewById(R.id.ui);
            updateUi();
            layInfo = findViewById(R.id.layInfo);
            txtInfo = findViewById(R.id.txtInfo);
            txtZoom = findViewById(R.id.txtZoom);
            focusButton = findViewById(R.id.focusButton);
            txtDuration = findViewById(R.id.txtDuration);
            viewAnim = findViewById(R.id.viewAnim);
            layRoot = findViewById(R.id.layRoot);
            imgFocus = findViewById(R.id.imgFocus);
            btnFlash = findViewById(R.id.btnFlash);
            btnCapture = findViewById(R.id.btnCapture);
            btnRecord = findViewById(R.id.btnRecord);
            imgGallery = findViewById(R.id.imgGallery);
            btnNoColor = findViewById(R.id.btnNoColor);
            btnRed = findViewById(R.id.btnRed);
            btnGreen = findViewById(R.id.btnGreen);
            btnYellow = findViewById(R.id.btnYellow);
            btnAuto = findViewById(R.id.btnAuto);
            btnDaylight = findViewById(R.id.btnDaylight);
            btnFluorescent = findViewById(R.id.btnFluorescent);
            btnIncandescent = findViewById(R.id.btnIncandescent);
            btnCloudy = findViewById(R.id.btnCloudy);



        btnAuto.setOnClickListener(this);
        btnDaylight.setOnClickListener(this);
        btnFluorescent.setOnClickListener(this);
        btnIncandescent.setOnClickListener(this);
        btnCloudy.setOnClickListener(this);
        btnNoColor.setOnClickListener(this);
        btnRed.setOnClickListener(this);
        btnGreen.setOnClickListener(this);
        btnYellow.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        btnFlash.setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        // The ui button opens Splash_Activity instead of going through the shared onClick handler.
        btnUi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, Splash_Activity.class);
                startActivity(intent);


            }
        });

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

             /*------------- switch manger for switching camera from front to back  ----------- */
        btnSwitchCamera = findViewById(R.id.btnSwitchCamera);
        btnSwitchCamera.setOnClickListener(this);
        // With fewer than two cameras there is nothing to switch to, so the button is hidden but
        // still takes up its space.
        if (cameraLoader.NumberOfCameras < 2)  btnSwitchCamera.setVisibility(View.INVISIBLE);

             /*------------- orientation listener for device positioning ----------- */
        myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int ori) {
                if (ori == OrientationEventListener.ORIENTATION_UNKNOWN) return;
                if (ori < 315 && ori >= 45) {
                    if (ori >= 45 && ori < 135) {
                        screenDegree = 90;
                    } else if (ori >= 135 && ori < 225) {
                        screenDegree = 0 ;
                    } else if (ori >= 225 && ori < 315) {
                        screenDegree = 270;
                    }
                }
                    screenDegree=0;
            }
        };

        // Flash support is checked once; the flash button shows a toast instead of acting when it
        // is false.
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Below JELLY_BEAN_MR2 the record button is removed, so recording cannot be started there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)btnRecord.setVisibility(View.GONE);

        timerVideo = new Timer();

        final RollerView roller = findViewById(R.id.roll);

        // Horizontal drags on the roller drive zoomIn with the pixel distance moved since the last
        // event.
        roller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = event.getX();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float step = event.getX() - startX;
                        startX = event.getX();
                        // Moves under one pixel are ignored and the event is left unconsumed.
                        if (Math.abs(step) < 1) {
                            return false;
                        }
                        zoomIn(step);
                        // The roller is animated only while zoom is strictly between 1 and
                        // TOTAL_ZOOM, so it stops moving once zoom is clamped at either end.
                        if (currentZoom > 1 && TOTAL_ZOOM > currentZoom) {
                            roller.setStep(step);
                            roller.invalidate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        exposureSeekBar = findViewById(R.id.exposureSeekBar);
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Seek progress is treated as a percentage, mapped to exposure 0 to 5; a progress
                // of 50 gives 2.5.
                float newValue = range(value, 0f, 5f);
                exposureFilter.setExposure(newValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saturationSeekBar = findViewById(R.id.saturationSeekBar);
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Same mapping for saturation over 0 to 2, so a progress of 50 gives 1.0, the
                // value the filter is created with.
                float newValue = range(value, 0f, 2f);
                saturationFilter.setSaturation(newValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Settings saved by saveUserDefaults are read back with the same keys; defaults are no
        // zoom, autofocus on, no tint and auto white balance.
        currentZoom = UserDefaults.getFloat(this,"currentZoom",1);
        currentScale = UserDefaults.getFloat(this,"currentScale",1);
        autoFocusEnabled = UserDefaults.getBoolean(this,"autoFocusEnabled",true);
        currentEffect = UserDefaults.getInt(this,"currentEffect",0);
        currentWhiteBalance = UserDefaults.getInt(this,"currentWhiteBalance",1);
        // The loader also restores its own state in onResume, right before the camera is opened
        // again.
        cameraLoader.restoreState(this);

        focusButton.setChecked(autoFocusEnabled);
    }

    /**
     * Called from onPause; the keys must stay identical to those read in onCreate or the settings
     * will not survive a restart.
     */
    private void saveUserDefaults() {
        UserDefaults.putFloat(this,"currentZoom",currentZoom);
        UserDefaults.putFloat(this,"currentScale",currentScale);
        UserDefaults.putBoolean(this,"autoFocusEnabled",autoFocusEnabled);
        UserDefaults.putInt(this,"currentEffect",currentEffect);
        UserDefaults.putInt(this,"currentWhiteBalance",currentWhiteBalance);
        cameraLoader.saveState(this);
    }

    /**
     * Marks the button for currentWhiteBalance and applies the matching mode to the open camera. A
     * value outside 1 to 5 leaves every button unselected and the camera mode unchanged.
     */
    private void updateWhiteBalance(){
        btnAuto.setSelected(false);
        btnDaylight.setSelected(false);
        btnFluorescent.setSelected(false);
        btnIncandescent.setSelected(false);
        btnCloudy.setSelected(false);
        switch (currentWhiteBalance){
            case 1:
                btnAuto.setSelected(true); break;
            case 2:
                btnDaylight.setSelected(true); break;
            case 3:
                btnFluorescent.setSelected(true); break;
            case 4:
                btnIncandescent.setSelected(true); break;
            case 5:
                btnCloudy.setSelected(true); break;
        }

        // Without an open camera only the buttons change; the mode reaches the camera when
        // onResume calls this again after openCamera.
        try {
            if (getCamera() != null) {
                Camera.Parameters parameters = getCamera().getParameters();
                if (parameters != null){
                    switch (currentWhiteBalance){
                        case 1:
                            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO); break;
                        case 2:
                            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT); break;
                        case 3:
                            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT); break;
                        case 4:
                            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT); break;
                        case 5:
                            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT); break;
                    }
                    // The loader is given the mode the camera reports back, so it can keep it with
                    // its own state.
                    cameraLoader.setCurrentWhiteBalance(parameters.getWhiteBalance());
                    getCamera().setParameters(parameters);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the current seek bar positions, needed because setFilters and camera switches
     * create or reset the filters without touching the bars.
     */
    private void updateExposureSeekBar() {
        float newValue = range(exposureSeekBar.getProgress(), 0f, 5f);
        exposureFilter.setExposure(newValue);
        newValue = range(saturationSeekBar.getProgress(), 0f, 2f);
        saturationFilter.setSaturation(newValue);
    }

    /**
     * Sets the tint on monochromeFilter; an index outside 0 to 3 leaves the previous tint in
     * place.
     */
    private void updateEffect() {
        switch (currentEffect) {
            case 0:
                setStandardFilter();
                break;
            case 1:
                setRedFilter();
                break;
            case 2:
                setGreenFilter();
                break;
            case 3:
                setYellowFilter();
                break;
        }
    }


    /**
     * Clears all tint buttons, then selects the one matching currentEffect.
     */
    private void updateLightButtons() {
        btnNoColor.setSelected(false);
        btnRed.setSelected(false);
        btnGreen.setSelected(false);
        btnYellow.setSelected(false);
        switch (currentEffect) {
            case 0:
                btnNoColor.setSelected(true);
                break;
            case 1:
                btnRed.setSelected(true);
                break;
            case 2:
                btnGreen.setSelected(true);
                break;
            case 3:
                btnYellow.setSelected(true);
                break;
        }
    }

    /**
     * Creates a new preview view on each resume and inserts it at index 0 of the root layout, so
     * it sits behind the controls; onPause removes it again.
     */
    void initGpuImageView() {
        mGPUImageView = new GPUImageView(this);
        layRoot.addView(mGPUImageView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cameraLoader.setGpuImageView(mGPUImageView);
        mGPUImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tap-to-focus is handled only when autofocus is off; otherwise motion from the
                // accelerometer drives focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !autoFocusEnabled) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    float x = event.getX();
                    float y = event.getY();
                    // Half the touch ellipse axes give a focus rectangle sized to the finger
                    // around the touch point.
                    float fx = event.getTouchMajor() / 2;
                    float fy = event.getTouchMinor() / 2;

                    Rect r = new Rect((int) (x - fx), (int) (y - fy), (int) (x + fx), (int) (y + fy));
                    Point p = new Point((int) rawX, (int) rawY);
                    touchFocus(r, p);
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    /**
     * Builds the preview chain in order: scale for digital zoom, tint, saturation, exposure, then
     * the movie writer. The writer comes last, so recorded video includes every effect. The new
     * filters replace the fields, so zoom and seek values are re-applied right after.
     */
    private void setFilters() {
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        scaleFilter = new GPUImageTransformFilter();
        filters.add(scaleFilter);
        monochromeFilter = new GPUImageMonochromeFilter();
        filters.add(monochromeFilter);
        saturationFilter = new GPUImageSaturationFilter(1.0f);
        filters.add(saturationFilter);
        exposureFilter = new GPUImageExposureFilter(0f);
        filters.add(exposureFilter);

        mMovieWriter = new GPUImageMovieWriter();
        filters.add(mMovieWriter);

        mGPUImageView.setFilter(new GPUImageFilterGroup(filters));
        // Camera may not be open yet here; updateZoom still applies the GPU scale and catches the
        // camera error.
        updateZoom();
        updateExposureSeekBar();
    }


    /**
     * Intensity 0 turns the tint off while keeping the filter in the chain.
     */
    private void setStandardFilter() {
        monochromeFilter.setIntensity(0f);
    }

    private void setRedFilter() {
        monochromeFilter.setIntensity(1f);
        // Colors are passed to the monochrome filter as RGBA floats from 0 to 1.
        monochromeFilter.setColor(new float[]{1f,0f,0f,1f});
    }

    private void setGreenFilter() {
        monochromeFilter.setIntensity(1.0f);
        monochromeFilter.setColor(new float[]{0f,1f,0f,1f});
    }

    private void setYellowFilter() {
        monochromeFilter.setIntensity(1.0f);
        monochromeFilter.setColor(new float[]{1f,0.8235294f,0f,1f});
    }

    /**
     * Flash is turned off and recording stopped before the camera is released, because both go
     * through the open camera or the filter chain.
     */
    @Override
    protected void onPause() {
        super.onPause();
        turnOffFlash();
        mSensorManager.unregisterListener(this);
        stopTimer();
        stopRecording();
        cameraLoader.releaseCamera();
        if (mGPUImageView != null) {
            mGPUImageView.onPause();
            // Removing the view prevents a new preview view from stacking on the old one at the
            // next onResume.
            layRoot.removeView(mGPUImageView);
        }
        myOrientationEventListener.disable();
        // Saved on every pause, so the values survive the activity being killed in the background.
        saveUserDefaults();
    }

    /**
     * The video timer lives for the whole activity, so it is only cancelled here and not in
     * onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerVideo.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        cameraLoader.restoreState(this);
        imgFocus.setVisibility(View.GONE);
        // Without camera permission the permission screen is opened and this activity finishes, so
        // nothing below runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            startActivity(new Intent(this, PermissionsActivity.class));
            finish();
        } else {
            try {
                // Order matters: filters need the preview view, and openCamera relies on the view
                // given to the loader in initGpuImageView.
                initGpuImageView();
                setFilters();
                updateUi();
                updateLightButtons();
                cameraLoader.openCamera();
                // Zoom and white balance reach the camera only once it is open.
                updateZoom();
                updateWhiteBalance();
                updateExposureSeekBar();
                updateEffect();
                if (myOrientationEventListener.canDetectOrientation())
                    myOrientationEventListener.enable();
                startTimer();
                mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);
                FileManager.getInstance().initPhotosPaths();
            } catch (Exception ex) {
                Log.e("camera", "" + ex.getMessage());
                Toast.makeText(this, "Failed to open the camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shared click handler. Cases that end in break go on to the view tag check at the bottom,
     * which can change the white balance; cases that return skip it.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Toggles the torch; devices without flash only get a toast.
            case R.id.btnFlash: {
                if (!hasFlash) {
                    Toast.makeText(KeApplicaiton.getContext(), "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isFlashOn) {
                    turnOnFlash();
                } else {
                    turnOffFlash();
                }
            }
            break;
            // Tint cases clear the other tint buttons, select the tapped one and apply the tint.
            case R.id.btnNoColor:
                currentEffect = 0;
                btnRed.setSelected(false);
                btnGreen.setSelected(false);
                btnYellow.setSelected(false);
                v.setSelected(true);
                updateEffect();
                return;
            case R.id.btnRed:
                currentEffect = 1;
                btnGreen.setSelected(false);
                btnNoColor.setSelected(false);
                btnYellow.setSelected(false);
                v.setSelected(true);
                updateEffect();
                return;
            case R.id.btnGreen:
                currentEffect = 2;
                btnRed.setSelected(false);
                btnNoColor.setSelected(false);
                btnYellow.setSelected(false);
                v.setSelected(true);
                updateEffect();
                break;
            case R.id.btnYellow:
                currentEffect = 3;
                btnNoColor.setSelected(false);
                btnRed.setSelected(false);
                btnGreen.setSelected(false);
                v.setSelected(true);
                updateEffect();
                break;

            // Cloudy, fluorescent and the red or none tints return at once, while daylight,
            // incandescent, green and yellow also reach the tag check.
            case R.id.btnCloudy:
                currentWhiteBalance = 5; updateWhiteBalance();  return;

            case R.id.btnAuto:
                // the white balance is taken from the view tag below
                break;
            case R.id.btnDaylight:
                currentWhiteBalance = 2; updateWhiteBalance(); break;
            case R.id.btnFluorescent:
                currentWhiteBalance = 3; updateWhiteBalance(); return;
            case R.id.btnIncandescent:
                currentWhiteBalance = 4; updateWhiteBalance(); break;



            // The torch is turned off before switching, and zoom and filters are re-applied to the
            // new camera. Tint buttons are then reselected from currentEffect.
            case R.id.btnSwitchCamera:
                if (getCamera() != null) {
                   if (isFlashOn) turnOffFlash();
                    cameraLoader.switchCamera();
                    updateZoom();
                    updateExposureSeekBar();
                }
                btnNoColor.setSelected(false);
                btnRed.setSelected(false);
                btnGreen.setSelected(false);
                btnYellow.setSelected(false);
                updateLightButtons();
                break;
            // Opens Ke_Gallary, and when FileManager holds any files also opens Expert_Activity at
            // position 0 and shows an interstitial.
            case R.id.imgGallery:
                startActivity(new Intent(this, Ke_Gallary.class));
                if (FileManager.getInstance().getFilesCount() > 0) {
                    Intent intent = new Intent(this, Expert_Activity.class);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                    admob_activity.displayInterstitial();
                }
                break;
            // The loader is put in photo mode before capturing, and the interstitial is shown 500
            // ms after the click.
            case R.id.btnCapture:
                cameraLoader.changeToPhoto();
                capture();
                //admob
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        admob_activity.displayInterstitial();
                    }
                }, 500);
                break;
            // The loader is put in video mode, then recording starts or stops depending on
            // isRecording.
            case R.id.btnRecord:
                cameraLoader.changeToVideo();
                toggleRecording();
                break;
            // Only flips the flag and the toggle; motion autofocus and tap focus read the flag.
            case R.id.focusButton:
                autoFocusEnabled = !autoFocusEnabled;
                focusButton.setChecked(autoFocusEnabled);
                break;
            // Any other view gets selected alone among the tint buttons, then reaches the tag
            // check.
            default:
                btnNoColor.setSelected(false);
                btnRed.setSelected(false);
                btnGreen.setSelected(false);
                btnYellow.setSelected(false);
                v.setSelected(true);
                break;
        }

        // a numeric view tag selects the white balance mode
        try {
            // A null or non-numeric tag becomes a NumberFormatException, which is ignored so the
            // click does nothing further; a tag of "3" selects fluorescent.
            int tag = Integer.parseInt(String.valueOf(v.getTag()));
            currentWhiteBalance = tag; updateWhiteBalance();
        } catch (NumberFormatException e) {
        }
    }



    /**
     * Uses torch mode, so the light stays on until turnOffFlash; the isFlashOn guard makes
     * repeated calls do nothing.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            try {
                Camera.Parameters parameters = getCamera().getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                getCamera().setParameters(parameters);
                isFlashOn = true;
                toggleButtonImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the camera is gone the exception is logged and isFlashOn stays true.
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            try {
                Camera.Parameters parameters = getCamera().getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                getCamera().setParameters(parameters);
                isFlashOn = false;
                toggleButtonImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toggleButtonImage() {
        btnFlash.setSelected(isFlashOn);
    }


    /**
     * Replaces any running duration task with a new one that ticks once a second on the timer
     * thread and updates the label on the UI thread.
     */
    void startVideoTimer() {
        if (tTask != null) tTask.cancel();

        tTask = new TimerTask() {
            @Override
            public void run() {
                // Incremented off the UI thread, while the label formatting below reads it on the
                // UI thread.
                duration++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Splits seconds into h:mm:ss; 3725 gives hour 1, mins 2, secs 5 and the
                        // label "01:02:05".
                        long hour = (duration / 3600);
                        long mins = ((duration - hour * 3600) / 60);
                        long secs = (duration - (hour * 3600 + mins * 60));

                        String minsString = String.valueOf(mins);
                        if(mins < 10) {
                            minsString = String.format(Locale.US, "0%d", mins);
                        }
                        String secsString = String.valueOf(secs);
                        if (secs < 10) {
                            secsString = String.format(Locale.US, "0%d", secs);
                        }

                        if (hour == 0) {
                            txtDuration.setText("00:" + minsString + ":" + secsString);
                        } else {
                            txtDuration.setText("0" + hour + ":" + minsString + ":" + secsString);
                        }
                    }
                });
            }
        };
        // The first tick comes one second after start, so the label first reads one second.
        timerVideo.schedule(tTask, 1000, 1000);
    }

    /**
     * Does nothing if no task is running; otherwise the count and label are reset to zero.
     */
    void stopVideoTimer() {
        if (tTask != null) {
            tTask.cancel();
            duration = 0;
            txtDuration.setText("00:00:00");
            tTask = null;
        }
    }

    /**
     * Storage permission comes first; if it is missing a request with code 100 is made and
     * onRequestPermissionsResult calls capture again once it is granted.
     */
    private void capture() {
        if (!checkPermissionsForCapture())
            return;
        if (getCamera() == null)
            return;
        lastCapture = System.currentTimeMillis();
        // While recording, the frame is saved at once without refocusing.
        if (isRecording) {
            takePicture();
            return;
        }
        try {
            Camera.Parameters params = getCamera().getParameters();
            String focusMode = params.getFocusMode();
            // Continuous-picture focus is already tracking, so the picture is taken directly.
            if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                takePicture();
            } else {
                // In other modes the camera focuses once first, and the picture is taken whether
                // focusing succeeded or not.
                getCamera().autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        takePicture();
                    }
                });
            }
        } catch (Exception ex) {
            // If reading the focus mode or starting autofocus fails, the picture is still taken.
            takePicture();
        }
    }

    /**
     * Needs storage and audio permission; if either is missing a request with code 200 is made and
     * the result handler toggles recording after a second.
     */
    private void startRecording() {
        if (!checkPermissionsForRecord())
            return;
        if (isRecording) return;
        if (getCamera() == null) return;

        btnRecord.setSelected(true);
        // Index 0 gives a plain timestamp name, VID_yyyyMMdd_HHmmss.mp4, under the app folder in
        // Pictures.
        recordFile = getOutputMediaFile(MEDIA_TYPE_VIDEO, 0);
        if (recordFile == null) {
            Toast.makeText(this, "Unable to start recording. Could not create a file.", Toast.LENGTH_LONG).show();
            return;
        }
        isRecording = true;
        // The movie writer at the end of the filter chain records at the screen pixel size
        // measured in onCreate.
        mMovieWriter.startRecording(recordFile.getAbsolutePath(), screenWidth, screenHeight);

        // Gallery and camera switching are disabled until stopRecording enables them again.
        imgGallery.setEnabled(false);
        btnSwitchCamera.setEnabled(false);
        startVideoTimer();
    }

    /**
     * Called from the button and from onPause; the isRecording guard makes the second call in a
     * row do nothing.
     */
    private void stopRecording() {
        if (!isRecording)
            return;
        btnRecord.setSelected(false);
        isRecording = false;
        mMovieWriter.stopRecording();
        // The finished file is added to FileManager and then to the media store, so it shows in
        // the gallery screens.
        FileManager.getInstance().addVideo(recordFile);
        stopVideoTimer();

        imgGallery.setEnabled(true);
        btnSwitchCamera.setEnabled(true);

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
        values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name));
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // The bucket id is the hash of the lowercased file path.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, recordFile.toString().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, recordFile.getName().toLowerCase(Locale.US));
        values.put("_data", recordFile.getAbsolutePath());

        addToGallery(recordFile, values);
    }

    private void toggleRecording() {
        if (isRecording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    /**
     * Saves the current filtered preview frame at the view's size, named by the current second,
     * into the folder named by the folder_name string.
     */
    private void takePicture() {
        final String fileName = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)).format(new Date());
        mGPUImageView.saveToPictures(getString(R.string.folder_name), fileName + ".jpg", mGPUImageView.getWidth(), mGPUImageView.getHeight(), new GPUImageView.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(Uri uri) {
                // The content Uri from the save callback is turned into a file path for
                // FileManager and the media store entry.
                final String path = getRealPathFromURI(getApplication(), uri);
                FileManager.getInstance().addPhoto(path);
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
                values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name));
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, uri.toString().toLowerCase(Locale.US).hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, new File(path).getName().toLowerCase(Locale.US));
                values.put("_data", new File(path).getAbsolutePath());
                addToGallery(new File(path), values);
            }
        });
    }

    /**
     * Reads the DATA column of the first row the Uri resolves to; the cursor is closed in finally
     * even if the lookup throws.
     */
    public String getRealPathFromURI (Context context, Uri contentUri) {
        String result;
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The target table is chosen by extension: .mp4 goes to video, anything else to images.
     */
    private void addToGallery(File sharedFile, ContentValues values) {
        boolean inserted = false;
        try {
            getContentResolver().insert(sharedFile.getName().endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            inserted = true;
        } catch (Exception e) {
        }

        // If the insert throws, the file is handed to the media scanner instead so it still
        // appears in galleries.
        if (!inserted) {
            try {
                MediaScannerConnection.scanFile(this, new String[]{sharedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the file path without creating the file. It returns null when the folder cannot be
     * created or type is neither image nor video.
     */
    private File getOutputMediaFile(int type, int idx) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

        // A nonzero idx is appended to the timestamp, keeping names apart within the same second;
        // idx 2 gives a stamp ending in "_HHmmss2".
        if (idx != 0) {
            timeStamp += idx;
        }

        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * One pixel of drag adds 0.01 zoom, so a 50-pixel drag right adds 0.5; the result is clamped
     * to 1 to TOTAL_ZOOM.
     */
    public void zoomIn(float delta) {
        currentZoom = currentZoom + ( delta / 100F );
        if (currentZoom > TOTAL_ZOOM) {
            currentZoom = TOTAL_ZOOM;
        } else if (currentZoom < 1) {
            currentZoom = 1;
        }
        // Starts as a full digital zoom; updateZoom replaces it when the camera supports hardware
        // zoom.
        currentScale = currentZoom;
        updateZoom();
    }

    /**
     * Picks the largest hardware zoom step not above currentZoom and leaves the rest to the GPU
     * scale, then updates the zoom label to three decimals.
     */
    private void updateZoom() {
        try {
            Camera.Parameters parameters = getCamera().getParameters();
            if (parameters.isZoomSupported()) {
                List<Integer> zoomRatios = parameters.getZoomRatios();
                // A missing or empty ratio list is treated as a single 1x step.
                if (zoomRatios == null || zoomRatios.size() == 0){
                    zoomRatios = new ArrayList<>();
                    zoomRatios.add(100);
                }
                int zoomIndex = getCurrentZoomIndex(zoomRatios);
                // Parameters are only sent when the index changes, avoiding a camera update on
                // every drag event.
                if (parameters.getZoom() != zoomIndex)  {
                    parameters.setZoom(zoomIndex);
                    getCamera().setParameters(parameters);
                }
                // Below the top hardware step the GPU adds no scale, so zoom between steps shows
                // the lower step until the next one is reached.
                if (zoomIndex < zoomRatios.size() - 1) {
                    currentScale = 1;
                } else {
                    // At the top step the GPU covers the rest: with a top ratio of 400 and
                    // currentZoom 10, the scale is 10 / 4 = 2.5.
                    currentScale = currentZoom / (zoomRatios.get(zoomIndex) / 100f);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The GPU scale is applied even when the camera is missing or has no zoom; without
        // hardware zoom currentScale is still the full zoom set by zoomIn.
        float transform3D[] = new float[16];
        Matrix.setIdentityM(transform3D, 0);
        Matrix.scaleM(transform3D, 0, currentScale, currentScale, currentScale);
        scaleFilter.setTransform3D(transform3D);

        txtZoom.setText(String.format(Locale.US, "%.3f", currentZoom));
    }

    /**
     * Ratios are in hundredths; for [100, 150, 200] a zoom of 1.7 gives index 1, and any zoom
     * above 2.0 gives the last index. A zoom equal to a step ratio matches the lower pair first,
     * so 1.5 gives index 0.
     */
    private int getCurrentZoomIndex(List<Integer> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            if ((list.get(i) / 100d) <= currentZoom && currentZoom <= (list.get(i+1) / 100d)) {
                return i;
            }
        }
        return list.size() - 1;
    }

    /**
     * Returns null when the loader has no open camera; callers check for null or catch the
     * failure.
     */
    private Camera getCamera() {
        return cameraLoader.getCamera();
    }

    /**
     * A change of more than 0.5 on any axis between two samples counts as movement and asks for
     * refocusing while autofocus is on.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // The first sample seeds the last values, so it never counts as movement.
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        }
        float deltaX = Math.abs(mLastX - x);
        float deltaY = Math.abs(mLastY - y);
        float deltaZ = Math.abs(mLastZ - z);

        if ((deltaX > 0.5 || deltaY > 0.5 || deltaZ > 0.5) && autoFocusEnabled) {
            needFocus();
        }

        mLastX = x;
        mLastY = y;
        mLastZ = z;

    }

    private float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Every 500 ms, on the UI thread, focuses once a request exists and more than 1000 ms have
     * passed since the latest one, so focusing waits until the device has been still for a second.
     */
    private void startTimer(){
        if(timer == null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long now = new Date().getTime();
                            if (needFocus && (now - lastNeedFocus) > 1000) {
                                autoFocus();
                            }
                        }
                    });
                }
            }, 0, 500);
        }
    }

    /**
     * Clearing the field lets startTimer create a new timer on the next resume.
     */
    private void stopTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each call pushes lastNeedFocus forward, so continued movement keeps delaying the focus run.
     */
    private void needFocus() {
        needFocus = true;
        lastNeedFocus = new Date().getTime();
    }

    /**
     * Only AUTO and MACRO focus modes run a focus pass and clear the request; in other modes
     * needFocus stays set and the timer retries every 500 ms.
     */
    private void autoFocus() {
        if (getCamera() == null)
            return;
        try {
            Camera.Parameters params = getCamera().getParameters();
            String focusMode = params.getFocusMode();
            // The result swaps the indicator image and hides it after a second.
            if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)||focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
                getCamera().autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            imgFocus.setImageResource(R.drawable.focus_succeed);
                        }else{
                            imgFocus.setImageResource(R.drawable.focus_failed);
                        }
                        focusHandler.postDelayed(focusRunnable, 1000);
                    }
                });
                needFocus = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Maps the touch rectangle to the camera's focus coordinates, sets auto focus mode with that
     * area, shows the indicator centered at the touch, and then asks for a focus pass.
     */
    private void touchFocus(Rect r, Point point){
        if(getCamera() == null) return;

        try {
            focusHandler.removeCallbacks(focusRunnable);
            imgFocus.setImageResource(R.drawable.focus);

            Camera.Parameters param = getCamera().getParameters();
            // Cameras that report no focus areas are left unchanged, but a focus pass is still
            // requested below.
            if(param.getMaxNumFocusAreas() != 0) {

                Rect focusArea = new Rect();

                // View pixels map to -1000 to 1000 with integer math; on a 1080-pixel-wide view x
                // = 540 gives 0 and x = 0 gives -1000.
                focusArea.set(r.left * 2000/mGPUImageView.getWidth() - 1000,
                        r.top * 2000/mGPUImageView.getHeight() - 1000,
                        r.right * 2000/mGPUImageView.getWidth() - 1000,
                        r.bottom * 2000/mGPUImageView.getHeight() - 1000);
                ArrayList<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(focusArea, 1000));
                // Switching to auto mode makes the next autoFocus run use this area, since
                // autoFocus only acts in auto or macro mode.
                param.setFocusMode("auto");
                param.setFocusAreas(areas);
                getCamera().setParameters(param);

                //show focus img at point
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Margins are measured from the root layout's corner using raw screen coordinates,
                // offset by half the indicator size to center it.
                layoutParams.setMargins(point.x - imgFocus.getWidth()/2, point.y - imgFocus.getHeight()/2, 0, 0);
                imgFocus.setVisibility(View.VISIBLE);
                imgFocus.setLayoutParams(layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the indicator shows the failed image and hides after a second.
            imgFocus.setImageResource(R.drawable.focus_failed);
            focusHandler.postDelayed(focusRunnable, 1000);
        }
        // The pending focus request lets the timer run autoFocus about a second later, even though
        // motion autofocus is off.
        needFocus();
    }
    /**
     * Fills screenWidth and screenHeight in pixels from the default display.
     */
    public void initScreenSize(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    /**
     * Returns true only when storage write permission is granted; otherwise it starts a request
     * with code 100 and returns false.
     */
    public boolean checkPermissionsForCapture() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED)
            return true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        return false;
    }
    /**
     * Both storage and audio are required; a missing one triggers a request for both with code
     * 200.
     */
    private boolean checkPermissionsForRecord() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasRecordAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED && hasRecordAudioPermission == PackageManager.PERMISSION_GRANTED) return true;

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 200);

        return false;
    }
    /**
     * Retries the blocked action one second after all requested permissions are granted, and only
     * while a preview view exists. A denial, or an empty result from a cancelled request, shows
     * the info panel instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0){
            txtInfo.setText(getString(R.string.capture_permission));
            layInfo.setVisibility(View.VISIBLE);
            return;
        }
        boolean allPermissionsGranted = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        switch (requestCode){
            // Code 100 comes from checkPermissionsForCapture.
            case 100:
                if (allPermissionsGranted)
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (mGPUImageView != null) capture();
                        }
                    }, 1000);
                else {
                    txtInfo.setText(getString(R.string.capture_permission));
                    layInfo.setVisibility(View.VISIBLE);
                }
                break;
            // Code 200 comes from checkPermissionsForRecord.
            case 200:
                if (allPermissionsGranted)
                    new Handler().postDelayed(new Runnable() {
                        public void run() {if (mGPUImageView != null) toggleRecording();}
                    }, 1000);
                else {
                    txtInfo.setText(getString(R.string.capture_permission));
                    layInfo.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Hides the info panel and opens this app's details page in system settings, where permissions
     * can be granted.
     */
    public void btnTurnOn_Click(View v){
        layInfo.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * When the permission info panel is open, back only closes it.
     */
    @Override
    public void onBackPressed() {
        if (layInfo.getVisibility() == View.VISIBLE) {
            layInfo.setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }
    }
}
