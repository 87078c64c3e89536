/*
 * Shows the shared edited bitmap inside a pan-and-zoom gesture frame and lays one small dot view
 * per face landmark over it, in a child frame. setBackGroundImage must run before placeLandmarks:
 * it paints the bitmap, sizes the child frame, builds the magnifying popup and stores the scale
 * that placeLandmarks uses to map landmark coordinates. setPointSize should come first of all,
 * because the popup takes the point size when it is built and the dot size is derived from it.
 * Every gesture state change is copied into the static zoom fields, which all instances share.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.listener.OnLandmarkLongClickListener;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.ui.popup.MagnifyingGlassPopup;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

import java.util.List;

public class EditLandMarksView extends GestureFrameLayout {

    private FrameLayout frameLayout;

    private MagnifyingGlassPopup popupWindow;

    private double scale;
    private int pointSize;

    /**
     * Rewritten by the gesture listener on every state change, so they hold the latest pan offset
     * and zoom of whichever instance changed last.
     */
    public static float zoomedX, zoomedY, zoomFactor;

    public EditLandMarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come before initViews, which looks up pointsFrame inside this inflated
        // layout.
        inflate(context, R.layout.view_photoview, this);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setupGestures();
        initViews();
    }

    /**
     * The canvas wraps the bitmap itself, so its size equals the bitmap's size and the ratio works
     * out to min(1, 1) = 1. Canvas needs a mutable bitmap and throws otherwise.
     */
    private double drawBitmap(Activity activity) {
        Bitmap bitmap = SingleBitmapInstance.getInstance().getEditedBitmap();
        Canvas canvas = new Canvas(bitmap);
        double width = canvas.getWidth();
        double height = canvas.getHeight();
        double bmpWidth = bitmap.getWidth();
        double bmpHeight = bitmap.getHeight();
        double ratio = Math.min(width / bmpWidth, height / bmpHeight);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, (int) (bmpWidth * ratio), (int) (bmpHeight * ratio)), null);

        // The points frame gets the bitmap's pixel size and is centred, so the dot offsets below
        // match bitmap pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackground(new BitmapDrawable(bitmap));

        // A new popup is built on each call, capturing whatever pointSize holds at that moment.
        setUpWindow(activity, ratio);
        return ratio;
    }


    /**
     * Removes the old dots, then adds one square dot, pointSize*3 wide, centred on each scaled
     * landmark. For example, pointSize 5 gives a side of 15 and an offset of 7 (integer division),
     * so a point at (100, 200) with scale 1 is placed at (93, 193).
     */
    private void drawViews(double scale, List<FacePoint> facePoints) {
        frameLayout.removeAllViews();
        int tempX, tempY;
        View view;
        for (FacePoint facePoint : facePoints) {
            tempX = (int) (facePoint.getX() * scale) - (pointSize * 3) / 2;
            tempY = (int) (facePoint.getY() * scale) - (pointSize * 3) / 2;
            view = new View(getContext());
            view.setBackground(getResources().getDrawable(R.drawable.dot_white));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pointSize * 3, pointSize * 3);
            view.setLayoutParams(layoutParams);
            // The tag carries the FacePoint, so the touch listener can tell which landmark a dot
            // stands for.
            view.setTag(facePoint);
            view.setX(tempX);
            view.setY(tempY);
            // Every dot shares the single popup and the scale. popupWindow is still null if
            // setBackGroundImage has not run.
            view.setOnTouchListener(new OnLandmarkLongClickListener(popupWindow, scale));
            frameLayout.addView(view, layoutParams);
        }
    }

    private void initViews() {
        frameLayout = (FrameLayout) findViewById(R.id.pointsFrame);
    }

    private void setUpWindow(Activity activity, double ratio) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.magnifying_glass_window, null);
        popupWindow = new MagnifyingGlassPopup(this, view, pointSize);
    }

    private void setupGestures() {
        getController().addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateChanged(State state) {
                L.d("State Changed, " + state);
                zoomedX = state.getX();
                zoomedY = state.getY();
                zoomFactor = state.getZoom();
            }

            @Override
            public void onStateReset(State oldState, State newState) {

            }
        });
        // Zoom runs up to 4x, rotation is off and overscroll is zero. The content is fitted to the
        // width and centred.
        getController().getSettings()
                .setMaxZoom(4f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setRestrictRotation(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(5f)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.HORIZONTAL)
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    public void placeLandmarks(List<FacePoint> facePoints) {
        drawViews(scale, facePoints);
    }

    public void setBackGroundImage(Activity activity) {
        this.scale = drawBitmap(activity);
    }

    public void setPointSize(float size) {
        // The cast binds before the division, so the size is truncated and then integer-divided:
        // 1080.7 gives 1080 / 20 = 54. Any size below 20 gives 0, which makes every dot
        // zero-sized.
        this.pointSize = (int) size / 20;
    }
}
