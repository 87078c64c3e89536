/*
 * Runs a camera screen: it opens a camera, sizes and orients its preview, applies a level-based
 * BeautyFilter to the GL-rendered preview, and turns a shutter tap into a JPEG in the external
 * cache that is handed to the next activity. The lifecycle drives the camera: onResume calls
 * restartCamera, which opens the camera, hands it to the preview and starts it, while onStop and
 * each successful save release it, so the next onResume reopens it. Capture reads pixels back from
 * the preview's current GL context inside a callback set on the preview, then posts the release
 * and the navigation to the main thread. The camera ID, flash mode and ImageInfo survive
 * recreation through the saved-state bundle, and the flash mode is also written to preferences on
 * stop. setupViews must run in onCreateView before onViewCreated or updateCameraParameters use
 * flashButton.
 */
package com.tallavex.virtualmakeovertool.squarecamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Camera;
import android.opengl.GLException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.squarecamera.render.filter.BeautyFilter;
import com.tallavex.virtualmakeovertool.squarecamera.render.filter.ImageFilter;
import com.tallavex.virtualmakeovertool.squarecamera.render.util.DeviceUtils;
import com.tallavex.virtualmakeovertool.ui.activities.CameraTutorialActivity;
import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class SquareCameraFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public static final String TAG = SquareCameraFragment.class.getSimpleName();

    /**
     * Static, so the chosen camera is shared by every instance of this fragment, not just the
     * current one.
     */
    static int cameraId;
    /**
     * Seek bar progress from 0 to 5; the label shows it as 20 percent per step, and setupViews
     * resets it to 2 each time the views are built.
     */
    public static int beautyLevel = 2;
    String flashMode;
    ImageView flashButton;
    Bitmap capturedBitmap;
    /**
     * Set in onCreateView from the host intent; it picks which screen takePicture opens after a
     * save.
     */
    boolean sendDirectToPostScreen;
    SquareCameraPreview preview;
    private View rootView;
    private Camera camera;
    /**
     * Holds the display orientation and rotation from updateCameraOrientation and the preview size
     * measured in onViewCreated; it is restored from the bundle on recreation.
     */
    private ImageInfo imageInfo;
    /**
     * Gate for takePicture: true only after a preview has started and until a capture begins or
     * the camera is released.
     */
    private boolean focusReady = false;
    /**
     * noFilter is built here, but beautyFilter only in setupViews, so it is null until
     * onCreateView has run.
     */
    private ImageFilter beautyFilter, noFilter = new ImageFilter();
    private TextView precentageText;
    private ImageView finishButton;


    /**
     * Height of the display area that is not part of the usable window size
     */
    private int getNavigationBarHeight() {
        // The real size includes the navigation bar and the plain size does not; for example, 2340
        // real minus 2214 usable gives 126 pixels.
        Point usableSize = new Point();
        Point realSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getRealSize(realSize);
        getActivity().getWindowManager().getDefaultDisplay().getSize(usableSize);
        return realSize.y - usableSize.y;
    }

    /**
     * Capture the Bitmap from GLSurfaceView
     *
     * @param x      Start x position for the bitmap
     * @param y      Start y position for the bitmap
     * @param width  Width of the bitmap
     * @param height Height of the bitmap
     * @param gl     GL10 instance
     * @return Captured Bitmap or null if there is any GL Exception
     */
    final Bitmap captureGlBitmap(int x, int y, int width, int height, GL10 gl) {
        // One int per pixel, so the buffer holds width times height RGBA values as read by
        // glReadPixels.
        int screenshotSize = width * height;
        int pixelsBuffer[] = new int[screenshotSize];

        IntBuffer intBuffer = IntBuffer.wrap(pixelsBuffer);

        intBuffer.position(0);
        try {
            // Reads the given rectangle from the current framebuffer, whose rows run from bottom
            // to top.
            gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int pixelsBuffer2[] = new int[screenshotSize];

            // flip vertically and swap the red and blue channels
            for (int i = 0; i < height; ++i) {
                for (int j = 0; j < width; ++j) {
                    int pixel = pixelsBuffer[i * width + j];
                    // Bits 16 to 23 are moved down to bits 0 to 7 and bits 0 to 7 up to bits 16 to
                    // 23, while the mask 0xff00ff00 keeps bits 24 to 31 and 8 to 15 in place, so
                    // the two channels trade places as the comment above says.
                    int blue = (pixel >> 16) & 0xff;
                    int red = (pixel << 16) & 0x00ff0000;
                    pixelsBuffer2[(height - i - 1) * width + j] = (pixel & 0xff00ff00) | red | blue;
                }
            }
            // Builds the Bitmap from the flipped and swapped copy, not from the raw buffer.
            return Bitmap.createBitmap(pixelsBuffer2, width, height, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            Log.e(TAG, "createBitmapFromGLSurface: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Choose a set size for the camera preview
     *
     * @param parameters Camera parameters
     * @return The Size chosen as the camera preview
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        return chooseBestSize(parameters.getSupportedPreviewSizes());
    }

    /**
     * Find the best Camera Size: the widest one with a 16:9 ratio
     *
     * @param resolutionList Size to choose from
     * @return Chosen Camera Size
     */
    private Camera.Size chooseBestSize(List<Camera.Size> resolutionList) {
        Camera.Size bestSize = null;
        for (int i = 0; i <= resolutionList.size() - 1; i++) {
            Camera.Size currentSize = resolutionList.get(i);
            // Integer division compares sizes in units of 16 and 9; 1920x1080 gives 120 and 120
            // and passes, while 640x480 gives 40 and 53 and fails.
            boolean isDesiredRatio = (currentSize.width / 16) == (currentSize.height / 9);
            // Among matching sizes the widest wins, so 1920x1080 replaces 1280x720 whatever their
            // order in the list.
            boolean isBetterSize = (bestSize == null || currentSize.width > bestSize.width);

            if (isDesiredRatio && isBetterSize) {
                bestSize = currentSize;
            }
        }

        // When no size matches the ratio, the last entry of the supported list is used instead.
        if (bestSize == null) {
            Log.d(TAG, "cannot find the best camera size");
            bestSize = resolutionList.get(resolutionList.size() - 1);
        } else {
            L.d("Camera Size : " + bestSize.width + "x" + bestSize.height);
        }

        return bestSize;
    }

    /**
     * Open the camera with a specific ID
     *
     * @param id Camera ID
     */
    private void openCamera(int id) {
        try {
            // If open throws, camera is not assigned and the preview and filter are left
            // unchanged; the error is only logged, and startPreview's own catch then handles the
            // missing camera.
            camera = Camera.open(id);
            preview.setCamera(camera, id);
            preview.setFilter(beautyFilter);
        } catch (Exception e) {
            Log.d(TAG, "Can't open camera with id " + id);
            e.printStackTrace();
        }
    }

    /**
     * Sets only the local capture gate; setFocusReady forwards the state to the preview.
     */
    private void setReadyToCapture(boolean ready) {
        focusReady = ready;
    }

    /**
     * Save the captured bitmap to the cache
     *
     * @param capturedBitmap Bitmap to save
     * @return True if successful
     */
    private boolean saveBitmapToCache(final Bitmap capturedBitmap) {
        try {
            // The cache file always has the same name, so each capture overwrites the previous
            // one, and takePicture builds this same path for the next activity.
            File fileToSave = new File(getActivity().getExternalCacheDir(), "temp");
            if (fileToSave.exists())
                fileToSave.delete();
            fileToSave.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(fileToSave);
            try {
                // Writes the bitmap as JPEG at quality 90; the stream is closed in the finally
                // block even if compress or flush throws.
                capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            return true;
        } catch (IOException e) {
            // Any IOException from creating, writing or closing the file is logged and reported as
            // false, which makes takePicture skip the release and navigation.
            L.wtf(e);
            return false;
        }
    }


    /**
     * Returns the bitmap unchanged; takePicture passes every capture through here before saving.
     */
    private Bitmap processBitmap(Bitmap capturedBitmap) {
        return capturedBitmap;
    }

    /**
     * Choose a set Size for the Camera
     *
     * @param parameters Camera Parameters
     * @return Size for the camera
     */
    private Camera.Size choosePictureSize(Camera.Parameters parameters) {
        return chooseBestSize(parameters.getSupportedPictureSizes());
    }

    private void setupViews() {
        flashButton = (ImageView) rootView.findViewById(R.id.flash);
        // Shows the icon for the current flash mode; a mode other than auto, on or off leaves the
        // layout's default icon.
        if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO))
            flashButton.setImageResource(R.drawable.flash_auto);
        else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON))
            flashButton.setImageResource(R.drawable.flash_on);
        else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF))
            flashButton.setImageResource(R.drawable.noflash);
        rootView.findViewById(R.id.info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CameraTutorialActivity.class));
            }
        });
        precentageText = (TextView) rootView.findViewById(R.id.precentage);
        // The level is reset, so a recreated view always starts at 2 (40 percent) and not at the
        // last slider value.
        beautyLevel = 2;
        beautyFilter = new BeautyFilter(getResources());
        SeekBar seekerbar = (SeekBar) rootView.findViewById(R.id.beautySeekbar);
        seekerbar.getThumb().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN));
        seekerbar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN));
        // The progress is set before the maximum of 5 and the listener; since the listener is
        // attached last, this initial value does not call onProgressChanged.
        seekerbar.setProgress(beautyLevel);
        seekerbar.setMax(5);
        seekerbar.setOnSeekBarChangeListener(this);
        // For example, level 2 is shown as "40%" and level 5 as "100%".
        precentageText.setText(20 * beautyLevel + "%");

        finishButton = (ImageView) rootView.findViewById(R.id.finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Set the focus is ready
     *
     * @param focusReady True if focus is ready
     */
    private void setFocusReady(boolean focusReady) {
        if (preview != null) {
            preview.setIsFocusReady(focusReady);
        }
    }

    /**
     * Restart the camera preview
     */
    final void restartCamera() {
        // Releases the current camera first so that only one is held before the camera for
        // cameraId is opened.
        if (camera != null) {
            releaseCamera();
        }
        openCamera(cameraId);
        startPreview();
    }

    /**
     * Start the camera preview
     */
    private void startPreview() {
        // Orientation and parameters are applied before startPreview; updateCameraParameters needs
        // flashButton, which setupViews created in onCreateView.
        updateCameraOrientation();
        updateCameraParameters();
        try {
            camera.startPreview();
            // Capture is enabled only after startPreview returns; if it throws, both flags stay as
            // they were.
            setReadyToCapture(true);
            setFocusReady(true);
        } catch (Exception e) {
            Log.d(TAG, "Can't start camera preview due to IOException " + e);
            e.printStackTrace();
        }
    }

    /**
     * Stop the preview and release the camera
     */
    final void releaseCamera() {
        // The flags are cleared first so no capture starts while the camera is being torn down.
        setReadyToCapture(false);
        setFocusReady(false);
        camera.stopPreview();
        // The preview is detached before release so that it no longer uses the camera object being
        // freed.
        preview.setCamera(null, -1);
        camera.release();
        camera = null;
    }

    /**
     * Update the rotation of the camera
     */
    private void updateCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int degrees = 0;
        Camera.getCameraInfo(cameraId, info);
        // The switch maps the display rotation constant to degrees; any other value leaves degrees
        // at 0.
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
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

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, for example sensor orientation 270 at rotation 0: (270 + 0) % 360 =
            // 270, then (360 - 270) % 360 = 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Back camera, for example sensor orientation 90 at rotation 90: (90 - 90 + 360) % 360
            // = 0; adding 360 keeps the result from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }

        // Stored even when no camera is open, so imageInfo is kept up to date for
        // onSaveInstanceState.
        imageInfo.displayOrientation = result;
        imageInfo.displayRotation = degrees;

        if (camera != null) {
            camera.setDisplayOrientation(imageInfo.displayOrientation);
        }

    }

    /**
     * Update the parameters of the camera
     */
    final void updateCameraParameters() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // preview parameters
            Camera.Size bestPreviewSize = choosePreviewSize(parameters);
            // picture parameters
            Camera.Size bestPictureSize = choosePictureSize(parameters);
            //set camera params

            if (DeviceUtils.needsFirstPreviewSize() && cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // When DeviceUtils.needsFirstPreviewSize is true and the back camera is in use,
                // the first supported preview size replaces the chosen one.
                Camera.Size currentSize = parameters.getSupportedPreviewSizes().get(0);
                parameters.setPreviewSize(currentSize.width, currentSize.height);
            } else {
                parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            }
            parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
            // Continuous picture focus is used only if the camera lists it; otherwise the camera's
            // current focus mode is kept.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // set the focus mode
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // set Flash mode
            List<String> flashModes = parameters.getSupportedFlashModes();
            // The flash button is shown only when the camera supports the current mode; a camera
            // with no flash modes returns null here and hides it.
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                flashButton.setVisibility(View.VISIBLE);
            } else {
                flashButton.setVisibility(View.INVISIBLE);
            }
            // None of the changes above take effect until the whole parameter set is written back
            // here.
            camera.setParameters(parameters);
        }
    }

    /**
     * Returns the front-facing constant as the camera ID when the device reports a front camera,
     * otherwise the back-facing one.
     */
    final int getFrontCameraId() {
        PackageManager pm = getActivity().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return getBackCameraId();
    }

    final int getBackCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Get a picture and save it to the cache
     */
    final void takePicture() {
        // A tap is ignored unless a preview is running and no capture is pending; the gate is
        // cleared at once so repeated taps don't queue more callbacks.
        if (focusReady) {
            setReadyToCapture(false);
            // The callback is run by the preview; it reads the GL context current on the running
            // thread, so it must run where the preview's context is current.
            preview.setCaptureCallback(new Runnable() {
                @Override
                public void run() {
                    // Captures the whole preview area, from (0, 0) to the view's width and height;
                    // captureGlBitmap returns null on a GLException.
                    capturedBitmap = processBitmap(captureGlBitmap(0, 0, preview.getWidth(), preview.getHeight(),
                            (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL()));
                    if (saveBitmapToCache(capturedBitmap)) {
                        // The camera is released after every successful save. onResume finds
                        // camera null and reopens it when the user comes back. The release runs on
                        // the main thread, where the camera is otherwise opened and released.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (camera != null) {
                                    releaseCamera();
                                }
                            }
                        });
                        // Each navigation is posted to the main thread separately and after the
                        // release, so it is queued behind it.
                        if (sendDirectToPostScreen) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Started for a result with code 500, which onActivityResult
                                    // checks to close this screen.
                                    Intent intent = new Intent("com.tallavex.consumer.ui.activities.PostScreenActivity");
                                    intent.putExtra("fromGallery", true);
                                    intent.putExtra("uploadPhoto", true);
                                    intent.putExtra("imagePath", new File(getActivity().getExternalCacheDir(), "temp").getAbsolutePath());
                                    ((Activity) getContext()).startActivityForResult(intent, 500);
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The host intent's directPost extra picks the target screen;
                                    // both get the cached file path and the fromCam and
                                    // fromGallery flags.
                                    Intent intent;
                                    if (getActivity().getIntent().getBooleanExtra("directPost", false))
                                        intent = new Intent("com.tallavex.consumer.ui.activities.PostScreenActivity");
                                    else
                                        intent = new Intent(getContext(), PreviewActivity.class);
                                    intent.putExtra("fromCam", true);
                                    intent.putExtra("fromGallery", true);
                                    intent.putExtra("imagePath", new File(getActivity().getExternalCacheDir(), "temp").getAbsolutePath());
                                    getContext().startActivity(intent);
                                }
                            });
                        }
                    } else {
                        L.d("Unable to save Bitmap, Error.");
                    }
                }


            });

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the screen started with code 500 finishes the host; the
        // activity may already be gone, hence the null check.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null)
                getActivity().finish();
        }
    }


    @Override
    public void onCreate (@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start picks the front camera when CameraActivity.enabled is set, otherwise the
        // back camera, and loads the saved flash mode.
        if (null == savedInstanceState) {
            // choose the initial camera
            if (CameraActivity.enabled) {
                cameraId = getFrontCameraId();
            } else {
                cameraId = getBackCameraId();
            }

            flashMode = CameraPreferences.getFlashMode(getActivity());

            imageInfo = new ImageInfo();
        } else {
            // reload parameters
            cameraId = savedInstanceState.getInt("camera_id");
            flashMode = savedInstanceState.getString("flash_mode");
            imageInfo = savedInstanceState.getParcelable("image_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.squarecamera__fragment_camera_updated, container, false);

        // The info button is hidden only when the host intent carries sendDirectToPostScreen set
        // to true.
        if (getActivity().getIntent().hasExtra("sendDirectToPostScreen") && getActivity().getIntent().getBooleanExtra("sendDirectToPostScreen", false)) {
            sendDirectToPostScreen = true;
            rootView.findViewById(R.id.info_btn).setVisibility(View.GONE);
        }

        // setupViews must run before onViewCreated, which attaches a listener to the flashButton
        // found here; the tools view then gets the navigation bar height as its bottom margin so
        // the bar does not cover it.
        setupViews();

        ((FrameLayout.LayoutParams) rootView.findViewById(R.id.camera_tools_view).getLayoutParams()).bottomMargin = getNavigationBarHeight();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Frees the camera if onStop did not already release it.
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The level is saved for every change, but the filter and label are updated only for
        // changes made by the user.
        beautyLevel = progress;
        if (fromUser) {
            // Progress 0 switches to noFilter and shows "OFF"; any other value sets that level on
            // the shared BeautyFilter instance and applies it.
            if (progress == 0) {
                preview.setFilter(noFilter);
                precentageText.setText("OFF");
            } else {
                ((BeautyFilter) beautyFilter).setLevel(progress);
                preview.setFilter(beautyFilter);
                precentageText.setText(20 * beautyLevel + "%");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The camera is null on first resume and after onStop or a successful save, so this
        // reopens it; an open camera is left as is.
        if (camera == null) {
            restartCamera();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onCreate.
        outState.putInt("camera_id", cameraId);
        outState.putString("flash_mode", flashMode);
        outState.putParcelable("image_info", imageInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStop() {
        L.d("onStop");
        // The flash mode is saved to preferences so that the next fresh onCreate starts with it.
        CameraPreferences.saveFlashMode(getActivity(), flashMode);
        if (camera != null) {
            releaseCamera();
        }
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        preview = (SquareCameraPreview) view.findViewById(R.id.camera_preview_view);

        // The preview size is measured only on a fresh start; after recreation imageInfo already
        // holds it from the bundle.
        if (savedInstanceState == null) {
            preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageInfo.previewWidth = preview.getWidth();
                    imageInfo.previewHeight = preview.getHeight();

                    L.d("mPreview Width : " + preview.getWidth() + " Height : " + preview.getHeight());
                    // Removed after the first layout so the size is recorded once.
                    preview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        ImageView cameraBtn = (ImageView) view.findViewById(R.id.change_camera);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between front and back and reopens the camera; on a device without a
                // front camera, getFrontCameraId returns the back ID, so the same camera is
                // reopened.
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    cameraId = getBackCameraId();
                else
                    cameraId = getFrontCameraId();
                restartCamera();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flash cycles auto, then on, then off, then auto again, and the icon follows; any
                // other mode is left unchanged.
                if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
                    flashMode = Camera.Parameters.FLASH_MODE_ON;
                    flashButton.setImageResource(R.drawable.flash_on);
                } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                    flashButton.setImageResource(R.drawable.noflash);
                } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
                    flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                    flashButton.setImageResource(R.drawable.flash_auto);
                }
                // Applies the new flash mode at once and hides the button if the camera doesn't
                // support it.
                updateCameraParameters();
            }
        });

        ImageView captureButton = (ImageView) view.findViewById(R.id.capture_image_button);
        captureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The capture runs only if takePicture's gate is open.
                takePicture();
            }
        });

    }
}
