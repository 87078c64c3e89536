/*
 * Lets the user drag face landmark dots over the unedited photo and sends the adjusted landmarks
 * back to the caller. start() stores a copy of the caller's landmarks in a static field before
 * launching, and onCreate depends on that field being set. Dragging a dot triggers showWindow,
 * moveWindow and hideWindow, which write the dot's new position into its sticker's FacePoint and
 * show a magnified crop taken from a black-padded copy of the photo. OK recomputes the eye and
 * brow distances in EyeMesh and returns the landmarks with RESULT_OK, while Reset reloads the
 * original landmarks.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.helper.EyeMesh;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.ui.widgets.FacePointView;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.PointStickerFactory;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

import java.util.ArrayList;

public class EditLandMarksActivity extends BaseActivity implements View.OnClickListener, FacePointView.OnPointDragListener {

	/**
	 * This Value is Not Unique
	 * USE WITH CAUTION !!
	 */
	private static FaceLandMarks landMarks;
	private Vibrator vibrator;
	private ImageView zoomImage;
	private Bitmap originalBitmap;
	/**
	 * The photo with a black border of padding pixels on every side. Zoom crops near the photo's
	 * edges then still fall inside the bitmap.
	 */
	private Bitmap zoomBitmap;
	/**
	 * 120 dp converted to pixels. It is both the border width of zoomBitmap and the side length of
	 * each zoom crop.
	 */
	private int padding;
	private GestureFrameLayout gestureFrameLayout;
	FacePointView facePointView;

	/**
	 * Every draggable point: both lips, simplified eyes and brows, and the face outline.
	 * fillPointLists rebuilds it from landMarks.
	 */
	ArrayList<FacePoint> facePoints;
	private ArrayList<FacePoint> lipPoints;

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.stay, R.anim.slide_down);
	}

	@Override
	protected boolean overridePendingTransition() {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			setResult(RESULT_CANCELED); onBackPressed();
		} else if (v.getId() == R.id.btn_reset) {
			// Replaces the landmarks and clears the EyeMesh cache, then rebuilds the point lists
			// so they refer to the new object. It also resets zoom and pan, redraws all points and
			// removes the button highlight.
			landMarks = FaceLandMarks.getOriginalLandmarks();
			EyeMesh.clearEyeCache();
			fillPointLists();
			gestureFrameLayout.getController().resetState();
			facePointView.placeLandmarks(facePoints);
			highlightButton(null);
		} else if (v.getId() == R.id.btn_ok) {
			// Eye and brow distances are recomputed from the edited points before the landmarks
			// are returned under the class's simple name.
			EyeMesh.updateLeftEyeDistances(landMarks); EyeMesh.updateRightEyeDistances(landMarks);
			EyeMesh.updateLeftBrowDistances(landMarks); EyeMesh.updateRightBrowDistances(landMarks);
			Intent intent = new Intent(); intent.putExtra(FaceLandMarks.class.getSimpleName(), landMarks); setResult(RESULT_OK, intent); onBackPressed();
		} else if (v.getId() == R.id.bottom_lips_btn) {
			// Lip mode shows only the lip points and zooms 3x around upper-lip landmark 51.
			facePointView.placeLandmarks(lipPoints); State state = new State();
			FacePoint facePoint = landMarks.getByIndex(51, landMarks.getUpperLip());
			state.zoomBy(3, facePoint.getX(), facePoint.getY());
			gestureFrameLayout.getController().animateStateTo(state);
			highlightButton(v);
		} else if (v.getId() == R.id.bottom_left_btn) {
			facePointView.placeLandmarks(landMarks.getSimplifiedLeftEyePoints());
			State state = new State();
			FacePoint facePoint = landMarks.getByIndex(17, landMarks.getLeftEyebrow());
			state.zoomBy(3, facePoint.getX(), facePoint.getY());
			gestureFrameLayout.getController().animateStateTo(state);
			highlightButton(v);
		} else if (v.getId() == R.id.bottom_right_btn) {
			// Right-eye mode zooms 3x on the midpoint between right-eye points 43 and 47, while
			// the left-eye branch above targets left-brow point 17.
			facePointView.placeLandmarks(landMarks.getSimplifiedRightEyePoints());
			State state = new State();
			FacePoint f1 = landMarks.getByIndex(43, landMarks.getRightEye());
			FacePoint f2 = landMarks.getByIndex(47, landMarks.getRightEye());
			FacePoint facePoint = FaceLandMarks.getMiddlePoint(f1, f2);
			state.zoomBy(3, facePoint.getX(), facePoint.getY());
			gestureFrameLayout.getController().animateStateTo(state);
			highlightButton(v);
		} else if (v.getId() == R.id.bottom_face_btn) {
			// Face mode shows the outline points and zooms only 2x, centred on the third
			// lower-nose point.
			facePointView.placeLandmarks(landMarks.getFace());
			State state = new State();
			FacePoint facePoint = landMarks.getLowerNose().get(2);
			state.zoomBy(2, facePoint.getX(), facePoint.getY());
			gestureFrameLayout.getController().animateStateTo(state);
			highlightButton(v);
		}
	}

	/**
	 * Builds and returns a new FacePoint, leaving the argument unchanged.
	 */
	private FacePoint offsetPoint(FacePoint facePoint, PointStickerFactory sticker) {
		int offset = sticker.getPaddingWithRaddius();
		// Shifts the dot's corner by the sticker's padding-with-radius and back by the padding, to
		// the dot's centre. With padding 8 and a 20 px dot, x 90 becomes 100.
		int x = facePoint.getX() + offset - (int) sticker.getPadding();
		int y = facePoint.getY() + offset - (int) sticker.getPadding();
		return new FacePoint(x, y);
	}

	/**
	 * Creates fresh lists on every call, so they always reflect whatever landMarks currently
	 * holds, including after Reset.
	 */
	final void fillPointLists() {
		facePoints = new ArrayList();
		facePoints.addAll(landMarks.getLowerLip()); facePoints.addAll(landMarks.getUpperLip());
		facePoints.addAll(landMarks.getSimplifiedRightEyePoints()); facePoints.addAll(landMarks.getSimplifiedLeftEyePoints());
		facePoints.addAll(landMarks.getSimplifiedLeftEyeBrowPoints()); facePoints.addAll(landMarks.getSimplifiedRightEyeBrowPoints());
		facePoints.addAll(landMarks.getFace());
		lipPoints = new ArrayList();
		lipPoints.addAll(landMarks.getLowerLip());lipPoints.addAll(landMarks.getUpperLip());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestStatusBarLightTheme(); super.onCreate(savedInstanceState);
		// Without landmarks from start() there is nothing to edit, so the whole process is killed
		// instead of only finishing.
		if (landMarks == null)
			android.os.Process.killProcess(android.os.Process.myPid());
		setContentView(R.layout.activity_edit_land_marks);

		zoomImage = (ImageView) findView(R.id.zoomImage); padding = Utility.convertDpToPixel(120, this);
		originalBitmap = SingleBitmapInstance.getInstance().getNonEditedBitmap();
		// For a 1000x800 photo with a padding of 360, the result is 1720x1520, with the photo
		// drawn at (360, 360).
		zoomBitmap = Bitmap.createBitmap(originalBitmap.getWidth() + (padding * 2), originalBitmap.getHeight() + (padding * 2), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(zoomBitmap);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(originalBitmap, padding, padding, null);

		findViewById(R.id.btn_cancel).setOnClickListener(this); findViewById(R.id.btn_reset).setOnClickListener(this); findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.bottom_face_btn).setOnClickListener(this); findViewById(R.id.bottom_left_btn).setOnClickListener(this);
		findViewById(R.id.bottom_right_btn).setOnClickListener(this); findViewById(R.id.bottom_lips_btn).setOnClickListener(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		gestureFrameLayout = (GestureFrameLayout) findView(R.id.gestureFrameLayout);
		gestureFrameLayout.getController().getSettings().setMaxZoom(5);
		facePointView = (FacePointView) gestureFrameLayout.getChildAt(0);
		facePointView.setImageBitmap(SingleBitmapInstance.getInstance().getNonEditedBitmap());
		// Each dot's size is one twentieth of the face size.
		facePointView.setPointSize(landMarks.getFaceSize() / 20.0F);
		facePointView.setOnPointDragListener(this);
		fillPointLists();

		// Place the points once the view is ready
		new Handler().postDelayed(() -> facePointView.post(() -> {
			fillPointLists();
			facePointView.placeLandmarks(facePoints);
		}), 250);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void showWindow(PointStickerFactory point) {
		// Gives a 50 ms buzz when a drag starts, but only on devices that have a vibrator.
		if (vibrator.hasVibrator())
			vibrator.vibrate(50);
		((ViewGroup) zoomImage.getParent()).setVisibility(View.VISIBLE);
		updateFacePoint(point);
	}

	@Override
	public void moveWindow(PointStickerFactory point) {
		updateFacePoint(point);
	}

	@Override
	public void hideWindow() {
		((ViewGroup) zoomImage.getParent()).setVisibility(View.GONE);
	}

	/**
	 * Update View Dragged By Sticker
	 */
	private void updateFacePoint(PointStickerFactory point) {
		// Turns the sticker's corner position into the dot centre, refreshes the zoom, then stores
		// that centre in the sticker's FacePoint.
		FacePoint facePoint = offsetPoint(point.getCurrentFacePoints(), point);
		showZoomAt(facePoint.getX(), facePoint.getY());
		point.getFacePoint().setX(facePoint.getX()); point.getFacePoint().setY(facePoint.getY());
	}

	private void showZoomAt(int x, int y) {
		try {
			// Crops a padding-square centred on the point inside the padded bitmap. With padding
			// 360 and point (100, 50), the crop starts at (280, 230) and spans 360 px, so its
			// centre is 460 = 360 + 100. If the crop falls outside the bitmap, createBitmap throws
			// and the previous zoom image stays.
			Bitmap bitmap = Bitmap.createBitmap(zoomBitmap, (padding + x) - (padding / 2), padding + y - (padding / 2), padding, padding);
			zoomImage.setImageBitmap(bitmap);
		} catch (Exception e) { }
	}

	/**
	 * Start This Activity and Update Point Position.
	 */
	public static void start(Activity activity, int requestCode, FaceLandMarks landMarks) {
		// Must run before the activity is created, because onCreate reads this static field.
		EditLandMarksActivity.landMarks = landMarks.createCopy();
		Intent intent = new Intent(activity, EditLandMarksActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Clears all four bottom buttons first, so at most one is highlighted. A null argument leaves
	 * none highlighted.
	 */
	private void highlightButton(View view) {
		findViewById(R.id.bottom_face_btn).setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.bottom_left_btn).setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.bottom_right_btn).setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.bottom_lips_btn).setBackgroundColor(Color.TRANSPARENT);
		if (view != null)
			view.setBackgroundColor(Color.parseColor("#282828"));
	}

}
