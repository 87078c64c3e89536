/*
 * Camera preview view that sizes itself to a 9:16 box, turns a single-finger tap into a
 * touch-to-focus request, and turns each pinch scale event into one zoom step. It hands frames to
 * a FilterRenderer for filtered drawing. setCamera must run with a non-null camera before zoom,
 * focus or the filter accessors work, because it reads the zoom limits and builds the renderer.
 * The owner sets focusReady to allow tap focus, and the tap position is held in touchX and touchY
 * from ACTION_DOWN until ACTION_UP.
 */
package com.tallavex.virtualmakeovertool.squarecamera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tallavex.virtualmakeovertool.squarecamera.effects.filter.ImageFilter;
import com.tallavex.virtualmakeovertool.squarecamera.effects.render.FilterRenderer;

import java.util.ArrayList;
import java.util.List;

public class SquareCameraPreview extends BasePreview implements SurfaceTexture.OnFrameAvailableListener {

    public static final String TAG = SquareCameraPreview.class.getSimpleName();

    /**
     * A value of -1 means no pointer is being tracked.
     */
    private int activePointerId = -1;

    private Camera camera;
    private int cameraFacing;
    private ScaleGestureDetector scaleDetector;
    /**
     * 1 steps zoom in, 0 steps zoom out, and any other value leaves zoom unchanged; it is set from
     * the truncated scale factor.
     */
    private int zoomDirection = 1;
    private int maxZoom;
    private boolean zoomSupported;
    private boolean focusReady;
    private float touchY;
    private float touchX;
    private Camera.Area focusArea;
    private ArrayList<Camera.Area> focusAreas;
    private boolean touchActive;


    private FilterRenderer filterRenderer;


    public SquareCameraPreview(Context context) {
        super(context);
        init(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // A single reused focus area with weight 1000, whose rect is rewritten on each tap;
        // focusAreas wraps it for Camera.Parameters.setFocusAreas.
        focusArea = new Camera.Area(new Rect(), 1000);
        focusAreas = new ArrayList<>();
        focusAreas.add(focusArea);
    }

    /**
     * Moves zoom by at most one step per call, clamped to 0..maxZoom, and pushes the parameters
     * straight to the camera; when zoom is unsupported it returns without touching the camera.
     */
    private void applyZoom(Camera.Parameters param) {

        if (!zoomSupported) {
            return;
        }
        int zoom = param.getZoom();
        if (zoomDirection == 1) {
            if (zoom < maxZoom) {
                zoom++;
            }
        } else if (zoomDirection == 0) {
            if (zoom > 0) {
                zoom--;
            }
        }

        param.setZoom(zoom);
        camera.setParameters(param);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        boolean rotation = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rotation = true;
        } else {
            rotation = false;
        }

        // 0.5625 is 9/16. Portrait example: width 1200 and height 1920 give 1200 > 1080, so width
        // becomes (int)1080.5 = 1080. With width 1080, the else branch keeps height at (int)1920.5
        // = 1920. Landscape swaps the roles, so 1920 by 1200 becomes 1920 by 1080.
        double ratio = 0.5625;
        if (rotation) {
            if (width > height * ratio) {
                width = (int) (height * ratio + 0.5);
            } else {
                height = (int) (width / ratio + 0.5);
            }
        } else {
            if (height > width * ratio) {
                height = (int) (width * ratio + 0.5);
            } else {
                width = (int) (height / ratio + 0.5);
            }
        }
        setMeasuredDimension(width, height);
    }


    /**
     * Builds a 100 by 100 area centred on the tap in camera coordinates and rejects taps whose box
     * would cross the -1000..1000 bounds. In a 1080-wide view, x 540 maps to 0, giving -50..50. x
     * 10 maps to about -981.5, so left is -1031 and the tap is rejected.
     */
    private boolean updateFocusArea(float x, float y) {
        int focusAreaSize = 50;
        boolean isFocusAreaSet = false;

        // Map view pixels to the camera's -1000..1000 area coordinates.
        x = x / getWidth() * 2000f - 1000f;
        y = y / getHeight() * 2000f - 1000f;

        int right = (int) (x + focusAreaSize);
        int left = (int) (x - focusAreaSize);
        int bottom = (int) (y + focusAreaSize);
        int top = (int) (y - focusAreaSize);

        if (left >= -1000 && right <= 1000 && top >= -1000 && bottom <= 1000) {
            isFocusAreaSet = true;
        }

        if (!isFocusAreaSet) {
            return false;
        }
        focusArea.rect.set(left, top, right, bottom);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The scale detector sees every event first, so pinches adjust zoom alongside the tap
        // tracking below.
        scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                touchActive = true;

                touchX = ev.getX();
                touchY = ev.getY();

                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {

                // A second finger marks the gesture as a pinch: autofocus is cancelled and
                // touchActive is cleared, so lifting the fingers does not trigger tap focus.
                camera.cancelAutoFocus();
                touchActive = false;

                break;
            }
            case MotionEvent.ACTION_UP: {

                // Focus runs only for a single-finger gesture after the owner has set focusReady;
                // errors from reading or applying parameters are swallowed.
                if (touchActive && focusReady) {
                    try {
                        Camera.Parameters param = camera.getParameters();
                        startAutoFocus(param);
                    } catch (Exception ex) {

                    }



                }

                activePointerId = -1;

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                break;
            }
        }
        return true;
    }

    /**
     * Nothing happens when the tap box is out of range or the camera does not list
     * FOCUS_MODE_AUTO.
     */
    private void startAutoFocus(Camera.Parameters param) {
        if (updateFocusArea(touchX, touchY)) {
            List<String> modes = param.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                Log.d(TAG, "" + focusAreas.size());
                param.setFocusAreas(focusAreas);
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                if (camera != null) {
                    camera.setParameters(param);
                }
                // The focus result is not used
                camera.autoFocus((success, focusedCamera) -> {
                });
            }
        }
    }

    public void setIsFocusReady(boolean ready) {
        focusReady = ready;
    }

    /**
     * Refreshes zoom support and the zoom limit for the new camera. The renderer is built and
     * attached only for the first non-null camera and is reused afterwards, being told each time
     * whether the camera is front-facing.
     */
    public void setCamera(Camera ncamera, int mcameraFacing) {

        camera = ncamera;
        cameraFacing = mcameraFacing;

        if (camera != null) {
            Camera.Parameters param = camera.getParameters();
            zoomSupported = param.isZoomSupported();

            if (zoomSupported) {
                maxZoom = param.getMaxZoom();
            }

            if(filterRenderer == null){
                filterRenderer = new FilterRenderer(new ImageFilter());
                filterRenderer.attachPreview(this);
            }

            filterRenderer.setCamera(camera, mcameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    /**
     * Depends on setCamera having built the renderer; before that, filterRenderer is null.
     */
    public ImageFilter getFilter() {
        return filterRenderer.getFilter();
    }

    public void setFilter(@NonNull ImageFilter filter) {
        filterRenderer.setFilter(filter);
    }

    /**
     * ScaleListener on zoom
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float f = detector.getScaleFactor();
            // Truncation sets the direction: a factor of 1.05 becomes 1 and zooms in one step,
            // while 0.95 becomes 0 and zooms out one step.
            zoomDirection = (int)f;
            applyZoom(camera.getParameters());
            return true;
        }

    }

    public int getViewWidth() {
        return this.getWidth();
    }

    public int getViewHeight() {
        return this.getHeight();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        // Each new camera frame triggers a redraw through renderFrame.
        renderFrame();
    }

    public FilterRenderer getmFilterRender() {

        return filterRenderer;
    }
}
