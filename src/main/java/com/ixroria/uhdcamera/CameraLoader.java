/*
 * Opens one android.hardware.Camera at a time, sets its focus and white balance, and hands it to a
 * GPUImageView for the filtered preview. Exposure and white balance choices are kept per camera id
 * in two maps; restoreState fills them and the current id from UserDefaults, and saveState writes
 * them back. setGpuImageView and restoreState need to run before openCamera, which reads the view,
 * the id and the saved white balance. switchCamera releases the open camera, moves to the next id
 * and opens it again.
 */
package com.ixroria.uhdcamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixroria.uhdcamera.Expert.UserDefaults;

import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CameraLoader {
    private Camera camera;
    private int currentCameraId;
    private GPUImageView gpuImageView;
    private Activity activity;
    /**
     * Keyed by camera id; restoreState puts entries for ids 0 and 1 only, and getCurrentExposure
     * and saveState unbox these Integers, so restoreState has to run before either is called.
     */
    private final HashMap<Integer, Integer> currentExposures = new HashMap<Integer, Integer>();
    private final HashMap<Integer, String> currentWhiteBalances = new HashMap<Integer, String>();

    /**
     * Read once in the constructor; switchCamera cycles currentCameraId through 0 to
     * NumberOfCameras - 1.
     */
    public final int NumberOfCameras;

    public CameraLoader(Activity activity) {
        this.activity = activity;
        this.NumberOfCameras = Camera.getNumberOfCameras();
    }

    /**
     * Passing null to setFocusAreas hands the choice of focus region back to the driver, and this
     * only happens when the device supports focus areas; any exception, including one from a null
     * camera, is printed and ignored.
     */
    public void changeToPhoto() {
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> FocusModes = params.getSupportedFocusModes();

            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(null);
            }
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as changeToPhoto, but with the continuous video focus mode, for recording.
     */
    public void changeToVideo() {
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> FocusModes = params.getSupportedFocusModes();

            // set FocusMode_CONTINUOUS_VIDEO

            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(null);
            }
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Camera getCamera() {
        return camera;
    }


    /**
     * Combines the display rotation with the sensor's mounting angle. For a back camera mounted at
     * 90 on a display turned 90, (90 - 90 + 360) % 360 = 0. For a front camera mounted at 270 on
     * the same display, (270 + 90) % 360 = 0, because the mirrored front preview turns the other
     * way.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int degrees = 0;
        WindowManager windowManager = activity.getWindowManager();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
        } else {  // back-facing
            // Adding 360 keeps the result non-negative: a back camera mounted at 0 with the
            // display at 270 gives (0 - 270 + 360) % 360 = 90.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }

        return result;
    }


    public int getCurrentExposure() {
        return currentExposures.get(currentCameraId);
    }

    /**
     * If opening fails, a toast is shown and the method returns before touching parameters or the
     * GPU view. Only the saved white balance is applied here; saved exposure is not.
     */
    public void openCamera() {
        try {
            camera = Camera.open(currentCameraId);
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to open the camera", Toast.LENGTH_LONG).show();
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        List<String> FocusModes = parameters.getSupportedFocusModes();

        if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // supportWhiteBalance reads the camera just assigned above; an empty saved string, the
        // value restoreState uses when nothing is stored, leaves the driver default in place.
        if (supportWhiteBalance() && currentWhiteBalances.get(currentCameraId) != null && !currentWhiteBalances.get(currentCameraId).isEmpty()) {
            parameters.setWhiteBalance(currentWhiteBalances.get(currentCameraId));
        }
        camera.setParameters(parameters);

        int cameraDisplayOrientation = getCameraDisplayOrientation(activity, currentCameraId);

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(currentCameraId, cameraInfo);
        // A front camera image is flipped horizontally so the preview reads like a mirror.
        boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        // gpuImageView must already be set through setGpuImageView, or this line throws.
        gpuImageView.getGPUImage().setUpCamera(camera, cameraDisplayOrientation, flipHorizontal, false);
    }

    public void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before release so no frame is delivered to a
            // released camera; setting the field to null lets later checks, such as
            // supportExposure, see that no camera is open.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * When nothing is stored, the defaults are an empty white balance, exposure 0 and camera id 0.
     */
    public void restoreState(Context mContext) {
        currentWhiteBalances.put(0, UserDefaults.getString(mContext, "currentWhiteBalanceCam0", ""));
        currentWhiteBalances.put(1, UserDefaults.getString(mContext, "currentWhiteBalanceCam1", ""));
        currentExposures.put(0, UserDefaults.getInt(mContext, "currentExposureCam0", 0));
        currentExposures.put(1, UserDefaults.getInt(mContext, "currentExposureCam1", 0));
        currentCameraId = UserDefaults.getInt(mContext, "currentCameraId", 0);
    }

    public void saveState(Context mContext) {
        UserDefaults.putString(mContext, "currentWhiteBalanceCam0", currentWhiteBalances.get(0));
        UserDefaults.putString(mContext, "currentWhiteBalanceCam1", currentWhiteBalances.get(1));
        UserDefaults.putInt(mContext, "currentExposureCam0", currentExposures.get(0));
        UserDefaults.putInt(mContext, "currentExposureCam1", currentExposures.get(1));
        UserDefaults.putInt(mContext, "currentCameraId", currentCameraId);
    }

    public void setCurrentExposure(int exposure) {
        currentExposures.put(currentCameraId, exposure);
    }

    public void setCurrentWhiteBalance(String whiteBalance) {
        currentWhiteBalances.put(currentCameraId, whiteBalance);

    }

    public void setGpuImageView(GPUImageView gpuImageView) {
        this.gpuImageView = gpuImageView;
    }

    /**
     * Exposure compensation counts as supported only when both the minimum and maximum are
     * nonzero; a device that reports 0 and 0 offers none.
     */
    public boolean supportExposure() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            try {
                return parameters.getMinExposureCompensation() != 0
                        && parameters.getMaxExposureCompensation() != 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    /**
     * getSupportedWhiteBalance returns null on devices without white balance control, and size()
     * sits inside the try, so that case also ends in false.
     */
    public boolean supportWhiteBalance() {

        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> whiteBalances = params.getSupportedWhiteBalance();
            try {
                return whiteBalances.size() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void switchCamera() {
        // With two cameras, id 1 becomes (1 + 1) % 2 = 0; with a single camera the call does
        // nothing.
        if (NumberOfCameras > 1) {
            releaseCamera();
            currentCameraId = (currentCameraId + 1) % NumberOfCameras;
            openCamera();
        }
    }


}
