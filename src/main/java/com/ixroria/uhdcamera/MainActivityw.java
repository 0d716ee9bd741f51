/*
 * Drives a full-screen camera screen. The live preview is drawn through a GPUImage filter chain: a
 * transform for digital zoom, a monochrome tint, saturation, exposure, and a movie writer for
 * video. Photos and videos taken from it are saved under the public Pictures folder and registered
 * with the media store. onResume rebuilds the preview view, opens the camera, builds the filter
 * chain and reapplies the saved effect, white balance, exposure and zoom; onPause tears this down
 * and saves the settings that onCreate reads back. A half-second timer runs autofocus once the
 * accelerometer or a tap has asked for it and a second has passed.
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
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.ixroria.uhdcamera.Expert.Compass;
import com.ixroria.uhdcamera.Expert.CompassView;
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

/**
 * The SeekBar callbacks implemented here are empty; the exposure and saturation sliders use
 * anonymous listeners set in onCreate.
 */
public class MainActivityw
		extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener, SensorEventListener {

	/**
	 * Type codes accepted by getOutputMediaFile; any other value makes it return null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Upper bound of the total zoom factor, camera zoom plus digital scale, to which zoomIn clamps
	 * currentZoom.
	 */
	private static final float TOTAL_ZOOM = 45;
	private static final long AdInterval = 60 * 1000;//60 seconds

	/**
	 * isRecording gates starting and stopping video and keeps the gallery and camera-switch
	 * buttons disabled while true; mInitialized marks that the first accelerometer sample has been
	 * stored; needFocus is a pending-focus flag read by the half-second timer.
	 */
	private boolean isRecording, mInitialized, needFocus;
	private boolean autoFocusEnabled;
	private boolean hasFlash, isFlashOn;
	/**
	 * currentZoom is the requested total zoom, from 1 to TOTAL_ZOOM; currentScale is the digital
	 * part applied by scaleFilter once updateZoom takes away what the camera's own zoom supplies.
	 */
	private float currentScale = 1f, currentZoom = 1f;
	/**
	 * Values 1 to 5 select auto, daylight, fluorescent, incandescent or cloudy white balance;
	 * other values select no button and leave the camera's setting unchanged.
	 */
	private int currentWhiteBalance;
	/**
	 * Time in milliseconds of the latest focus request; the timer waits until more than 1000 ms
	 * have passed since it.
	 */
	private long lastNeedFocus;
	/**
	 * Seconds elapsed in the current recording, counted by the video timer task and reset to 0 by
	 * stopVideoTimer.
	 */
	private long duration = 0;
	/**
	 * 0 is plain, and 1, 2 and 3 are red, green and yellow monochrome tints, as mapped in
	 * updateEffect and updateLightButtons.
	 */
	private int currentEffect;
	/**
	 * Display size in pixels from initScreenSize, passed to the movie writer as the output size.
	 */
	private int screenWidth;
	private int screenHeight;

	Admob_Activity admob_activity;
	private long lastAdShown;

	private View viewAnim;

	private CameraLoader cameraLoader;
	private GPUImageView mGPUImageView;
	private VerticalSeekBar saturationSeekBar, exposureSeekBar;
	/**
	 * Main-thread handler used only to post and cancel focusRunnable, so a newer focus attempt can
	 * cancel a pending hide of the marker.
	 */
	private Handler focusHandler = new Handler();
	/**
	 * Placed last in the chain built by setFilters, after the scale, tint, saturation and exposure
	 * filters.
	 */
	private GPUImageMovieWriter mMovieWriter;
	private SensorManager mSensorManager;
	private Sensor mAccel;

	private Compass compass;

	private ImageView imgFocus;

	/**
	 * Replaced on every setFilters call, so a new set exists after each resume; the seek-bar
	 * listeners check them for null because they may fire before the first resume.
	 */
	private GPUImageTransformFilter scaleFilter;
	private GPUImageMonochromeFilter monochromeFilter;
	private GPUImageSaturationFilter saturationFilter;
	private GPUImageExposureFilter exposureFilter;

	private ImageView btnFlash, btnCapture, btnRecord;
	private ToggleButton focusButton;
	private RelativeLayout layRoot;
	private ImageView btnNoColor, btnRed, btnGreen, btnYellow;
	private ImageView btnAuto, btnDaylight, btnFluorescent, btnIncandescent, btnCloudy;

	private TextView txtInfo, txtZoom, txtDuration;
	private View layInfo;
	private InterstitialAd mInterstitialAd;
	/**
	 * timer polls every 500 ms for pending focus while the activity is resumed; timerVideo lives
	 * from onCreate to onDestroy and runs the per-second duration task tTask.
	 */
	private Timer timer, timerVideo;
	private TimerTask tTask;
	private File recordFile;
	private ImageView imgGallery, btnSwitchCamera;
	/**
	 * Previous accelerometer reading, compared with each new one to detect device movement.
	 */
	private float mLastX = 0, mLastY = 0, mLastZ = 0;
	ImageView btnUi;
	LinearLayout zoomLayout;
	/**
	 * Overlay panels that the ui toggle button shows or hides together.
	 */
	RelativeLayout brightness, color;

	/**
	 * Hides the focus marker; posted one second after a focus result and removed when a new touch
	 * focus starts.
	 */
	private Runnable focusRunnable = new Runnable() {
		@Override
		public void run() {
			imgFocus.setVisibility(View.GONE);
		}
	};
	/**
	 * Device rotation that the orientation listener sorts into 0, 90 or 270.
	 */
	private int screenDegree = 0;
	private OrientationEventListener myOrientationEventListener;
	/**
	 * Holds 1 or 2; flipped by updateUi and set by the ui button's click handler to say which
	 * overlay state comes next.
	 */
	int uiCounter = 1;
	ImageView target;


	/**
	 * Registers a saved photo or video with the media store, using the video table when the file
	 * name ends in ".mp4" and the image table otherwise. If the insert throws, it asks
	 * MediaScannerConnection to scan the file path instead. The scan-completion callback does
	 * nothing, and a failure of the scan itself is only logged.
	 */
	private void addToGallery(File outputImage, ContentValues cv) {
		try {
			getContentResolver().insert(outputImage.getName().endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
					: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		} catch (Exception ex) {
			try {
				// fall back to a media scan of the file
				String path = outputImage.getAbsolutePath();

				MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String s, Uri uri) {
					}
				};
				MediaScannerConnection.scanFile(this, new String[]{path}, null, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a one-shot autofocus only when the camera's focus mode is auto or macro; in other
	 * modes needFocus stays set and the poller keeps calling here. The callback swaps the marker
	 * to a success or failure image and hides it after one second. needFocus is cleared as soon as
	 * the call is made, so the timer will not issue another one until a new request arrives.
	 */
	private void autoFocus() {
		if (getCamera() == null) {
			return;
		}
		try {
			//auto   macro
			String focusMode = getCamera().getParameters().getFocusMode();
			if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)
					|| focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
				getCamera().autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						imgFocus.setImageResource(success ? R.drawable.focus_succeed
								: R.drawable.focus_failed);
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
	 * Takes a photo once storage permission is held. Without it, permission is requested with code
	 * 100, and onRequestPermissionsResult calls capture again one second after a grant. While
	 * recording, or in continuous-picture mode, the frame is grabbed at once; otherwise one
	 * autofocus pass runs first and the photo is taken whatever its outcome. An exception while
	 * reading the focus mode or starting focus still falls through to takePicture.
	 */
	private void capture() {
		if (!checkPermissionsForCapture()) {
			return;
		}
		if (getCamera() == null) {
			return;
		}
		if (isRecording) {
			takePicture();
			return;
		}
		try {
			String focusMode = getCamera().getParameters().getFocusMode();
			if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				takePicture();
				return;
			}
			getCamera().autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					takePicture();
				}
			});
		} catch (Exception ex) {
			takePicture();
		}
	}

	/**
	 * Returns true when external-storage write permission is held. Otherwise it fires an
	 * asynchronous request with code 100 and returns false, so the caller must stop and wait for
	 * onRequestPermissionsResult.
	 */
	private boolean checkPermissionsForCapture() {
		boolean hasPermissions = true;
		if (ContextCompat.checkSelfPermission(MainActivityw.this, Manifest
				.permission
				.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainActivityw.this, new String[]{Manifest
					.permission.WRITE_EXTERNAL_STORAGE}, 100);
			hasPermissions = false;
		}
		return hasPermissions;
	}

	/**
	 * Same pattern for recording, which needs both storage write and audio record permission; if
	 * either is missing, both are requested with code 200.
	 */
	private boolean checkPermissionsForRecord() {
		boolean hasPermissions = true;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission
				.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				||
				ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
						PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainActivityw.this, new String[]{Manifest
					.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 200);
			hasPermissions = false;
		}
		return hasPermissions;
	}

	private Camera getCamera() {
		return cameraLoader.getCamera();
	}


	/**
	 * Maps currentZoom onto the camera's zoom ratios, which are given in hundredths. It returns
	 * the first index i with ratio[i] ≤ currentZoom ≤ ratio[i+1], or else the last index. With
	 * ratios 100, 150, 200, 300, a zoom of 1.7 gives index 1, since 1.5 ≤ 1.7 ≤ 2.0; a zoom of 5.0
	 * matches no pair and gives 3. A one-entry list never enters the loop and returns 0.
	 */
	private int getCurrentZoomIndex(List<Integer> zoomRatios) {
		for (int i = 0; i < zoomRatios.size() - 1; i++) {
			if ((zoomRatios.get(i) / 100.) <= currentZoom &&
					currentZoom <= (zoomRatios.get(i + 1) / 100.)) {
				return i;
			}
		}
		return zoomRatios.size() - 1;
	}

	/**
	 * Builds Pictures/<folder_name>/yyyyMMdd_HHmmss with a .jpg or .mp4 extension, creating the
	 * folder if needed. It returns null when the folder cannot be created or the type is neither
	 * code. Two calls within the same second produce the same name.
	 */
	private File getOutputMediaFile(int type) {
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				getString(R.string.folder_name));
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US).format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * Marks focus as wanted and stamps the time. The poller acts only after a full second without
	 * another call, so a stream of motion events keeps putting off the focus until the device is
	 * still.
	 */
	private void needFocus() {
		needFocus = true;
		lastNeedFocus = new Date().getTime();
	}


	/**
	 * Saves the settings that onCreate reads back under the same keys, then lets the camera loader
	 * save its own state; called from onPause.
	 */
	private void saveUserDefaults() {
		UserDefaults.putFloat(this, "currentZoom", currentZoom);
		UserDefaults.putFloat(this, "currentScale", currentScale);
		UserDefaults.putBoolean(this, "autoFocusEnabled", autoFocusEnabled);
		UserDefaults.putInt(this, "currentEffect", currentEffect);
		UserDefaults.putInt(this, "currentWhiteBalance", currentWhiteBalance);
		cameraLoader.saveState(this);
	}

	/**
	 * Builds a fresh filter group in a fixed order: transform for digital zoom, monochrome tint,
	 * saturation at 1 (unchanged), exposure at 0 (unchanged), then the movie writer. The preview
	 * view must already exist, and the camera should be open because updateZoom reads its
	 * parameters. The current zoom and slider positions are applied at once, and onResume then
	 * applies tint and white balance.
	 */
	private void setFilters() {
		List<GPUImageFilter> filters = new LinkedList<>();
		scaleFilter = new GPUImageTransformFilter();
		filters.add(scaleFilter);
		monochromeFilter = new GPUImageMonochromeFilter();
		filters.add(monochromeFilter);
		saturationFilter = new GPUImageSaturationFilter(1f);
		filters.add(saturationFilter);
		exposureFilter = new GPUImageExposureFilter(0f);
		filters.add(exposureFilter);
		mMovieWriter = new GPUImageMovieWriter();
		filters.add(mMovieWriter);
		mGPUImageView.setFilter(new GPUImageFilterGroup(filters));
		updateZoom();
		updateExposureSeekBar();
	}


	/**
	 * Each tint setter does nothing while setFilters has not yet created the filter; colors are
	 * RGBA values from 0 to 1 at full intensity.
	 */
	private void setGreenFilter() {
		if (monochromeFilter != null) {
			monochromeFilter.setIntensity(1.0f);
			monochromeFilter.setColor(new float[]{0.0f, 1.0f, 0.0f, 1.0f});
		}
	}

	private void setRedFilter() {
		if (monochromeFilter != null) {
			monochromeFilter.setIntensity(1.0f);
			monochromeFilter.setColor(new float[]{1.0f, 0.0f, 0.0f, 1.0f});
		}
	}


	/**
	 * Intensity 0 shows the unfiltered image; the stored color is left as it is and a later tint
	 * setter overwrites it.
	 */
	private void setStandardFilter() {
		if (monochromeFilter != null) {
			monochromeFilter.setIntensity(0.0f);
		}
	}


	private void setYellowFilter() {
		if (monochromeFilter != null) {
			monochromeFilter.setIntensity(1.0f);
			monochromeFilter.setColor(new float[]{1.0f, 0.8235294f, 0.0f, 1.0f});
		}
	}

	/**
	 * Starts video only with record permissions, no recording already running, and an open camera.
	 * The writer records into a new timestamped .mp4 at screen size. The gallery and camera-switch
	 * buttons stay disabled until stopRecording enables them again.
	 */
	private void startRecording() {
		if (!checkPermissionsForRecord()) {
			return;
		}
		if (isRecording) {
			return;
		}
		if (getCamera() == null) {
			return;
		}
		btnRecord.setSelected(true);
		recordFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
		if (recordFile == null) {
			Toast.makeText(this, "Unable to start recording. Could not create a file.",
					Toast.LENGTH_LONG).show();
			return;
		}
		isRecording = true;
		mMovieWriter.startRecording(recordFile.getAbsolutePath(),
				screenWidth, screenHeight);
		imgGallery.setEnabled(false);
		btnSwitchCamera.setEnabled(false);
		startVideoTimer();
	}

	/**
	 * Starts the focus poller at most once. Every 500 ms it moves onto the UI thread, where the
	 * camera and views are used, and runs autoFocus when a request has been pending for over a
	 * second. stopTimer cancels it and clears the field, so the next resume creates a new one.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							long now = new Date().getTime();
							if (needFocus && now - lastNeedFocus > 1000) {
								autoFocus();
							}
						}
					});
				}
			}, 0, 500);
		}
	}

	/**
	 * Finishes a recording, and does nothing when none is running, so onPause can call it
	 * unconditionally. After stopping the writer it hands the file to FileManager, resets the
	 * duration display, enables the buttons again and registers the clip with the media store.
	 */
	private void stopRecording() {
		if (!isRecording) {
			return;
		}
		btnRecord.setSelected(false);
		isRecording = false;
		mMovieWriter.stopRecording();
		FileManager.getInstance().addVideo(recordFile);
		stopVideoTimer();
		imgGallery.setEnabled(true);
		btnSwitchCamera.setEnabled(true);

		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Video.VideoColumns.TITLE, getString(R.string.app_name));
		cv.put(MediaStore.Video.VideoColumns.DESCRIPTION, getString(R.string.app_name));
		cv.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
		// The bucket id is the hash of the lowercased full path and the bucket name is the
		// lowercased file name; "_data" carries the absolute path for the media-store insert.
		cv.put(MediaStore.Video.VideoColumns.BUCKET_ID, recordFile.toString().toLowerCase(Locale.US).hashCode());
		cv.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, recordFile.getName().toLowerCase(Locale.US));
		cv.put("_data", recordFile.getAbsolutePath());

		addToGallery(recordFile, cv);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}


	/**
	 * Saves the filtered preview at its current on-screen size into the folder_name album with a
	 * timestamped name. Once it is saved, the returned content URI is resolved to a file path.
	 * That path goes to FileManager and is then used to register the photo with the media store
	 * through addToGallery.
	 */
	private void takePicture() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US).format(new Date());
		mGPUImageView.saveToPictures(getString(R.string.folder_name), timeStamp + ".jpg",
				mGPUImageView.getWidth(), mGPUImageView.getHeight(),
				new GPUImageView.OnPictureSavedListener() {
					@Override
					public void onPictureSaved(Uri uri) {
						String path = getRealPathFromURI(getApplication(), uri);
						FileManager.getInstance().addPhoto(path);
						ContentValues cv = new ContentValues();
						cv.put(MediaStore.Images.ImageColumns.TITLE, getString(R.string.app_name));
						cv.put(MediaStore.Images.ImageColumns.DESCRIPTION, getString(R.string.app_name));
						cv.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
						// Here the bucket id is hashed from the content URI string, whereas
						// stopRecording hashes the file path.
						cv.put(MediaStore.Images.ImageColumns.BUCKET_ID, uri.toString().toLowerCase(Locale.US).hashCode());
						cv.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, (new File(path)).getName().toLowerCase(Locale.US));
						cv.put("_data", (new File(path)).getAbsolutePath());
						addToGallery(new File(path), cv);
					}
				});
	}

	/**
	 * Reads the DATA column, the file path, from the first row of a media-store query on the URI;
	 * the cursor is closed in finally whatever the outcome.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void toggleButtonImage() {
		btnFlash.setSelected(isFlashOn);
	}

	/**
	 * Single entry point for the record button and for the delayed retry after record permissions
	 * are granted.
	 */
	private void toggleRecording() {
		if (isRecording) {
			stopRecording();
		} else {
			startRecording();
		}
	}

	/**
	 * Focuses on a touched region. The view-pixel rectangle is scaled with integer math into the
	 * camera's -1000..1000 area space: on a 1080-pixel-wide view, x = 540 maps to 540*2000/1080 -
	 * 1000 = 0, the centre. The area gets the top weight of 1000, the focus mode is set to auto,
	 * and the marker is centred on the raw screen point. Cameras that report no focus areas are
	 * skipped. The needFocus() call at the end makes the poller run autoFocus after a quiet
	 * second.
	 */
	private void touchFocus(Rect targetFocusRect, Point showPoint) {
		if (getCamera() == null) {
			return;
		}
		try {
			focusHandler.removeCallbacks(focusRunnable);
			imgFocus.setImageResource(R.drawable.focus);
			Camera.Parameters params = getCamera().getParameters();
			if (params.getMaxNumFocusAreas() != 0) {
				// map view coordinates to the camera's -1000..1000 focus area space
				Rect focusRect = new Rect();
				focusRect.set(
						targetFocusRect.left * 2000 / mGPUImageView.getWidth() - 1000,
						targetFocusRect.top * 2000 / mGPUImageView.getHeight() - 1000,
						targetFocusRect.right * 2000 / mGPUImageView.getWidth() - 1000,
						targetFocusRect.bottom * 2000 / mGPUImageView.getHeight() - 1000);
				ArrayList<Camera.Area> meteringAreas = new ArrayList<>();
				meteringAreas.add(new Camera.Area(focusRect, 1000));
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				params.setFocusAreas(meteringAreas);
				getCamera().setParameters(params);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
						(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
								.WRAP_CONTENT);
				lp.setMargins(showPoint.x - imgFocus.getWidth() / 2, showPoint.y - imgFocus
						.getHeight() / 2, 0, 0);
				imgFocus.setVisibility(View.VISIBLE);
				imgFocus.setLayoutParams(lp);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure the neutral marker is set and hidden after one second, and focus is still
			// requested below.
			imgFocus.setImageResource(R.drawable.focus);
			focusHandler.postDelayed(focusRunnable, 1000);
		}
		needFocus();
	}

	/**
	 * Both flash methods act only when the state differs, and they update isFlashOn and the button
	 * only after the camera accepts the parameters; turning on uses torch mode, a continuous light
	 * rather than a per-shot flash.
	 */
	private void turnOffFlash() {
		if (isFlashOn) {
			try {
				Camera.Parameters p = getCamera().getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				getCamera().setParameters(p);
				isFlashOn = false;
				toggleButtonImage();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void turnOnFlash() {
		if (!isFlashOn) {
			try {
				Camera.Parameters p = getCamera().getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				getCamera().setParameters(p);
				isFlashOn = true;
				toggleButtonImage();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Applies currentEffect to the monochrome filter; values outside 0 to 3 leave it unchanged.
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
	 * Pushes the slider positions into the filters, with progress treated as a percentage of
	 * exposure 0 to 5 and saturation 0 to 2; a progress of 50 gives exposure 2.5 and saturation
	 * 1.0. setFilters must have run first, since the filters are used without a null check.
	 */
	private void updateExposureSeekBar() {
		exposureFilter.setExposure(range(exposureSeekBar.getProgress(), 0.0f, 5.0f));
		saturationFilter.setSaturation(range(saturationSeekBar.getProgress(), 0.0f, 2.0f));
	}

	/**
	 * Clears all four effect buttons, then selects the one that matches currentEffect.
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
	 * First marks the button for currentWhiteBalance. Then, if a camera is open, it sets the
	 * matching white-balance mode, stores the camera's resulting value in the loader and applies
	 * the parameters. An unknown value still stores and reapplies whatever mode the camera already
	 * had.
	 */
	private void updateWhiteBalance() {
		btnAuto.setSelected(false);
		btnDaylight.setSelected(false);
		btnFluorescent.setSelected(false);
		btnIncandescent.setSelected(false);
		btnCloudy.setSelected(false);
		switch (currentWhiteBalance) {
			case 1:
				btnAuto.setSelected(true);
				break;
			case 2:
				btnDaylight.setSelected(true);
				break;
			case 3:
				btnFluorescent.setSelected(true);
				break;
			case 4:
				btnIncandescent.setSelected(true);
				break;
			case 5:
				btnCloudy.setSelected(true);
				break;
		}
		try {
			if (getCamera() == null) {
				return;
			}
			Camera.Parameters parameters = getCamera().getParameters();
			if (parameters == null) {
				return;
			}
			switch (currentWhiteBalance) {
				case 1:
					parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
					break;
				case 2:
					parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
					break;
				case 3:
					parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
					break;
				case 4:
					parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
					break;
				case 5:
					parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
					break;
			}
			cameraLoader.setCurrentWhiteBalance(parameters.getWhiteBalance());
			getCamera().setParameters(parameters);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Splits currentZoom between the camera zoom and the digital scale. Below the last zoom index
	 * the camera zoom is used alone and currentScale is 1; at the last index the remainder is
	 * scaled digitally. With a top ratio of 3.0 and a currentZoom of 5, currentScale = 5/3 ≈
	 * 1.667. If zoom is unsupported or no camera is open, currentScale keeps its previous value,
	 * and the matrix is applied either way.
	 */
	private void updateZoom() {
		try {
			Camera.Parameters parameters = getCamera().getParameters();
			if (parameters.isZoomSupported()) {
				List<Integer> zoomRatios = parameters.getZoomRatios();
				// A missing ratio list is replaced by a single 1x entry, which makes index 0 the
				// last and sends all zoom to the digital scale.
				if (zoomRatios == null || zoomRatios.size() == 0) {
					zoomRatios = new ArrayList<>();
					zoomRatios.add(100);
				}
				int currentZoomIndex = getCurrentZoomIndex(zoomRatios);

				// Parameters are written back only when the index changes, so not every roller
				// movement causes a setParameters call.
				if (parameters.getZoom() != currentZoomIndex) {
					parameters.setZoom(currentZoomIndex);
					getCamera().setParameters(parameters);
				}

				// beyond the camera's max zoom, the remainder is applied as a digital scale
				if (currentZoomIndex < zoomRatios.size() - 1) {
					currentScale = 1.0f;
				} else {
					float zoom = zoomRatios.get(currentZoomIndex) * 1.0f / 100;
					currentScale = currentZoom / zoom;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		float[] mat = new float[16];
		Matrix.setIdentityM(mat, 0);
		Matrix.scaleM(mat, 0, currentScale, currentScale, currentScale);
		scaleFilter.setTransform3D(mat);
		// Shows the zoom with three decimals and a space put before each '1', so 1.500 reads "
		// 1.500".
		txtZoom.setText(String.format(Locale.US, "%.3f", currentZoom).replace("1", " 1"));
	}

	/**
	 * Hides the info panel and opens this app's page in system settings, where denied permissions
	 * can be granted.
	 */
	public void btnTurnOn_Click(View v) {
		layInfo.setVisibility(View.GONE);
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(i);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Creates a new preview view at index 0 of the root layout, behind the controls, and hands it
	 * to the camera loader. onPause removes the view, so onResume calls this each time before
	 * opening the camera.
	 */
	void initGpuImageView() {
		mGPUImageView = new GPUImageView(this);
		layRoot.addView(mGPUImageView, 0, new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		cameraLoader.setGpuImageView(mGPUImageView);

		mGPUImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch focus applies only while motion autofocus is off. The focus rectangle
				// surrounds the touch point in view coordinates and is sized by the contact's
				// major and minor axes, while the raw screen point places the marker. Returning
				// false leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN && !autoFocusEnabled) {
					float rawX = event.getRawX();
					float rawY = event.getRawY();

					float left = event.getX();
					float top = event.getY();
					float right = event.getX();
					float bottom = event.getY();
					float touchMajor = event.getTouchMajor();
					float touchMinor = event.getTouchMinor();

					Rect touchRect = new Rect(
							(int) (left - touchMajor / 2),
							(int) (top - touchMinor / 2),
							(int) (right + touchMajor / 2),
							(int) (bottom + touchMinor / 2));
					Point touchPoint = new Point((int) rawX, (int) rawY);
					touchFocus(touchRect, touchPoint);
				}
				return false;
			}
		});
	}

	public void initScreenSize() {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
	}

	/**
	 * Back first closes the permission info panel if it is open.
	 */
	@Override
	public void onBackPressed() {
		if (layInfo.getVisibility() == View.VISIBLE) {
			layInfo.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Handles every registered button by view id. Cases that end in return skip the tag step at
	 * the bottom. Cases that end in break, including btnAuto, which sets nothing itself, go on to
	 * parse the view's tag as a white-balance number. A missing or non-numeric tag throws
	 * NumberFormatException, which is ignored, and the white balance stays as it was.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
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
				updateEffect();
				btnRed.setSelected(false);
				btnNoColor.setSelected(false);
				btnYellow.setSelected(false);
				v.setSelected(true);
				break;
			case R.id.btnYellow:
				currentEffect = 3;
				updateEffect();
				btnNoColor.setSelected(false);
				btnRed.setSelected(false);
				btnGreen.setSelected(false);
				v.setSelected(true);
				break;
			case R.id.btnAuto:
				break;
			case R.id.btnDaylight:
				currentWhiteBalance = 2;
				updateWhiteBalance();
				break;
			case R.id.btnFluorescent:
				currentWhiteBalance = 3;
				updateWhiteBalance();
				return;
			case R.id.btnIncandescent:
				currentWhiteBalance = 4;
				updateWhiteBalance();
				break;
			case R.id.btnCloudy:
				currentWhiteBalance = 5;
				updateWhiteBalance();
				return;
			case R.id.focusButton:
				autoFocusEnabled = !autoFocusEnabled;
				focusButton.setChecked(autoFocusEnabled);
				break;
			case R.id.btnFlash:
				if (hasFlash) {
					if (!isFlashOn) {
						turnOnFlash();
					} else {
						turnOffFlash();
					}
				} else {
					Toast.makeText(KeApplicaiton.getContext(), "Sorry, your device doesn't " +
							"support flash light!", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			// Switches the loader to photo mode and starts the capture; the interstitial is posted
			// to show half a second later.
			case R.id.btnCapture:
				cameraLoader.changeToPhoto();
				capture();
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						admob_activity.displayInterstitial();
					}
				};
				handler.postDelayed(r, 500);
				break;
			// Switches the loader to video mode, then starts or stops recording depending on
			// isRecording.
			case R.id.btnRecord:
				cameraLoader.changeToVideo();
				toggleRecording();
				break;
			// The flash is turned off before the switch; zoom and slider values are reapplied for
			// the new camera, and the effect buttons are reselected from currentEffect.
			case R.id.btnSwitchCamera:
				if (getCamera() != null) {
					if (isFlashOn) {
						turnOffFlash();
					}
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
			// Always opens Ke_Gallary. When FileManager holds at least one file, it also opens
			// Expert_Activity at position 0 and shows an interstitial.
			case R.id.imgGallery:
				Intent galleryIntent = new Intent(MainActivityw.this, Ke_Gallary.class);
				startActivity(galleryIntent);

				if (FileManager.getInstance().getFilesCount() > 0) {
					Intent intent = new Intent(MainActivityw.this, Expert_Activity.class);
					intent.putExtra("pos", 0);
					startActivity(intent);
					admob_activity.displayInterstitial();
				}
				break;
		}
		try {
			String value = String.valueOf(v.getTag());
			currentWhiteBalance = Integer.parseInt(value);
			updateWhiteBalance();
		} catch (NumberFormatException ignored) {
		}
	}

	/**
	 * Sets up the window, views and listeners, creates the camera loader and the sensors, and ends
	 * by loading the saved settings. The camera itself is opened only in onResume, which then
	 * applies those settings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tablets, as flagged by the isTablet resource, are locked to landscape.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
				.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		initScreenSize();
		admob_activity = new Admob_Activity(getApplication());
		admob_activity.forOnCreate();
		lastAdShown = System.currentTimeMillis();
		layInfo = findViewById(R.id.layInfo);
		txtInfo = findViewById(R.id.txtInfo);
		txtZoom = findViewById(R.id.txtZoom);
		focusButton = findViewById(R.id.focusButton);
		txtDuration = findViewById(R.id.txtDuration);
		viewAnim = findViewById(R.id.viewAnim);

		btnUi = findViewById(R.id.ui);
		color = findViewById(R.id.color);
		brightness = findViewById(R.id.brightness);
		zoomLayout = findViewById(R.id.zoomLayout);
		target = findViewById(R.id.target);
		updateUi();
		compass = new Compass(this);
		compass.setArrowImageView(findViewById(R.id.compassView));
		compass.setAzimuthTextView(findViewById(R.id.txtHeading), true);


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
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		cameraLoader = new CameraLoader(this);
		btnSwitchCamera = findViewById(R.id.btnSwitchCamera);
		btnSwitchCamera.setOnClickListener(this);
		// The camera-switch button is hidden when the loader reports fewer than two cameras.
		if (cameraLoader.NumberOfCameras < 2) {
			btnSwitchCamera.setVisibility(View.INVISIBLE);
		}

		// Sorts the reported angle by 90-degree sector into screenDegree; ORIENTATION_UNKNOWN,
		// which is reported when the device lies flat, keeps the last value.
		myOrientationEventListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL) {
			public void onOrientationChanged(int orientation) {
				if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
					return;
				}
				if (orientation >= 315 || orientation < 45) {
					screenDegree = 0;
				} else if (orientation >= 45 && orientation < 135) {
					screenDegree = 90;
				} else if (orientation >= 135 && orientation < 225) {
					screenDegree = 0;
				} else if (orientation >= 225 && orientation < 315) {
					screenDegree = 270;
				}
			}
		};

		// Alternates between showing and hiding the color, zoom, brightness and target overlays.
		// updateUi flips uiCounter and the button's selected state, and the handler then sets
		// uiCounter to the value updateUi already chose. Because onCreate calls updateUi once with
		// uiCounter at 1, the counter starts at 2, so the first tap hides the overlays.
		btnUi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (uiCounter == 1) {
					color.setVisibility(View.VISIBLE);
					zoomLayout.setVisibility(View.VISIBLE);
					brightness.setVisibility(View.VISIBLE);
					target.setVisibility(View.VISIBLE);
					updateUi();
					uiCounter = 2;
				} else if (uiCounter == 2) {
					color.setVisibility(View.INVISIBLE);
					zoomLayout.setVisibility(View.GONE);
					brightness.setVisibility(View.INVISIBLE);
					target.setVisibility(View.INVISIBLE);
					updateUi();
					uiCounter = 1;
				}
			}
		});
		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		// The record button is hidden below API 18.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			btnRecord.setVisibility(View.GONE);
		}
		timerVideo = new Timer();

		// A horizontal drag on the roller changes the zoom. Each move zooms by the x distance
		// since the previous event, because startX is reset every time, and moves under one pixel
		// are ignored. The roller animates only while the zoom is strictly between 1 and
		// TOTAL_ZOOM, so it stops turning at either limit. Returning true keeps the move events
		// coming after the down event.
		final RollerView roller = findViewById(R.id.roll);
		roller.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent motionEvent) {
				float step;
				try {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						startX = motionEvent.getX();
					} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
						float currentX = motionEvent.getX();

						step = currentX - startX;
						startX = motionEvent.getX();
						if (Math.abs(step) < 1.0f) {
							return false;
						}
						zoomIn(step);

						if (currentZoom > 1f && currentZoom < TOTAL_ZOOM) {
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

		// The filters may not exist before the first onResume, hence the null checks; progress
		// maps the same way as in updateExposureSeekBar.
		exposureSeekBar = findViewById(R.id.exposureSeekBar);
		exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (exposureFilter != null) {
					exposureFilter.setExposure(range(progress, 0.0f, 5.0f));
				}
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
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (saturationFilter != null) {
					saturationFilter.setSaturation(range(progress, 0.0f, 2.0f));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Saved settings are loaded only here, and onResume applies them to the new camera and
		// filters. Defaults are zoom 1, autofocus on, the plain effect and auto white balance.
		currentZoom = UserDefaults.getFloat(this, "currentZoom", 1);
		currentScale = UserDefaults.getFloat(this, "currentScale", 1);
		autoFocusEnabled = UserDefaults.getBoolean(this, "autoFocusEnabled", true);
		currentEffect = UserDefaults.getInt(this, "currentEffect", 0);
		currentWhiteBalance = UserDefaults.getInt(this, "currentWhiteBalance", 1);
		cameraLoader.restoreState(this);
		focusButton.setChecked(autoFocusEnabled);
	}

	/**
	 * Flips the ui button's selection and uiCounter together.
	 */
	public void updateUi() {
		if (uiCounter == 1) {
			btnUi.setSelected(true);
			uiCounter = 2;
		} else {
			btnUi.setSelected(false);
			uiCounter = 1;
		}
	}

	/**
	 * The video timer lasts for the whole activity and is cancelled only here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timerVideo.cancel();
	}

	/**
	 * The torch is turned off first, since doing so reads and writes camera parameters, and
	 * recording is stopped before the loader releases the camera. Then the preview view is paused
	 * and removed, which is why onResume builds a new one, and the settings are saved.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		turnOffFlash();
		mSensorManager.unregisterListener(this);
		compass.stop();
		stopTimer();
		stopRecording();

		cameraLoader.releaseCamera();
		if (mGPUImageView != null) {
			mGPUImageView.onPause();
			layRoot.removeView(mGPUImageView);
		}
		myOrientationEventListener.disable();
		saveUserDefaults();
	}

	/**
	 * Code 100 retries capture and code 200 retries recording one second after a grant, provided a
	 * preview exists. Any denial, or an empty result from a cancelled request, shows the info
	 * panel asking for permission.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull
			                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0) {
			txtInfo.setText(getString(R.string.capture_permission));
			layInfo.setVisibility(View.VISIBLE);
			return;
		}
		// A single denied permission is enough to treat the whole request as refused.
		boolean hasPermissions = true;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				hasPermissions = false;
				break;
			}
		}
		switch (requestCode) {
			case 100:
				if (hasPermissions) {
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							if (mGPUImageView != null) {
								capture();
							}
						}
					};
					handler.postDelayed(r, 1000);
				} else {
					txtInfo.setText(getString(R.string.capture_permission));
					layInfo.setVisibility(View.VISIBLE);
				}
				break;
			case 200:
				if (hasPermissions) {
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							if (mGPUImageView != null) {
								toggleRecording();
							}
						}
					};
					handler.postDelayed(r, 1000);
				} else {
					txtInfo.setText(getString(R.string.capture_permission));
					layInfo.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Without camera permission it hands off to PermissionsActivity and finishes. Otherwise it
	 * builds the preview, opens the camera, builds the filters, then reapplies the effect,
	 * buttons, sliders and white balance in that order; setFilters needs the view and camera, and
	 * the later steps need the filters. A failure in any step shows a toast and skips the steps
	 * after it. Orientation tracking, the focus poller, the accelerometer and the compass then
	 * start.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		imgFocus.setVisibility(View.GONE);
		if (ContextCompat.checkSelfPermission(MainActivityw.this,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
			Intent intent = new Intent(MainActivityw.this, PermissionsActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		try {
			initGpuImageView();
			cameraLoader.openCamera();
			setFilters();
			updateEffect();
			updateLightButtons();
			updateExposureSeekBar();
			updateWhiteBalance();
		} catch (Exception ex) {
			Toast.makeText(this, "Failed to open the camera", Toast.LENGTH_LONG).show();
		}

		if (myOrientationEventListener.canDetectOrientation()) {
			myOrientationEventListener.enable();
		}
		startTimer();
		mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);
		compass.start();
		FileManager.getInstance().initPhotosPaths();
	}

	/**
	 * Treats a change of more than 0.5 on any accelerometer axis between consecutive samples as
	 * movement, and requests focus while motion autofocus is on. The first sample only seeds the
	 * previous values, so its deltas are zero.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		}
		float deltaX = Math.abs(mLastX - x);
		float deltaY = Math.abs(mLastY - y);
		float deltaZ = Math.abs(mLastZ - z);

		// refocus when the device moves noticeably
		if (autoFocusEnabled && (deltaX > 0.5 || deltaY > 0.5 || deltaZ > 0.5)) {
			needFocus();
		}
		mLastX = x;
		mLastY = y;
		mLastZ = z;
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
	 * Replaces any running duration task with one that, starting after one second, adds a second
	 * to duration each second and shows it on the UI thread. For example, 3725 s gives 1 h, 2 min
	 * and 5 s, formatted as "01:02:05" and shown as "0 1:02:05" once a space is put before each
	 * '1'.
	 */
	void startVideoTimer() {
		if (tTask != null) {
			tTask.cancel();
		}
		tTask = new TimerTask() {
			@Override
			public void run() {
				duration += 1;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						long hours = duration / 3600;
						long minutes = (duration - hours * 3600) / 60;
						long seconds = duration - (hours * 3600 + minutes * 60);

						String strMinutes = minutes < 10 ? String.format(Locale.US, "0%d",
								minutes) : String.valueOf(minutes);
						String strSeconds = seconds < 10 ? String.format(Locale.US, "0%d",
								seconds) : String.valueOf(seconds);
						txtDuration.setText(String.format(Locale.US, "0%d:%s:%s", hours,
								strMinutes, strSeconds).replace("1", " 1"));
					}
				});
			}
		};
		timerVideo.schedule(tTask, 1000, 1000);
	}

	/**
	 * Cancels the task, zeroes the count and resets the display; does nothing when no task is
	 * running.
	 */
	void stopVideoTimer() {
		if (tTask == null) return;
		tTask.cancel();
		duration = 0;
		txtDuration.setText("00:00:00");
		tTask = null;
	}

	/**
	 * X of the previous roller touch event, in view pixels.
	 */
	private float startX;

	/**
	 * Adds f/100 to the total zoom, so a 50-pixel drag adds 0.5, and clamps the result to
	 * 1..TOTAL_ZOOM. currentScale is set to the full zoom first, so a camera without zoom support
	 * still scales digitally; updateZoom recomputes it when the camera can zoom.
	 */
	public void zoomIn(float f) {
		currentZoom += f / 100.0f;
		if (currentZoom > TOTAL_ZOOM) currentZoom = TOTAL_ZOOM;
		else if (currentZoom < 1f) currentZoom = 1f;
		currentScale = currentZoom;
		updateZoom();
	}

	/**
	 * Maps a percentage linearly onto start..end: range(50, 0, 5) = 2.5 and range(0, 0, 2) = 0.
	 */
	private float range(int percentage, float start, float end) {
		return (end - start) * percentage / 100.0f + start;
	}
}
