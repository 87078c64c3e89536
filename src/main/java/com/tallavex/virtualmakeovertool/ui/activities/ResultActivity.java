/*
 * Paints makeup and earring images onto a copy of the static baseBitmap, placing them by the
 * static faceLandMarks, and lets the user fade or hide a view container. onCreate shows
 * baseBitmap, then posts a task that runs after layout: it sizes assetsContainer to the image view
 * and derives a face size and tilt from brow and chin landmarks. The task then draws cheeks, lips,
 * five earring images and eye lines onto a mutable copy, in that order, and shows the copy in the
 * overlay image view. The seek bar sets the container's alpha, and holding the switch button hides
 * the container until release. Both static fields must be set before the activity is created.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the result photo and draws cheeks, lips, eye lines and earrings over it
 * using the detected face landmarks.
 */
public class ResultActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Source photo. initViews shows it as it is and the posted task paints only on a copy, so this
     * bitmap itself is not drawn on here; it must be non-null before onCreate runs.
     */
    static Bitmap baseBitmap;
    private static Bitmap resultBitmap;
    /**
     * Landmarks of the face in baseBitmap, read by every drawing helper through fixed indices;
     * like baseBitmap, it must be set before the activity starts.
     */
    static FaceLandMarks faceLandMarks;
    ImageView resultImageView;
    /**
     * Container whose alpha follows the seek bar and whose visibility the switch button toggles;
     * the posted task gives it the image view's measured size.
     */
    FrameLayout assetsContainer;

    /**
     * Converts a 0–255 value to the 0–1 range that View.setAlpha takes; 255 maps to exactly 1.0.
     * The value is returned as computed, without rounding.
     */
    private float toAlpha(float value) {
        return value == 255 ? 1.0f : value / 255.0f;
    }


    /**
     * Angle of the line between the two points in degrees, shifted by -270.
     */
    public static double angleBetween(FacePoint point1, FacePoint point2) {
        // Screen y grows downward, so the y difference is taken as point1 minus point2. Example:
        // point2 straight below point1 gives atan2(negative, 0) = -90, raised to 270, minus 270 =
        // 0; a chin below and to the right gives about +10, and one to the left gives about -10.
        double angle = Math.toDegrees(Math.atan2(point1.getY() - point2.getY(), point2.getX() - point1.getX()));
        return (angle < 0.0 ? angle + 360.0 : angle) - 270.0;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        initViews();
        // post defers this work until the view has been laid out, when resultImageView has a real
        // width and height to copy onto assetsContainer.
        resultImageView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) assetsContainer.getLayoutParams();
                layoutParams.height = resultImageView.getHeight();
                layoutParams.width = resultImageView.getWidth();
                layoutParams.gravity = Gravity.CENTER;
                assetsContainer.setLayoutParams(layoutParams);

                // Distance from the brow centre to the chin
                float faceSize = getFaceSize();
                L.d("Face Size - " + faceSize);

                // Negated so the earring rotations follow the face's tilt in Canvas's rotation
                // direction; an upright face gives 0.
                float rotationAngle = (float) -angleBetween(getFaceCenter(), faceLandMarks.getByIndex(8, faceLandMarks.getFace()));
                L.d("Face Rotation :" + rotationAngle);


                // Canvas needs a mutable bitmap, so drawing goes onto an ARGB_8888 copy and
                // baseBitmap stays as shown in resultImageView.
                Bitmap copyBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(copyBitmap);
                // Order matters, because each call paints over the earlier ones; the eye lines,
                // drawn last, end up on top.
                drawCheeks(canvas, Color.parseColor("#DF7782"), 64);
                drawLips(canvas, Color.RED, 90);
                // The cast applies to faceSize before the division, so these sizes use integer
                // division: a face size of 300.7 gives 50, 100, 37 and 25 pixels.
                drawCenteredEaring(canvas, (int) faceSize / 6, rotationAngle);
                drawRotatedEaring(canvas, (int) faceSize / 3, rotationAngle);
                drawEarings(canvas, (int) faceSize / 8);
                drawNoseEaring(canvas, (int) faceSize / 12, rotationAngle);
                drawEyeOutlines(canvas, Color.BLACK, 4);

                ((ImageView) findViewById(R.id.overlayImageView)).setImageBitmap(copyBitmap);
                System.gc();
            }
        });
    }


    @Override
    protected boolean overridePendingTransition() {
        return false;
    }

    private void initViews() {
        Button switchButton = (Button) findViewById(R.id.switchButton);
        resultImageView = (ImageView) findViewById(R.id.resultImageView);
        assetsContainer = (FrameLayout) findViewById(R.id.assetsContainer);

        resultImageView.setImageBitmap(baseBitmap);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);

        // Progress runs from 0 to 254 and is shifted by one in onProgressChanged, so alpha spans
        // 1/255 to 1 and the container never becomes fully transparent; it starts fully opaque.
        seekBar.setMax(254);
        seekBar.setProgress(254);

        seekBar.setOnSeekBarChangeListener(this);
        switchButton.setOnTouchListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 127 becomes 128, which toAlpha turns into about 0.502.
        assetsContainer.setAlpha(toAlpha(progress + 1));
        L.d("setAlpha : " + toAlpha(progress + 1), "Progress: " + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only press and release are acted on; moves and other actions leave the visibility as it
        // is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                hideAssets();
                break;
            }
            case MotionEvent.ACTION_UP: {
                showAssets();
                break;
            }
        }
        // Returning true consumes the press, which is what keeps this button receiving the later
        // ACTION_UP.
        return true;
    }

    private void hideAssets() {
        assetsContainer.setVisibility(View.INVISIBLE);
    }

    private void showAssets() {
        assetsContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Draws one earring image, scaled so its longer side is faceSize pixels, above the brow
     * midpoint from getFaceCenter, turned by angle.
     */
    private void drawCenteredEaring(@NonNull final Canvas canvas, int faceSize, float angle) {
        final FacePoint faceCenter = getFaceCenter();
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.earing);
        final Bitmap scaledBitmap = scaleBitmap(bitmap, faceSize);
        final Matrix matrix1 = new Matrix();
        // Rotating about the image's own centre keeps that centre fixed, so the translation then
        // puts the centre half an image height above the brow midpoint.
        matrix1.postRotate(angle, scaledBitmap.getWidth() / 2, scaledBitmap.getHeight() / 2);
        matrix1.postTranslate(faceCenter.getX() - scaledBitmap.getWidth() / 2, (faceCenter.getY() - scaledBitmap.getHeight()));
        canvas.drawBitmap(scaledBitmap, matrix1, null);
    }

    private void drawRotatedEaring(@NonNull final Canvas canvas, int faceSize, float angle) {
        final FacePoint faceCenter = getFaceCenter();
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.earing);
        final Bitmap scaledBitmap = scaleBitmap(bitmap, faceSize);
        final Matrix matrix1 = new Matrix();
        // The pivot is the bottom centre of the image, so the image swings around that point. The
        // translation then moves the pivot to half an image height above the brow midpoint: a
        // height of 100 puts the pivot 50 px above it and the unrotated top 150 px above.
        matrix1.postRotate(angle, scaledBitmap.getWidth() / 2, scaledBitmap.getHeight());
        matrix1.postTranslate(faceCenter.getX() - scaledBitmap.getWidth() / 2, (faceCenter.getY() - (scaledBitmap.getHeight() + scaledBitmap.getHeight() / 2)));
        canvas.drawBitmap(scaledBitmap, matrix1, null);
    }

    private void drawNoseEaring(@NonNull final Canvas canvas, int faceSize, float angle) {
        final FacePoint nosePoint = faceLandMarks.getByIndex(35, faceLandMarks.getLowerNose());
        final FacePoint upperNosePoint = faceLandMarks.getByIndex(30, faceLandMarks.getUpperNose());
        // The anchor combines the x of lower-nose landmark 35 with the y of upper-nose landmark
        // 30.
        final FacePoint smallPoint = new FacePoint(nosePoint.getX(), upperNosePoint.getY());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.earing);
        final Bitmap scaledBitmap = scaleBitmap(bitmap, faceSize);
        final Matrix matrix1 = new Matrix();
        // This rotation has no pivot, so it turns the image about its top-left corner before the
        // half-size offset is applied.
        matrix1.postRotate(angle);
        matrix1.postTranslate(smallPoint.getX() - scaledBitmap.getWidth() / 2, smallPoint.getY() - scaledBitmap.getHeight() / 2);
        canvas.drawBitmap(scaledBitmap, matrix1, null);
    }

    /**
     * Draws two unrotated earring images at outline landmarks 14 and 2, in the order getEarPoints
     * returns them.
     */
    private void drawEarings(@NonNull Canvas canvas, int faceSize) {
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.earing);
        final Bitmap scaledBitmap = scaleBitmap(bitmap, faceSize);
        final List<FacePoint> points = getEarPoints();
        Matrix matrix1 = new Matrix();
        // The first image's top-left corner sits on landmark 14.
        matrix1.postTranslate(points.get(0).getX(), points.get(0).getY());
        canvas.drawBitmap(scaledBitmap, matrix1, null);

        Matrix matrix2 = new Matrix();
        // Shifted left by the image width, so the second image's top-right corner sits on landmark
        // 2.
        matrix2.postTranslate(points.get(1).getX() - scaledBitmap.getWidth(), points.get(1).getY());
        canvas.drawBitmap(scaledBitmap, matrix2, null);
    }

    /**
     * Fills both lip shapes in color at the given alpha, with a 3 px blur to soften the edges.
     */
    private void drawLips(@NonNull Canvas canvas, @ColorInt int color, @IntRange(from = 1, to = 255) int alpha) {
        // Landmark indices are taken from getUpperLip in this order; resamplePoints spreads the
        // resulting curve into 60 evenly spaced points, and buildCurvePath joins those.
        Path upperLip = buildCurvePath(resamplePoints(faceLandMarks.getByIndex(faceLandMarks.getUpperLip(), new int[]{48, 49, 50, 51, 52, 53, 54, 63, 62, 61}), 60));
        // The lower list starts and ends on index 48, so its path returns to where it began.
        Path lowerLip = buildCurvePath(resamplePoints(faceLandMarks.getByIndex(faceLandMarks.getLowerLip(), new int[]{48, 60, 67, 66, 65, 64, 54, 55, 56, 57, 58, 59, 48}), 60));

        Paint paint = new Paint();
        // FILL_AND_STROKE paints the enclosed area as well as the 2 px outline; an open path is
        // filled as though it were closed.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setPathEffect(new CornerPathEffect(60));
        paint.setDither(true);
        paint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(upperLip, paint);
        canvas.drawPath(lowerLip, paint);
    }

    /**
     * Strokes a curve through landmarks 36 to 39 and another through 42 to 45, each point raised
     * by thickness pixels, in color with a 2 px blur.
     */
    private void drawEyeOutlines(@NonNull Canvas canvas, @ColorInt int color, int thickness) {
        List<FacePoint> leftEyeSplPoints;
        List<FacePoint> rightEyeSplPoints;

        leftEyeSplPoints = faceLandMarks.getByIndex(faceLandMarks.getLeftEye(), new int[]{36, 37, 38, 39});
        rightEyeSplPoints = faceLandMarks.getByIndex(faceLandMarks.getRightEye(), new int[]{42, 43, 44, 45});

        // Raising each point by the stroke width keeps the line above the landmark curve; with
        // thickness 4, a point at y 210 moves to 206.
        for (FacePoint point : leftEyeSplPoints) {
            point.setY(point.getY() - thickness);
        }

        for (FacePoint point : rightEyeSplPoints) {
            point.setY(point.getY() - thickness);
        }

        final Path leftEyePath = buildCurvePath(leftEyeSplPoints);
        final Path rightEyePath = buildCurvePath(rightEyeSplPoints);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // STROKE only, so the curves are drawn as lines and never filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(thickness);
        paint.setColor(color);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);

        paint.setPathEffect(new CornerPathEffect(60));
        paint.setDither(true);
        paint.setMaskFilter(new BlurMaskFilter(2f, BlurMaskFilter.Blur.NORMAL));

        canvas.drawPath(leftEyePath, paint);
        canvas.drawPath(rightEyePath, paint);
    }

    /**
     * Returns the length of a straight path from the brow midpoint to outline landmark 8, which is
     * their straight-line distance as a float: points 3 px apart in x and 4 px apart in y give 5.
     */
    final float getFaceSize() {
        FacePoint centerPoint = getFaceCenter();
        FacePoint chinCorner = faceLandMarks.getByIndex(8, faceLandMarks.getFace());
        Path path = new Path();
        path.moveTo(centerPoint.getX(), centerPoint.getY());
        path.lineTo(chinCorner.getX(), chinCorner.getY());
        PathMeasure pathMeasure = new PathMeasure(path, false);
        return pathMeasure.getLength();
    }

    /**
     * Returns getMiddlePoint of eyebrow landmarks 22 and 21; getFaceSize, the tilt in onCreate and
     * both brow-anchored earrings all use this point as their reference.
     */
    final FacePoint getFaceCenter() {
        FacePoint rightEyeBrowPoint = faceLandMarks.getByIndex(22, faceLandMarks.getRightEyebrow());
        FacePoint leftEyeBrowPoint = faceLandMarks.getByIndex(21, faceLandMarks.getLeftEyebrow());
        return faceLandMarks.getMiddlePoint(rightEyeBrowPoint, leftEyeBrowPoint);
    }

    /**
     * Node points of ears (14 and 2) from face outline
     *
     * @return List of FacePoints of both ears
     */
    private List<FacePoint> getEarPoints() {
        return faceLandMarks.getByIndex(faceLandMarks.getFace(), new int[]{14, 2});
    }

    /**
     * Resizes bm so its longer side becomes maxSize while the other side keeps the aspect ratio,
     * truncated: 200 by 400 at 50 gives 25 by 50, 400 by 200 gives 50 by 25, and a square gives 50
     * by 50. bm is recycled, so the caller must not use it afterwards. maxSize must be at least 1,
     * since Bitmap.createScaledBitmap rejects a size of 0.
     */
    public Bitmap scaleBitmap(Bitmap bm, int maxSize) {
        int outWidth = -1;
        int outHeight = maxSize;
        int inWidth = bm.getWidth();
        int inHeight = bm.getHeight();
        if (inHeight > inWidth) {
            outWidth = (int) ((float) inWidth / inHeight * maxSize);
        } else if (inWidth > inHeight) {
            outWidth = maxSize;
            outHeight = (int) ((float) inHeight / inWidth * maxSize);
        } else if (inHeight == inWidth) {
            outWidth = maxSize;
        } else {
            outHeight = -1;
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, outWidth, outHeight, false);
        bm.recycle();
        return resizedBitmap;
    }


    /**
     * Builds a path the same way buildCurvePath does, then samples it at numPoints positions
     * evenly spaced by arc length, giving an evenly spread point list for the lip shapes.
     */
    private static List<FacePoint> resamplePoints(List<FacePoint> points, int numPoints) {
        ArrayList<FacePoint> result = new ArrayList<>();
        Point[] tempPoints;
        Path path = new Path();
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        // From the third point on, each segment uses the previous point as control and the current
        // one as end: p0 to p3 give moveTo p0, a curve via p1 to p2, then a curve via p2 to p3.
        for (int i = 2; i < points.size(); i++) {
            path.quadTo(points.get(i - 1).getX(), points.get(i - 1).getY(), points.get(i).getX(), points.get(i).getY());
        }
        tempPoints = samplePath(path, numPoints);
        for (Point point : tempPoints) {
            result.add(new FacePoint(point));
        }
        return result;
    }

    /**
     * Samples at distances 0, L/n, 2L/n and so on up to (n-1)L/n, so the very end of the path is
     * not sampled. Example: length 120 with 60 points gives spacing 2 and samples at 0, 2, ...,
     * 118. Coordinates are truncated to whole pixels.
     */
    private static Point[] samplePath(Path path, int numPoints) {
        Point[] result = new Point[numPoints];
        PathMeasure m = new PathMeasure(path, false);
        float pathLength = m.getLength();

        float spacing = pathLength / numPoints;

        float currentPathLength = 0;
        float[] pathCoordinates = new float[2];
        int index = -1;

        // The length check stops the loop once the accumulated spacing reaches the path length,
        // and the index check caps it at numPoints entries.
        while (currentPathLength < pathLength && ++index < numPoints) {
            m.getPosTan(currentPathLength, pathCoordinates, null);
            result[index] = new Point((int) pathCoordinates[0], (int) pathCoordinates[1]);
            currentPathLength += spacing;
        }

        return result;
    }

    /**
     * Straight-line distance truncated to int: offsets of 3 and 4 give 5, and 7.9 becomes 7.
     */
    private int distance(FacePoint a, FacePoint b) {
        return (int) Math.sqrt(
                Math.pow(a.getX() - b.getX(), 2) +
                        Math.pow(a.getY() - b.getY(), 2)
        );
    }

    /**
     * With fewer than three points no segment is added, so the path holds only its start point and
     * draws nothing.
     */
    private Path buildCurvePath(List<FacePoint> points) {
        final Path path = new Path();
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        for (int i = 2; i < points.size(); i++) {
            path.quadTo(points.get(i - 1).getX(), points.get(i - 1).getY(), points.get(i).getX(), points.get(i).getY());
        }
        return path;
    }


    /**
     * Paints two blurred circles in color at the given alpha, one on each side of nose landmark
     * 29, reaching toward outline landmarks 14 and 2.
     */
    private void drawCheeks(Canvas canvas, @ColorInt int color, @IntRange(from = 1, to = 255) int alpha) {
        FacePoint leftCheekPoint = faceLandMarks.getByIndex(14, faceLandMarks.getFace());
        FacePoint rightCheekCurvePoint = faceLandMarks.getByIndex(29, faceLandMarks.getUpperNose());
        FacePoint rightCheekPoint = faceLandMarks.getByIndex(2, faceLandMarks.getFace());
        // The circle centres start from the midpoints of 29 to 14 and of 2 to 29.
        FacePoint leftCheekCurvePoint = faceLandMarks.getMiddlePoint(rightCheekCurvePoint, leftCheekPoint);
        FacePoint rightCheekCurvePoint1 = faceLandMarks.getMiddlePoint(rightCheekPoint, rightCheekCurvePoint);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setPathEffect(new CornerPathEffect(60));
        paint.setDither(true);

        // Each radius is a quarter of the distance from the nose point to that side's outline
        // point, so points 120 px apart give a radius of 30.
        int leftRadius = distance(rightCheekCurvePoint, leftCheekPoint) / 4;
        int rightRadius = distance(rightCheekPoint, rightCheekCurvePoint) / 4;
        L.d("RightRadius - " + leftRadius + " LeftRadius - " + rightRadius);
        // The blur radius uses the larger of the two radii, so both circles are softened by the
        // same amount.
        paint.setMaskFilter(new BlurMaskFilter(Math.max(leftRadius, rightRadius), BlurMaskFilter.Blur.NORMAL));

        // Each centre is moved one radius along x from its midpoint, plus on the landmark 14 side
        // and minus on the landmark 2 side, so each circle's edge touches its midpoint.
        canvas.drawCircle(leftCheekCurvePoint.getX() + leftRadius, leftCheekCurvePoint.getY(), leftRadius, paint);
        canvas.drawCircle(rightCheekCurvePoint1.getX() - rightRadius, rightCheekCurvePoint1.getY(), rightRadius, paint);
    }
}
