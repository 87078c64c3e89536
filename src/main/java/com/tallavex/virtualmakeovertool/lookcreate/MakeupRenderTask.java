/*
 * Renders a chosen makeup and accessory look onto a face photo on a background thread. launch
 * picks the working bitmap, and doInBackground runs renderMakeup, which may first swap in a
 * skin-smoothed copy. It then draws each enabled component in place through one Canvas over that
 * bitmap, in a fixed order: makeup, eye makeup, headwear, eyewear, neckwear, then eyebrows. Each
 * step reads the shared face landmarks from the model and reuses a static Paint. The teeth overlay
 * survives between runs in static fields until clearCache or recycleCache. onPostExecute hands the
 * finished bitmap or the caught exception to the listener.
 */
package com.tallavex.virtualmakeovertool.lookcreate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.widget.Toast;

import com.tallavex.virtualmakeovertool.AmniXSkinSmooth;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.helper.CatmullRomInterpolator;
import com.tallavex.virtualmakeovertool.helper.EyeMesh;
import com.tallavex.virtualmakeovertool.helper.FaceAssetPlacer;
import com.tallavex.virtualmakeovertool.listener.OnSimpleTaskResponseListener;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.MakeOverComponentsModel;
import com.tallavex.virtualmakeovertool.models.Style;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.ui.widgets.EyeBrowPatches;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.AmniXBitmapProcessor;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask with no parameters, progress or result value; the output travels through sourceBitmap
 * and error instead. The constructor is private, so instances come only from launch.
 */
public class MakeupRenderTask extends AsyncTask<Void, Void, Void> {
    /**
     * Used to show a toast on the UI thread for unsupported lipstick styles and as the context for
     * the glossy-lip blur.
     */
    final Activity activity;

    /**
     * Whitening level the static overlay was built for; -1 means no valid overlay. Being static,
     * it is shared by every task instance.
     */
    private static int cachedExposureLevel = -1;  // Track which level is cached
    /**
     * Full-size teeth overlay from the last whitening pass, redrawn as is while the level matches.
     */
    private static Bitmap cachedExposureBitmap = null;
    private final OnSimpleTaskResponseListener listener;
    private final MakeOverComponentsModel makeOverModel;
    /**
     * Both input and output: every draw step paints onto this bitmap in place. smoothSkin may
     * replace it, and the failure path recycles it.
     */
    private Bitmap sourceBitmap;
    /**
     * Set by the catch in renderMakeup on the worker thread and read in deliverResult on the main
     * thread to choose between onSuccess and onFailed.
     */
    private Exception error;
    /**
     * Shared anti-aliased, bitmap-filtering Paint for compositing overlays. The shown code only
     * passes it to draw calls and never changes its settings.
     */
    private static Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // Reusable Paint
    /**
     * Shared scratch Paint. Every method that configures it calls reset first, because a mask
     * filter, xfermode, shader or colour filter left by an earlier step would otherwise carry into
     * the next draw.
     */
    private static Paint paint = new Paint();


    private MakeupRenderTask(Activity activity, OnSimpleTaskResponseListener listener, MakeOverComponentsModel makeOverModel, Bitmap bitmap) {
        this.activity = activity;
        this.listener = listener;
        this.makeOverModel = makeOverModel;
        this.sourceBitmap = bitmap;
    }

    // --- Color/Alpha Helpers ---

    private int toAlphaByte(float alpha) {
        // Maps a 0..1 opacity to a byte; the 255.999 factor spreads the range evenly, and exactly
        // 1 is pinned to 255. Example: 0.5 gives floor(127.9995) = 127.
        return (int) Math.floor(alpha == 1 ? 255 : alpha * 255.999);
    }

    @ColorInt
    private int argbWithAlpha(@ColorInt @IntRange(from = 0L, to = 255L) int color, @FloatRange(from = 0.1f, to = 1.0f) float alpha) {
        // Keeps the colour's RGB channels and replaces its alpha with the byte computed from the
        // fractional opacity.
        int alphaByte = toAlphaByte(alpha);
        return Color.argb(alphaByte, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Maps an intensity (0-100) into the layer min/max range and scales it to an alpha byte.
     */
    private int intensityToAlpha(int intensity, int layerMin, int layerMax) {
        // All integer arithmetic, so each division truncates. Example: intensity 50 with range
        // 20..80 gives 60*50/100 + 20 = 50, then 50*255/100 = 127. The result stays within 0..255
        // only while layerMax is at most 100.
        return ((layerMax - layerMin) * intensity / 100 + layerMin) * 255 / 100;
    }

    /**
     * Shrinks the given crop to one pixel without filtering and takes that pixel's RGB. The alpha
     * comes from the dark-rim intensity mapped into the 0..65 range, e.g. intensity 100 gives
     * 65*255/100 = 165.
     */
    private int darkRimColor(Bitmap bitmap) {
        Bitmap bitmap_ = Bitmap.createScaledBitmap(bitmap, 1, 1, false);
        int pixel = bitmap_.getPixel(0, 0);
        bitmap_.recycle();

        return Color.argb(intensityToAlpha(makeOverModel.getDarkRimIntensity(), 0, 65),
                Color.red(pixel), Color.green(pixel), Color.blue(pixel));
    }

    /**
     * Uses this layer's own Android min/max range with an intensity supplied by the caller;
     * blendLayers passes one shared intensity to every layer.
     */
    private int layerAlpha(LookModel.LooksBean.LayersBean layer, int intensity) {
        return intensityToAlpha(intensity, layer.getIntensity().getAndroidMin(), layer.getIntensity().getAndroidMax());
    }

    /**
     * Reads the current intensity and its range from the first layer only; a look with no layers
     * throws IndexOutOfBoundsException here.
     */
    private int firstLayerAlpha(LookModel.LooksBean look) {
        return intensityToAlpha(look.getLayers().get(0).getCustomAndroidCurrentIntensity(),
                look.getLayers().get(0).getIntensity().getAndroidMin(),
                look.getLayers().get(0).getIntensity().getAndroidMax());
    }

    // --- Bitmap Pixel Helpers ---

    @ColorInt
    private int dominantColorAt(FacePoint center, int size) {
        // Crops a size-by-size square centred horizontally on the point, with its bottom edge on
        // the point's row. Example: centre (100, 80) and size 20 give x 90..110 and y 60..80.
        // Bitmap.createBitmap throws IllegalArgumentException if the square leaves the source.
        Bitmap patch = Bitmap.createBitmap(sourceBitmap, center.getX() - size / 2, center.getY() - size, size, size);
        int color = AmniXBitmapProcessor.getDominantColor(patch);
        patch.recycle();
        return color;
    }

    /** Loads the blush style's asset PNG scaled to the given pixel width */
    private Bitmap loadStyleBitmap(int targetWidth) {
        // Always reads the blush style's first layer, whatever the caller; only drawBlush uses
        // this helper.
        Style style = makeOverModel.getBlush().getStyle();
        Bitmap decoded = BitmapFactory.decodeFile(
                AssetCache.getInstance().getAssetFile(style.getLayers().get(0).getOriginalImageUrl()).getPath());
        return BitmapCompreser.getWidthDependentBitmap(decoded, targetWidth);
    }

    /** Decodes a style's asset and tints it with a single solid color — used by drawStyledEyes */


    private Bitmap renderTintedStyle(Style style, LookModel.LooksBean look, int alpha) {
        // The asset path comes from the first style layer only; additional layers are ignored on
        // this single-layer path.
        Bitmap decoded = BitmapFactory.decodeFile(
                AssetCache.getInstance().getAssetFile(style.getLayers().get(0).getOriginalImageUrl()).getPath());
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAlpha(alpha);
        // SRC_IN replaces every pixel's colour with the look's hex while keeping the asset's
        // alpha, so the PNG acts as a shape mask. The hex is prefixed with "#", and
        // Color.parseColor throws IllegalArgumentException unless it is RRGGBB or AARRGGBB.
        paint.setColorFilter(new PorterDuffColorFilter(
                Color.parseColor("#" + look.getLayers().get(0).getHexCode()), PorterDuff.Mode.SRC_IN));
        // Same size and config as the decoded asset, so the tinted copy can replace it one-to-one
        // in the eye-layer methods.
        Bitmap result = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(), decoded.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(decoded, 0, 0, paint);
        // The decoded asset is no longer needed once drawn; the caller owns and later recycles the
        // returned tinted bitmap.
        decoded.recycle();
        return result;
    }

    /** Composites multiple styled layers — used by drawStyledEyes */
    private Bitmap blendLayers(List<Style.LayersBean> styleLayers, List<LookModel.LooksBean.LayersBean> lookLayers, int intensity) {
        // Each style layer is tinted with the hex of the look layer at the same index and drawn at
        // that layer's alpha, so lookLayers must be at least as long as styleLayers.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        List<Bitmap> decoded = new ArrayList<>();
        for (Style.LayersBean l : styleLayers) {
            decoded.add(BitmapFactory.decodeFile(
                    AssetCache.getInstance().getAssetFile(l.getOriginalImageUrl()).getPath()));
        }
        // The canvas takes the first layer's size; later layers are drawn at the origin, and any
        // part beyond that size is cut off.
        Bitmap blended = Bitmap.createBitmap(decoded.get(0).getWidth(), decoded.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blended);
        for (int i = 0; i < styleLayers.size(); i++) {
            // One intensity for all layers, but each layer maps it through its own min/max.
            // Example: intensity 50 with ranges 0..100 and 0..50 gives alphas 127 and 63.
            paint.setAlpha(layerAlpha(lookLayers.get(i), intensity));
            paint.setColorFilter(new PorterDuffColorFilter(
                    Color.parseColor("#" + lookLayers.get(i).getHexCode()), PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(decoded.get(i), 0, 0, paint);
        }
        // The decoded sources are recycled as soon as they are composited; only the blended result
        // is returned.
        for (Bitmap b : decoded) if (b != null && !b.isRecycled()) b.recycle();
        decoded.clear();
        System.gc();
        return blended;
    }

    // --- Path/Points Helpers ---

    /** Converts a list of FacePoints into a smooth curved Path using quad Beziers */
    private Path pointsToPath(List<FacePoint> p) {
        // Starts at the first point and adds one quadratic segment per point from index 2, each
        // using the previous point as its control. Only the first segment bends (its control is
        // point 1); every later segment's control equals its own start, so it is a straight line.
        // Shapes look smooth only as far as the input points are dense. An empty list throws on
        // get(0). Filled paths close implicitly.
        Path path = new Path();
        path.moveTo(p.get(0).getX(), p.get(0).getY());
        for (int i = 2; i < p.size(); i++) {
            path.quadTo(p.get(i - 1).getX(), p.get(i - 1).getY(), p.get(i).getX(), p.get(i).getY());
        }
        return path;
    }

    /** Samples N evenly-spaced points along a face curve — used by eyebrow patches + glow */
    private static List<FacePoint> resamplePoints(List<FacePoint> original, int count) {
        // Builds the same path as pointsToPath, written inline because this method is static and
        // pointsToPath is an instance method.
        List<FacePoint> result = new ArrayList<>();
        Path tempPath = new Path();
        tempPath.moveTo(original.get(0).getX(), original.get(0).getY());
        for (int i = 2; i < original.size(); i++) {
            tempPath.quadTo(original.get(i - 1).getX(), original.get(i - 1).getY(),
                    original.get(i).getX(), original.get(i).getY());
        }
        // Samples are spaced evenly by arc length, so the count stays fixed however the landmark
        // points are spaced.
        Point[] pts = sampleAlongPath(tempPath, count);
        for (Point pt : pts) result.add(new FacePoint(pt));
        return result;
    }


    /**
     * Drops the overlay reference without recycling it and sets the level to -1, so the next teeth
     * pass rebuilds. recycleCache frees the pixels instead.
     */
    public static void clearCache() {
        cachedExposureBitmap = null;
        cachedExposureLevel = -1;
    }


    public static void launch(Activity activity, OnSimpleTaskResponseListener responseListener, MakeOverComponentsModel model) {
        // Prefers the blemish-removed bitmap, falling back to the unedited one. The chosen bitmap
        // is drawn on in place, and may be recycled by smoothSkin or by the failure path.
        Bitmap working = SingleBitmapInstance.getInstance().getBlemishRemovedBitmap() == null
                ? SingleBitmapInstance.getInstance().getNewNonEditedBitmap()
                : SingleBitmapInstance.getInstance().getBlemishRemovedBitmap();
        // AsyncTask.execute has to be called on the main thread; onPreExecute then reports the
        // start to the listener before rendering begins.
        new MakeupRenderTask(activity, responseListener, model, working).execute();
    }


    /* Decorations Section */

    private void drawEarrings(@NonNull Canvas canvasMain) {
        // Index 0 anchors the right earring and index 1 the left, so both entries must exist when
        // both earrings are enabled.
        List<FacePoint> earPoints = makeOverModel.getFaceLandMarks().getClosestEarPoints();
        if (makeOverModel.isRightEarringEnabled() && makeOverModel.getRightEarring() != null) {
            float angle = 0;
            // Without stored metrics the angle stays 0 and no rotation is applied.
            if (FaceAssetPlacer.getInstance().rightEarringMetrics != null) {
                angle = FaceAssetPlacer.getInstance().rightEarringMetrics.getRotation();
            }
            Matrix matrix = new Matrix();
            Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadRightEarringAsset(makeOverModel.getRightEarring().getOriginalImage(),
                    makeOverModel.getFaceLandMarks());

            FacePoint rightPoint = FaceAssetPlacer.getInstance().anchorForRightEarring(earPoints.get(0), bitmap2);

            if (angle != 0) {
                // Rotates about the asset's own centre first; postTranslate then moves it, so the
                // anchor from FaceAssetPlacer gives the asset's top-left before rotation.
                matrix.setRotate(angle, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
            }
            matrix.postTranslate(rightPoint.getX(), rightPoint.getY());
            canvasMain.drawBitmap(bitmap2, matrix, overlayPaint);
            // The asset is loaded fresh on every render, so it is recycled right after drawing.
            bitmap2.recycle();
        }

        if (makeOverModel.isLeftEarringEnabled() && makeOverModel.getLeftEarring() != null) {
            float angle = 0;
            if (FaceAssetPlacer.getInstance().leftEarringMetrics != null) {
                angle = FaceAssetPlacer.getInstance().leftEarringMetrics.getRotation();
            }
            Matrix matrix = new Matrix();
            Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadLeftEarringAsset(makeOverModel.getLeftEarring().getOriginalImage(),
                    makeOverModel.getFaceLandMarks());

            // Same steps as the right earring, using the second ear point and the left metrics.
            FacePoint leftPoint = FaceAssetPlacer.getInstance().anchorForLeftEarring(earPoints.get(1), bitmap2);

            if (angle != 0) {
                matrix.setRotate(angle, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
            }
            matrix.postTranslate(leftPoint.getX(), leftPoint.getY());
            canvasMain.drawBitmap(bitmap2, matrix, overlayPaint);
            bitmap2.recycle();
        }
    }


    /* Makeup Section */

    private void drawDarkRim(Canvas canvasMain, float faceSize) {
        // Pixel distance between landmarks 37 and 19, used as the unit for every offset and for
        // the blur radius below.
        float eyeSize = FaceLandMarks.getDistanceBetweenTwoPoints(makeOverModel.getFaceLandMarks().getByIndex(37), makeOverModel.getFaceLandMarks().getByIndex(19));
        paint.reset();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        // Overwritten by setColor further down, which carries the same intensity-based alpha
        // inside the sampled colour.
        paint.setAlpha(intensityToAlpha(makeOverModel.getDarkRimIntensity(), 0, 65));
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        // Rounds the corners of the band outline; with the blur this leaves a soft shadow instead
        // of a hard polygon.
        paint.setPathEffect(new CornerPathEffect(60));
        paint.setDither(true);
        // Example: eyeSize 60 gives a blur radius of 20 px.
        paint.setMaskFilter(new BlurMaskFilter(eyeSize / 3, BlurMaskFilter.Blur.NORMAL));


        List<FacePoint> leftEye = makeOverModel.getFaceLandMarks().getByIndex(makeOverModel.getFaceLandMarks().getLeftEye(), new int[]{39, 40, 41, 36});
        // Adds an outer point half an eye size sideways and a third of an eye size down from the
        // last landmark. Example: with eyeSize 60, (200, 300) becomes (170, 320).
        leftEye.add(new FacePoint(leftEye.get(leftEye.size() - 1).getX() - (eyeSize / 2), leftEye.get(leftEye.size() - 1).getY() + eyeSize / 3));
        List<FacePoint> leftEyeBot = new ArrayList<>();
        for (FacePoint p : leftEye) {
            // The top edge of the band sits one fifth of an eye size below the landmarks.
            leftEyeBot.add(new FacePoint(p.getX(), p.getY() + eyeSize / 5));
        }

        leftEye.clear();
        int leftFromBotSize = leftEyeBot.size();
        // Walks the top edge backwards and appends each point shifted down one more eye size,
        // giving a closed band: the top edge goes one way and the bottom edge comes back. Five top
        // points make ten in all.
        for (int i = leftFromBotSize - 1; i >= 0; i--) {
            leftEyeBot.add(new FacePoint(leftEyeBot.get(i).getX(), leftEyeBot.get(i).getY() + eyeSize));
        }

        // Samples the shadow colour from a crop that starts at the shifted outer point. Its width
        // is the distance between the band's two top-edge ends, and its height is (int) eyeSize *
        // 2, where the cast comes before the doubling: 60.7 gives 120. A crop outside the source,
        // or with zero width, makes createBitmap throw.
        int leftAvgColor = darkRimColor(Bitmap.createBitmap(sourceBitmap,
                leftEyeBot.get(leftFromBotSize - 1).getX(),
                leftEyeBot.get(leftFromBotSize - 1).getY(),
                FaceLandMarks.getDistanceBetweenTwoPoints(leftEyeBot.get(leftFromBotSize - 1), leftEyeBot.get(0)),
                (int) eyeSize * 2));

        paint.setColor(leftAvgColor);
        canvasMain.drawPath(pointsToPath(leftEyeBot), paint);

        List<FacePoint> rightEye = makeOverModel.getFaceLandMarks().getByIndex(makeOverModel.getFaceLandMarks().getRightEye(), new int[]{42, 47, 46, 45});
        // Mirror of the left side: the extra point is shifted outward in +x, and the colour crop
        // starts at the first top-edge point.
        rightEye.add(new FacePoint(rightEye.get(rightEye.size() - 1).getX() + (eyeSize / 2), rightEye.get(rightEye.size() - 1).getY() + eyeSize / 3));
        List<FacePoint> rightEyeBot = new ArrayList<>();
        for (FacePoint p : rightEye) {
            rightEyeBot.add(new FacePoint(p.getX(), p.getY() + eyeSize / 5));
        }

        rightEye.clear();
        int rightFromBotSize = rightEyeBot.size();
        for (int i = rightFromBotSize - 1; i >= 0; i--) {
            rightEyeBot.add(new FacePoint(rightEyeBot.get(i).getX(), rightEyeBot.get(i).getY() + eyeSize));
        }

        int rightAvgColor = darkRimColor(Bitmap.createBitmap(sourceBitmap,
                rightEyeBot.get(0).getX(),
                rightEyeBot.get(0).getY(),
                FaceLandMarks.getDistanceBetweenTwoPoints(rightEyeBot.get(rightFromBotSize - 1), rightEyeBot.get(0)),
                (int) eyeSize * 2));

        paint.setColor(rightAvgColor);
        canvasMain.drawPath(pointsToPath(rightEyeBot), paint);
    }


    private void drawFoundation(@NonNull Canvas canvasMain, float blurSize, String foundationHex) {
        float faceSize = (makeOverModel.getFaceLandMarks().getFaceSize());
        // Drawn into a separate layer so the mouth and eyes can be cut out before the result is
        // composited onto the photo.
        Bitmap foundationLayer = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(foundationLayer);
        List<FacePoint> faceOutlinePoints = new ArrayList<>();
        // A new list, so appending the forehead points does not change the landmark model's face
        // list.
        faceOutlinePoints.addAll(makeOverModel.getFaceLandMarks().getFace());
        FacePoint eyebrow = makeOverModel.getFaceLandMarks().getByIndex(26, makeOverModel.getFaceLandMarks().getRightEyebrow());
        // Three forehead points close the jaw outline over the top of the face: above landmark 26
        // by a third of the face size, above the bindi point by half, and above landmark 17 by a
        // third. Example: face size 300 lifts them 100, 150 and 100 px.
        faceOutlinePoints.add(new FacePoint(eyebrow.getX(), eyebrow.getY() - faceSize / 3));
        FacePoint nosePoint = makeOverModel.getFaceLandMarks().getBindiPoint();
        faceOutlinePoints.add(new FacePoint(nosePoint.getX(), nosePoint.getY() - faceSize / 2));
        eyebrow = makeOverModel.getFaceLandMarks().getByIndex(17, makeOverModel.getFaceLandMarks().getLeftEyebrow());
        faceOutlinePoints.add(new FacePoint(eyebrow.getX(), eyebrow.getY() - faceSize / 3));
        Path path = pointsToPath(CatmullRomInterpolator.interpolate(faceOutlinePoints));
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);

        paint.setColor(Color.parseColor("#" + foundationHex));
        // Set after setColor because setColor replaces the alpha with the colour's own.
        paint.setAlpha(firstLayerAlpha(makeOverModel.getFoundation()));

        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setPathEffect(new CornerPathEffect(60));
        paint.setDither(true);
        // The caller passes face/30 as the radius, e.g. 10 px for a face size of 300.
        paint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, paint);
        paint.setColor(Color.TRANSPARENT);
        paint.setAlpha(0);
        // DST_IN keeps the destination scaled by the source alpha. With alpha 0, every pixel these
        // paths cover becomes transparent, and pixels outside them are untouched, cutting holes in
        // the foundation.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Half the fill's blur radius, so the holes get softer but tighter edges than the outer
        // outline.
        paint.setMaskFilter(new BlurMaskFilter(blurSize / 2, BlurMaskFilter.Blur.NORMAL));
        // Mouth outline from landmarks 48 to 59; the two eye outlines follow.
        canvas.drawPath(pointsToPath(CatmullRomInterpolator.interpolate(makeOverModel.getFaceLandMarks().getByIndex(new int[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59}))), paint);
        canvas.drawPath(pointsToPath(CatmullRomInterpolator.interpolate(makeOverModel.getFaceLandMarks().getRightEye())), paint);
        canvas.drawPath(pointsToPath(CatmullRomInterpolator.interpolate(makeOverModel.getFaceLandMarks().getLeftEye())), paint);
        // The layer is composited and recycled within the same call, so each render rebuilds it.
        canvasMain.drawBitmap(foundationLayer, 0, 0, overlayPaint);
        foundationLayer.recycle();
    }

    private void drawTeethWhitening(@NonNull Canvas canvasMain, int whitenLevel) {
        // The cache is keyed on the whitening level alone. A matching level redraws the stored
        // overlay without looking at the current bitmap or landmarks. Only clearCache resets the
        // level; clearCache or recycleCache forces the overlay to be rebuilt.
        if (cachedExposureLevel == whitenLevel && cachedExposureBitmap != null) {
            // Same level, reuse immediately
            canvasMain.drawBitmap(cachedExposureBitmap, 0, 0, null);
            return;
        }
        // Reset before rebuilding, so an exception part-way leaves a level that cannot match and
        // the next call rebuilds.
        cachedExposureLevel = -1;
        List<FacePoint> teethPoints = makeOverModel.getFaceLandMarks().getByIndex(new int[]{60, 61, 62, 63, 64, 65, 66, 67});
        List<FacePoint> teethPointsE = new ArrayList<>();
        // Widens the inner-mouth outline by 5 px: point 0 moves left, point 4 moves right, and the
        // other six move up. Example: (100, 200) at index 0 becomes (95, 200).
        int offset = 5;
        teethPointsE.add(new FacePoint(teethPoints.get(0).getX() - offset, teethPoints.get(0).getY()));
        teethPointsE.add(new FacePoint(teethPoints.get(1).getX(), teethPoints.get(1).getY() - offset));
        teethPointsE.add(new FacePoint(teethPoints.get(2).getX(), teethPoints.get(2).getY() - offset));
        teethPointsE.add(new FacePoint(teethPoints.get(3).getX(), teethPoints.get(3).getY() - offset));
        teethPointsE.add(new FacePoint(teethPoints.get(4).getX() + offset, teethPoints.get(4).getY()));
        teethPointsE.add(new FacePoint(teethPoints.get(5).getX(), teethPoints.get(5).getY() - offset));
        teethPointsE.add(new FacePoint(teethPoints.get(6).getX(), teethPoints.get(6).getY() - offset));
        teethPointsE.add(new FacePoint(teethPoints.get(7).getX(), teethPoints.get(7).getY() - offset));
        Path path = pointsToPath(CatmullRomInterpolator.interpolate(teethPointsE));
        // Full-size transparent bitmap, clipped to the mouth path, so only source pixels inside
        // the mouth are copied in.
        Bitmap oldBMap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas oldCv = new Canvas(oldBMap);
        oldCv.drawColor(Color.TRANSPARENT);
        oldCv.clipPath(path);
        oldCv.drawBitmap(sourceBitmap, 0, 0, overlayPaint);
        // Snapshot before desaturation; the loop compares each pixel with this copy.
        int[] originalPixels = readPixels(oldBMap);

        // Desaturate using ColorMatrix on paint
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0);
        paint.reset();
        paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        // Draws a grey copy over the same clip. Pixels outside the clip stay 0 in both snapshots,
        // and pixels already grey stay unchanged.
        oldCv.drawBitmap(sourceBitmap, 0, 0, paint);
        int[] desaturatedPixels = readPixels(oldBMap);
        int[] resultPixels = new int[desaturatedPixels.length];
        // Only pixels that changed under desaturation and pass isDarkColor are kept, with their
        // original colour run through brightenColor; all others become transparent. Example: at
        // level 60 the luma cut is 125 - 10 = 115, so a pixel with luma 130 is kept and one with
        // 100 is dropped.
        for (int i = 0; i < desaturatedPixels.length; i++) {
            if (desaturatedPixels[i] != originalPixels[i]) {
                if (isDarkColor(desaturatedPixels[i], whitenLevel)) {
                    resultPixels[i] = brightenColor(originalPixels[i], 15);

                } else {
                    resultPixels[i] = 0;
                }
            } else {
                resultPixels[i] = 0;
            }
        }
        // Writes the filtered pixels back, row stride equal to the width, over the whole bitmap.
        oldBMap.setPixels(resultPixels, 0, oldBMap.getWidth(), 0, 0, oldBMap.getWidth(), oldBMap.getHeight());
        // whitenLevel / 4 is integer division before the float conversion. Example: level 60 gives
        // 15 stops, value 0.15 and scale 2^0.15, about 1.11; levels 2 and 3 give scale 1.
        float stops = whitenLevel / 4;
        float value = stops / 100.0f;
        L.d("Exposure Value : " + value);
        float scale = (float) Math.pow(2.0, value);

        // Multiplies R, G and B by the scale and keeps alpha; ColorMatrix clamps each channel at
        // 255.
        ColorMatrix exposureMatrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, 0,
                0, scale, 0, 0, 0,
                0, 0, scale, 0, 0,
                0, 0, 0, 1, 0
        });

        // Apply exposure
        paint.reset();
        paint.setColorFilter(new ColorMatrixColorFilter(exposureMatrix));
        // The new overlay is stored in the static field, then the level is recorded, so later
        // calls at the same level skip all of this work.
        cachedExposureBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(cachedExposureBitmap);
        tmpCanvas.drawBitmap(oldBMap, 0, 0, paint);
        oldBMap.recycle();
        cachedExposureLevel = whitenLevel;
        // Null paint: the overlay's own alpha decides where the photo shows through.
        canvasMain.drawBitmap(cachedExposureBitmap, 0, 0, null);
    }

    private int[] readPixels(Bitmap bitmap) {
        // Row-major, one int per pixel. Example: 1080 x 1440 gives 1,555,200 ints, about 6.2 MB.
        int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }


    private void drawLipstick(@NonNull Canvas canvasMain, float blurSize, String lipstickHex) {
        // With no style, nothing is drawn. The title is compared without regard to case; any title
        // other than glossy or matte shows a toast and draws nothing.
        if (makeOverModel.getLipstick().getStyle() != null) {
            if (makeOverModel.getLipstick().getStyle().getTitle().toLowerCase().equalsIgnoreCase("glossy")) {
                drawGlossyLips(canvasMain, blurSize, lipstickHex);
            } else if (makeOverModel.getLipstick().getStyle().getTitle().toLowerCase().equalsIgnoreCase("matte")) {
                drawMatteLips(canvasMain, blurSize, lipstickHex);
            } else {
                try {
                    // The toast must be posted to the UI thread because this runs in
                    // doInBackground; any exception from posting it is ignored so rendering
                    // continues.
                    activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(),
                            "This style is Not Supported in this version. Kindly Update Your App.", Toast.LENGTH_LONG).show());
                } catch (Exception ignore) {
                }
            }
        }
    }


    private void drawGlossyLips(@NonNull Canvas canvasMain, float blurSize, String lipstickHex) {
        // Ten upper-lip points from the outer and inner mouth landmarks; the lower list has
        // thirteen and returns to 48 to close.
        List<FacePoint> upperLipPoints = makeOverModel.getFaceLandMarks().getByIndex(makeOverModel.getFaceLandMarks().getUpperLip(), new int[]{48, 49, 50, 51, 52, 53, 54, 63, 62, 61});
        Path upperRectP = pointsToPath(CatmullRomInterpolator.interpolate(upperLipPoints));
        List<FacePoint> lowerLipPoints = makeOverModel.getFaceLandMarks().getByIndex(makeOverModel.getFaceLandMarks().getLowerLip(), new int[]{48, 60, 67, 66, 65, 64, 54, 55, 56, 57, 58, 59, 48});
        Path lowerRectP = pointsToPath(CatmullRomInterpolator.interpolate(lowerLipPoints));
        Bitmap tempBitmapGlossy = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasTempMatte = new Canvas(tempBitmapGlossy);
        canvasTempMatte.drawColor(Color.TRANSPARENT);
        // First copies the lower lip's source pixels into the scratch bitmap.
        canvasTempMatte.clipPath(lowerRectP);
        canvasTempMatte.drawBitmap(sourceBitmap, 0, 0, overlayPaint);
        // REPLACE makes the upper lip the only clip, so the upper lip is copied too, and the
        // greyscale draw that follows affects only the upper lip while the lower lip keeps its
        // original pixels.
        canvasTempMatte.clipPath(upperRectP, Region.Op.REPLACE);
        canvasTempMatte.drawBitmap(sourceBitmap, 0, 0, overlayPaint);
        ColorMatrix blackWhiteCM = new ColorMatrix();
        blackWhiteCM.setSaturation(0);
        paint.reset();
        paint.setColorFilter(new ColorMatrixColorFilter(blackWhiteCM));
        canvasTempMatte.drawBitmap(sourceBitmap, 0, 0, paint);
        int[] pixelss = readPixels(tempBitmapGlossy);
        int[] newPixels = new int[pixelss.length];
        // The lipstick's hue and saturation are kept in hsl; each pixel contributes only its
        // lightness.
        int hexColor = Color.parseColor("#" + lipstickHex);
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(hexColor, hsl);
        L.d("Color Lume : " + hsl[2]);
        // Saved before the loop because hsl[2] is overwritten on each pixel.
        float lipstickLum = hsl[2];
        double lum = 0.06;
        for (int i = 0; i < pixelss.length; i++) {
            int p = pixelss[i];
            // Pixels outside both lips are fully transparent here; they are skipped, so newPixels
            // stays 0 there.
            if (p == Color.TRANSPARENT) {
                continue;
            }

            float[] hslPixel = new float[3];
            ColorUtils.colorToHSL(p, hslPixel);
            float lumPixel = hslPixel[2];
            // Bright pixels with lightness between 0.7 and 0.94 are lifted by 0.06 for a sheen.
            // The rest are darkened by 0.06 only for lipsticks with lightness below 0.25. Example:
            // 0.8 becomes 0.86; 0.4 becomes 0.34 with a lipstick lightness of 0.2 and stays 0.4
            // with 0.5.
            if (lumPixel > 0.7 && lumPixel < 1.0 - lum) {
                lumPixel = (float) (lumPixel + lum);
            } else {
                if (lipstickLum < 0.25) {
                    lumPixel = (float) (lumPixel - lum);
                }
            }

            hsl[2] = lumPixel;
            int tintedRGB = ColorUtils.HSLToColor(hsl);
            // The same alpha for every lip pixel, using a fixed 0..100 range, e.g. intensity 40
            // gives 102.
            int alphaManipulates = intensityToAlpha(makeOverModel.getLipstick().getLayers().get(0).getCustomAndroidCurrentIntensity(), 0, 100);
            newPixels[i] = Color.argb(alphaManipulates, Color.red(tintedRGB), Color.green(tintedRGB), Color.blue(tintedRGB));
        }
        tempBitmapGlossy.setPixels(newPixels, 0, tempBitmapGlossy.getWidth(), 0, 0, tempBitmapGlossy.getWidth(), tempBitmapGlossy.getHeight());
        // The light 2 px blur softens the lip edge before the tinted layer is composited over the
        // photo.
        canvasMain.drawBitmap(AmniXBitmapProcessor.blur(activity, tempBitmapGlossy, 2f), 0, 0, overlayPaint);
        tempBitmapGlossy.recycle();
    }


    private void drawMatteLips(@NonNull Canvas canvasMain, float blurSize, String lipstickHex) {
        //Upper Lip
        List<FacePoint> upperLipPoints = makeOverModel.getFaceLandMarks().getByIndex(makeOverModel.getFaceLandMarks().getUpperLip(), new int[]{48, 49, 50, 51, 52, 53, 54, 63, 62, 61});
        Path upperRectP = pointsToPath(CatmullRomInterpolator.interpolate(upperLipPoints));
        //Lower Lip
        List<FacePoint> lowerLipPoints = makeOverModel.getFaceLandMarks().getByIndex(makeOverModel.getFaceLandMarks().getLowerLip(), new int[]{48, 60, 67, 66, 65, 64, 54, 55, 56, 57, 58, 59, 48});
        Path lowerRectP = pointsToPath(CatmullRomInterpolator.interpolate(lowerLipPoints));
        // A flat fill of both lip outlines with no texture; only the colour, the intensity alpha
        // and the edge blur vary.
        paint.reset();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#" + lipstickHex));
        // The alpha is set after setColor, which would otherwise reset it to the colour's own.
        paint.setAlpha(firstLayerAlpha(makeOverModel.getLipstick()));
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setPathEffect(new CornerPathEffect(60));
        paint.setDither(true);
        // The caller passes face/247, e.g. a blur radius of 2 px for a face size of 494.
        paint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
        canvasMain.drawPath(upperRectP, paint);
        canvasMain.drawPath(lowerRectP, paint);

    }

    private void drawBindi(@NonNull Canvas canvasMain, String drawableStr, float angle) {
        // Stored metrics override the face rotation passed in.
        if (FaceAssetPlacer.getInstance().bindiMetrics != null) {
            angle = FaceAssetPlacer.getInstance().bindiMetrics.getRotation();
        }
        Bitmap bitmap = FaceAssetPlacer.getInstance().loadBindiAsset(drawableStr, makeOverModel.getFaceLandMarks());

        Matrix matrix = new Matrix();
        // Without bindiMetrics the asset rotates about its bottom centre; with them, about its
        // centre.
        float pivotY = bitmap.getHeight();
        if (FaceAssetPlacer.getInstance().bindiMetrics != null) {
            pivotY = bitmap.getHeight() / 2;
        }
        // Rotation comes first, so the anchor below places the rotated asset's top-left.
        matrix.setRotate(angle, bitmap.getWidth() / 2, pivotY);

        FacePoint bindiPoint = FaceAssetPlacer.getInstance().anchorForBindi(makeOverModel.getFaceLandMarks().getBindiPoint(), bitmap);

        matrix.postTranslate(bindiPoint.getX(), bindiPoint.getY());
        canvasMain.drawBitmap(bitmap, matrix, overlayPaint);
        bitmap.recycle();
    }

    private void drawTeeka(@NonNull Canvas canvasMain, float face, float angle, String drawableName) {
        if (FaceAssetPlacer.getInstance().teekaMetrics != null) {
            angle = FaceAssetPlacer.getInstance().teekaMetrics.getRotation();
        }
        Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadTeekaAsset(drawableName, makeOverModel.getFaceLandMarks());
        Matrix matrix = new Matrix();
        // The anchor depends on the bindi point, the loaded asset and the face size.
        FacePoint point = (FaceAssetPlacer.getInstance().anchorForTeeka(makeOverModel.getFaceLandMarks().getBindiPoint(), bitmap2, face));
        // postRotate on a new identity matrix has the same effect as setRotate. The pivot follows
        // the bindi rule: the centre with metrics, the bottom centre without.
        matrix.postRotate(angle, bitmap2.getWidth() / 2, FaceAssetPlacer.getInstance().teekaMetrics != null ? (float) (bitmap2.getHeight() / 2) : bitmap2.getHeight());
        matrix.postTranslate(point.getX(), point.getY());
        // Drawn with a null paint, so this overlay gets no bitmap filtering, unlike the other
        // accessories.
        canvasMain.drawBitmap(bitmap2, matrix, null);
        bitmap2.recycle();
    }

    private void drawNosering(@NonNull Canvas canvasMain, String drawableId, float angle) {
        if (FaceAssetPlacer.getInstance().noseringMetrics != null) {
            angle = FaceAssetPlacer.getInstance().noseringMetrics.getRotation();
        }

        // The asset is sized from the face size; the other accessories below use the forehead or
        // neck width.
        Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadNoseringAsset(drawableId, makeOverModel.getFaceLandMarks().getFaceSize());
        Matrix matrix = new Matrix();
        // Rotated about the centre whether or not metrics exist; only the angle source changes.
        matrix.setRotate(angle, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
        FacePoint point = FaceAssetPlacer.getInstance().anchorForNosering(makeOverModel.getFaceLandMarks(), bitmap2);
        matrix.postTranslate(point.getX(), point.getY());


        canvasMain.drawBitmap(bitmap2, matrix, overlayPaint);
        bitmap2.recycle();
    }


    /* Eyewear Section */

    private void drawEyewear(Canvas canvasMain, float face, float angle) {
        if (FaceAssetPlacer.getInstance().eyewearMetrics != null) {
            angle = FaceAssetPlacer.getInstance().eyewearMetrics.getRotation();
        }
        // The eyewear image is scaled from the forehead width.
        Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadEyewearAsset(makeOverModel.getEyewear().getOriginalImage(),
                makeOverModel.getFaceLandMarks().getForeheadWidth());

        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);

        FacePoint point = (FaceAssetPlacer.getInstance().anchorForEyewear(makeOverModel.getFaceLandMarks().getBindiPoint(), bitmap2, face));

        matrix.postTranslate(point.getX(), point.getY());
        canvasMain.drawBitmap(bitmap2, matrix, overlayPaint);
        bitmap2.recycle();
    }

    /**
     * Same rotate-then-translate placement as eyewear, sized from the neckwear width and anchored
     * at landmark 8 of the face outline.
     */
    private void drawNeckwear(Canvas canvasMain, float face, float angle) {
        if (FaceAssetPlacer.getInstance().neckwearMetrics != null) {
            angle = FaceAssetPlacer.getInstance().neckwearMetrics.getRotation();
        }
        Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadNeckwearAsset(makeOverModel.getNeckwear().getOriginalImage(),
                makeOverModel.getFaceLandMarks().getNeckWearWidth());

        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);

        FacePoint point = (FaceAssetPlacer.getInstance().anchorForNeckwear(makeOverModel.getFaceLandMarks().getByIndex(8, makeOverModel.getFaceLandMarks().getFace()), bitmap2, face));
        matrix.postTranslate(point.getX(), point.getY());

        canvasMain.drawBitmap(bitmap2, matrix, overlayPaint);
        bitmap2.recycle();
    }


    /* Headwear Section */

    private void drawHairband(Canvas canvasMain, float face, float angle) {
        // The three headwear methods share one pattern: size from the forehead width, rotate about
        // the centre, then translate to an anchor derived from the bindi point.
        if (FaceAssetPlacer.getInstance().hairbandMetrics != null) {
            angle = FaceAssetPlacer.getInstance().hairbandMetrics.getRotation();
        }
        float foreHeadWidth = makeOverModel.getFaceLandMarks().getForeheadWidth();
        Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadHairbandAsset(makeOverModel.getHairband().getOriginalImage(), foreHeadWidth);
        Matrix matrix = new Matrix();

        matrix.setRotate(angle, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
        FacePoint point = (FaceAssetPlacer.getInstance().anchorForHairband(makeOverModel.getFaceLandMarks().getBindiPoint(), bitmap2, face));

        matrix.postTranslate(point.getX(), point.getY());


        canvasMain.drawBitmap(bitmap2, matrix, overlayPaint);
        bitmap2.recycle();

    }

    private void drawTiara(Canvas canvasMain, float face, float angle) {
        if (FaceAssetPlacer.getInstance().tiaraMetrics != null) {
            angle = FaceAssetPlacer.getInstance().tiaraMetrics.getRotation();
        }
        float foreHeadWidth = makeOverModel.getFaceLandMarks().getForeheadWidth();
        Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadTiaraAsset(makeOverModel.getTiara().getOriginalImage(), foreHeadWidth);
        Matrix matrix = new Matrix();

        matrix.setRotate(angle, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
        FacePoint point = (FaceAssetPlacer.getInstance().anchorForTiara(makeOverModel.getFaceLandMarks().getBindiPoint(), bitmap2, face));

        matrix.postTranslate(point.getX(), point.getY());

        canvasMain.drawBitmap(bitmap2, matrix, overlayPaint);
        bitmap2.recycle();

    }

    private void drawHats(Canvas canvasMain, float face, float angle) {
        if (FaceAssetPlacer.getInstance().hatsMetrics != null) {
            angle = FaceAssetPlacer.getInstance().hatsMetrics.getRotation();
        }
        float foreHeadWidth = makeOverModel.getFaceLandMarks().getForeheadWidth();
        Bitmap bitmap2 = FaceAssetPlacer.getInstance().loadHatsAsset(makeOverModel.getHats().getOriginalImage(), foreHeadWidth);
        Matrix matrix = new Matrix();

        matrix.setRotate(angle, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
        FacePoint point = (FaceAssetPlacer.getInstance().anchorForHats(makeOverModel.getFaceLandMarks().getBindiPoint(), bitmap2, face));

        matrix.postTranslate(point.getX(), point.getY());


        canvasMain.drawBitmap(bitmap2, matrix, overlayPaint);
        bitmap2.recycle();

    }


    /* Eye Makeup Section */

    private void drawBrowSmoothing(Canvas canvasMain) {
        // Vertical pixel gaps between an eye landmark and a brow landmark on each side; half of
        // each gap becomes the patch size.
        FacePoint rightEye = makeOverModel.getFaceLandMarks().getByIndex(44, makeOverModel.getFaceLandMarks().getRightEye());
        FacePoint rightEyebrow = makeOverModel.getFaceLandMarks().getByIndex(24, makeOverModel.getFaceLandMarks().getRightEyebrow());
        int rightEyebrowDistance = rightEye.getY() - rightEyebrow.getY();

        FacePoint leftEye = makeOverModel.getFaceLandMarks().getByIndex(37, makeOverModel.getFaceLandMarks().getLeftEye());
        FacePoint leftEyebrow = makeOverModel.getFaceLandMarks().getByIndex(19, makeOverModel.getFaceLandMarks().getLeftEyebrow());
        int leftEyebrowDistance = leftEye.getY() - leftEyebrow.getY();

        List<FacePoint> leftDots = makeOverModel.getFaceLandMarks().getLeftEyebrow();
        List<FacePoint> rightDots = makeOverModel.getFaceLandMarks().getRightEyebrow();

        // Runs twice, so both brows get two layers of patches and glow.
        for (int i = 0; i < 2; i++) {
            // Example: eye y 300 and brow y 240 give a gap of 60 and a patch size of 30. A gap of
            // 1 or less gives 0, and createBitmap then throws on the zero-width crop.
            drawEyebrowPatches(canvasMain, rightDots, rightEyebrow, rightEyebrowDistance / 2);
            drawEyebrowPatches(canvasMain, leftDots, leftEyebrow, leftEyebrowDistance / 2);
        }


    }

    private void drawEyebrowPatches(Canvas canvasMain, List<FacePoint> dots, FacePoint eyebrow, int patchSize) {
        // Forty evenly spaced samples along the brow curve, one patch each.
        int points = 40;
        List<FacePoint> resampled = resamplePoints(dots, points);

        for (FacePoint p : resampled) {
            // Each patch is a sixth larger than patchSize, e.g. 30 becomes 35.
            drawPatch(p, patchSize / 6 + patchSize, canvasMain);
        }

        // Colour sampled from a square above the brow landmark, used for the glow stroke.
        int glowColor = dominantColorAt(eyebrow, patchSize);
        // Now draw glowing line
        drawGlow(canvasMain, resampled, glowColor, patchSize);
    }

    private void drawGlow(Canvas canvasMain, List<FacePoint> eyebrow, int glowColor, int strokeSize) {
        paint.reset();

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // The gradient centre sits at (strokeSize, strokeSize) in canvas coordinates with radius
        // 2*strokeSize. CLAMP extends the edge colour, so brow pixels farther away get the sampled
        // colour at alpha 180. Example: strokeSize 30 centres it at (30, 30) with radius 60.
        RadialGradient gradient = new RadialGradient(strokeSize, strokeSize, strokeSize * 2, Color.GREEN, withAlpha(glowColor, 180), Shader.TileMode.CLAMP);

        paint.setStrokeWidth(strokeSize);
        paint.setShader(gradient);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // With a shader set, this alpha modulates the shader output; 255 leaves the gradient's own
        // alpha.
        paint.setAlpha(255);
        paint.setDither(true);
        // A fixed 20 px blur, whatever the face size.
        paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));

        Path eyebrowPath = new Path();
        // A straight polyline through the samples; they are dense enough that no curve is needed.
        eyebrowPath.moveTo(eyebrow.get(0).getX(), eyebrow.get(0).getY());
        for (int i = 1; i < eyebrow.size(); i++) {
            eyebrowPath.lineTo(eyebrow.get(i).getX(), eyebrow.get(i).getY());
        }

        canvasMain.drawPath(eyebrowPath, paint);
    }

    @ColorInt
    private int withAlpha(@ColorInt @IntRange(from = 0L, to = 255L) int color, @IntRange(from = 0L, to = 255L) int alpha) {
        // Replaces the alpha byte and keeps RGB.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }


    private void drawPatch(FacePoint point, int patchSize, Canvas canvasMain) {
        // Crops a square whose left edge is on the point and whose bottom edge is on its row. The
        // patch is drawn shifted left by half its size and up by a quarter. Example: point (200,
        // 150) and size 35 crop x 200..235, y 115..150 and draw at (183, 142).
        Bitmap patch = Bitmap.createBitmap(sourceBitmap, point.getX(), point.getY() - patchSize, patchSize, patchSize);
        Bitmap madePatch = makeEyebrowPatch(patch);
        canvasMain.drawBitmap(madePatch, point.getX() - patchSize / 2, point.getY() - patchSize / 4, null);
        madePatch.recycle();
        L.d("Patch drawed");
    }

    /** Builds a patch bitmap filled from the average color of the given area */
    private Bitmap makeEyebrowPatch(Bitmap area) {
        // pixelAlpha with opacity 1 gives the crop's one-pixel colour at alpha 255 as the patch
        // fill.
        return new EyeBrowPatches(area.getWidth(), area.getHeight(), pixelAlpha(area, 1.0F)).getBitmap();
    }


    private void drawKajal(Canvas canvasMain, float face, float angle) {
        // With no style set, nothing is drawn; the same guard applies to eyelash, eyeliner and
        // eyeshadow.
        if (makeOverModel.getKajal().getStyle() != null) {
            drawStyledEyes(canvasMain, makeOverModel.getKajal().getStyle(), makeOverModel.getKajal(),
                    face, angle, firstLayerAlpha(makeOverModel.getKajal()));

        }
    }

    private void drawEyelash(Canvas canvasMain, float face, float angle) {
        if (makeOverModel.getEyelash().getStyle() != null) {
            drawStyledEyes(canvasMain, makeOverModel.getEyelash().getStyle(), makeOverModel.getEyelash(),
                    face, angle, firstLayerAlpha(makeOverModel.getEyelash()));

        }
    }

    private void drawEyeliner(Canvas canvasMain, float face, float angle) {
        if (makeOverModel.getEyeliner().getStyle() != null) {
            drawStyledEyes(canvasMain, makeOverModel.getEyeliner().getStyle(), makeOverModel.getEyeliner(),
                    face, angle, firstLayerAlpha(makeOverModel.getEyeliner()));

        }
    }

    private void drawEyeshadow(Canvas canvasMain, float face, float angle) {
        if (makeOverModel.getEyeshadow().getStyle() != null) {
            drawStyledEyes(canvasMain, makeOverModel.getEyeshadow().getStyle(), makeOverModel.getEyeshadow(),
                    face, angle, firstLayerAlpha(makeOverModel.getEyeshadow()));
        }
    }

    private void drawEyebrows(Canvas canvasMain, float face, float angle) {
        // Smoothing runs before tinting, so the tinted brow lies over the patched and glowing
        // brow.
        if (makeOverModel.getEyebrow().getStyle() != null) {
            drawBrowSmoothing(canvasMain);
            Style style = makeOverModel.getEyebrow().getStyle();
            String hexCode = makeOverModel.getEyebrow().getLayers().get(0).getHexCode();
            int alpha = firstLayerAlpha(makeOverModel.getEyebrow());
            Style.LayersBean rightPart = style.getLayers().get(0);
            // One decoded asset, the first style layer, serves both brows: the left brow gets a
            // mirrored copy and the right brow an unmirrored one.
            Bitmap bitmap = BitmapFactory.decodeFile(AssetCache.getInstance().getAssetFile(rightPart.getOriginalImageUrl()).getPath());
            drawTintedEyeLayer(canvasMain, bitmap, hexCode, rightPart, angle, face, alpha, makeOverModel.getFaceLandMarks().getSimplifiedLeftEyeBrowPoints());
            drawTintedBrowLayer(canvasMain, bitmap, hexCode, rightPart, angle, face, alpha, makeOverModel.getFaceLandMarks().getSimplifiedRightEyeBrowPoints());
        }
    }


    private void drawTintedEyeLayer(Canvas canvasMain, Bitmap bitmap, String
            hexCode, Style.LayersBean layer, float angle, float face, int alpha, List<FacePoint> mainEyePoints) {
        int newWidth, newHeight;
        int mainEyeWidth, mainEyeHeight;
        // Needs at least four simplified points: 0 to 2 give the width and 1 to 3 the height.
        mainEyeWidth = FaceLandMarks.getDistanceBetweenTwoPoints(mainEyePoints.get(0), mainEyePoints.get(2));
        mainEyeHeight = FaceLandMarks.getDistanceBetweenTwoPoints(mainEyePoints.get(1), mainEyePoints.get(3));

        // The asset's own reference box, in asset pixels.
        int[] layerDistances = layerDistances(layer);

        newWidth = layerDistances[0];
        newHeight = layerDistances[1];
        // Dividing by these ratios scales the reference box to the landmark box. Example: a
        // reference width of 200 and a brow width of 50 give a ratio of 4, so an 800 px wide asset
        // becomes 200 px. A zero landmark width gives an infinite ratio, a width of 0, and
        // createScaledBitmap throws.
        float newRatio = newWidth / (float) mainEyeWidth;
        float newRatioHeight = newHeight / (float) mainEyeHeight;
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / newRatio),
                (int) (bitmap.getHeight() / newRatioHeight), false);
        // Mirrored horizontally, then flipped vertically with no rotation.
        bitmap2 = AmniXBitmapProcessor.flip(bitmap2, AmniXBitmapProcessor.FLIP_HORIZONTAL, true);
        Bitmap bitmap3 = AmniXBitmapProcessor.flipNrotate(bitmap2, AmniXBitmapProcessor.FLIP_VERTICAL, 0);

        int eyePointXFull = mainEyePoints.get(0).getX();
        // Horizontal centre of the brow box; the vertical position is two pixels above the bottom
        // of the box. Example: x 100, width 60, y 200 and height 20 give (130, 218).
        int eyePointX = eyePointXFull + (mainEyeWidth) / 2;
        int eyePointYFull = mainEyePoints.get(1).getY();
        int eyePointY = eyePointYFull + mainEyeHeight - 2;

        FacePoint eyePoint = new FacePoint(eyePointX, eyePointY);

        // Top-left corner that puts the bitmap's centre on that point; the mesh starts from this
        // corner.
        int newWidthCenterXPoint = eyePoint.getX() - bitmap3.getWidth() / 2;
        int newHeightCenterYPoint = eyePoint.getY() - bitmap3.getHeight() / 2;
        FacePoint newCenterPoint = new FacePoint(newWidthCenterXPoint, newHeightCenterYPoint);

        EyeMesh eyeMesh = EyeMesh.buildEyebrowMesh(bitmap3.getWidth(), bitmap3.getHeight(), newCenterPoint, true, makeOverModel.getFaceLandMarks());


        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // SRC_IN recolours the brow to the hex while keeping the asset's alpha shape.
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#" + hexCode), PorterDuff.Mode.SRC_IN));
        paint.setDither(true);
        paint.setAlpha(alpha);
        paint.setShader(new BitmapShader(bitmap3, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float[] verts = eyeMesh.getVertices();
        float[] texs = eyeMesh.getUvs();
        short[] indices = eyeMesh.getIndices();
        // Android's vertexCount counts floats in verts, so verts.length is right; texs must have
        // at least as many values.
        canvasMain.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts, 0, texs, 0, null, 0, indices, 0, indices.length, paint);
        bitmap3.recycle();
    }

    private void drawFlippedEyeLayer(Canvas canvasMain, Bitmap bitmap, Style.LayersBean
            layer, boolean isGradient, float faceSize, float angle, int alpha, List<FacePoint> mainEyePoints) {
        int newWidth, newHeight;
        int mainEyeWidth, mainEyeHeight;
        mainEyeWidth = FaceLandMarks.getDistanceBetweenTwoPoints(mainEyePoints.get(0), mainEyePoints.get(2));
        mainEyeHeight = FaceLandMarks.getDistanceBetweenTwoPoints(mainEyePoints.get(1), mainEyePoints.get(3));

        // Gives the same width and height as layerDistances.
        int[] layerDistances = layerBoxSize(layer);

        newWidth = layerDistances[0];
        newHeight = layerDistances[1];
        float newRatio = newWidth / (float) mainEyeWidth;
        float newRatioHeight = newHeight / (float) mainEyeHeight;

        // Half an eye height is added to the scaled height, giving extra room below. Example: a
        // scaled height of 40 with an eye height of 20 becomes 50.
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / newRatio), (int) ((bitmap.getHeight()) / newRatioHeight) + mainEyeHeight / 2, true);
        // Flipped vertically and rotated by the face angle, then mirrored horizontally below, for
        // the right eye.
        bitmap2 = AmniXBitmapProcessor.flipNrotate(bitmap2, AmniXBitmapProcessor.FLIP_VERTICAL, angle);
        Bitmap bitmap3 = AmniXBitmapProcessor.flip(bitmap2, AmniXBitmapProcessor.FLIP_HORIZONTAL, true);

        int eyePointXFull = mainEyePoints.get(0).getX();
        int eyePointX = eyePointXFull + (mainEyeWidth) / 2;
        int eyePointYFull = mainEyePoints.get(1).getY();
        // Centred on the eye box, unlike the brow layers, which sit near its bottom.
        int eyePointY = eyePointYFull + mainEyeHeight / 2;

        FacePoint eyePoint = new FacePoint(eyePointX, eyePointY);

        int newWidthCenterXPoint = eyePoint.getX() - bitmap3.getWidth() / 2;
        int newHeightCenterYPoint = eyePoint.getY() - bitmap3.getHeight() / 2;
        FacePoint newCenterPoint = new FacePoint(newWidthCenterXPoint, newHeightCenterYPoint);

        EyeMesh eyeMesh = EyeMesh.buildEyeMesh(bitmap3.getWidth(), bitmap3.getHeight(), newCenterPoint, false, makeOverModel.getFaceLandMarks());


        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // A multi-layer bitmap already has per-layer alpha from blendLayers, so the overall alpha
        // is applied only to single-layer styles.
        if (!isGradient) {
            paint.setAlpha(alpha);
        }

        // No colour filter here: the colour was baked in by renderTintedStyle or blendLayers.
        paint.setShader(new BitmapShader(bitmap3, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float[] verts = eyeMesh.getVertices();
        float[] texs = eyeMesh.getUvs();
        short[] indices = eyeMesh.getIndices();
        canvasMain.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts, 0, texs, 0, null, 0, indices, 0, indices.length, paint);
        bitmap3.recycle();
    }

    private void drawMirroredEyeLayer(Canvas canvasMain, Bitmap bitmap, Style.LayersBean
            layer, boolean isGradient, float faceSize, float angle, int alpha, List<FacePoint> mainEyePoints) {
        int newWidth, newHeight;
        int mainEyeWidth, mainEyeHeight;
        mainEyeWidth = FaceLandMarks.getDistanceBetweenTwoPoints(mainEyePoints.get(0), mainEyePoints.get(2));
        mainEyeHeight = FaceLandMarks.getDistanceBetweenTwoPoints(mainEyePoints.get(1), mainEyePoints.get(3));

        int[] layerDistances = layerDistances(layer);

        newWidth = layerDistances[0];
        newHeight = layerDistances[1];
        float newRatio = newWidth / (float) mainEyeWidth;
        float newRatioHeight = newHeight / (float) mainEyeHeight;

        // Unfiltered scaling, unlike the right-eye copy; the same half eye height is added.
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / newRatio), (int) ((bitmap.getHeight()) / newRatioHeight) + mainEyeHeight / 2, false);
        // Negative angle with only a vertical flip, so this copy is not mirrored horizontally;
        // drawStyledEyes passes the left eye points here.
        bitmap2 = AmniXBitmapProcessor.flipNrotate(bitmap2, AmniXBitmapProcessor.FLIP_VERTICAL, -angle);

        int eyePointXFull = mainEyePoints.get(0).getX();
        int eyePointX = eyePointXFull + (mainEyeWidth) / 2;
        int eyePointYFull = mainEyePoints.get(1).getY();
        int eyePointY = eyePointYFull + mainEyeHeight / 2;

        FacePoint eyePoint = new FacePoint(eyePointX, eyePointY);

        int newWidthCenterXPoint = eyePoint.getX() - bitmap2.getWidth() / 2;
        int newHeightCenterYPoint = eyePoint.getY() - bitmap2.getHeight() / 2;
        FacePoint newCenterPoint = new FacePoint(newWidthCenterXPoint, newHeightCenterYPoint);

        EyeMesh eyeMesh = EyeMesh.buildEyeMesh(bitmap2.getWidth(), bitmap2.getHeight(), newCenterPoint, true, makeOverModel.getFaceLandMarks());


        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        if (!isGradient) {
            paint.setAlpha(alpha);
        }

        paint.setShader(new BitmapShader(bitmap2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float[] verts = eyeMesh.getVertices();
        float[] texs = eyeMesh.getUvs();
        short[] indices = eyeMesh.getIndices();
        canvasMain.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts, 0, texs, 0, null, 0, indices, 0, indices.length, paint);
        // Recycles only this scaled copy; the shared source stays alive for the other eye and is
        // recycled in drawStyledEyes.
        bitmap2.recycle();
    }

    private void drawTintedBrowLayer(Canvas canvasMain, Bitmap bitmap, String hexCode, Style.LayersBean layer
            , float angle, float faceSize, int alpha, List<FacePoint> mainEyePoints) {
        int newWidth, newHeight;
        int mainEyeWidth, mainEyeHeight;
        mainEyeWidth = FaceLandMarks.getDistanceBetweenTwoPoints(mainEyePoints.get(0), mainEyePoints.get(2));
        mainEyeHeight = FaceLandMarks.getDistanceBetweenTwoPoints(mainEyePoints.get(1), mainEyePoints.get(3));

        int[] layerDistances = layerBoxSize(layer);

        newWidth = layerDistances[0];
        newHeight = layerDistances[1];
        float newRatio = newWidth / (float) mainEyeWidth;
        float newRatioHeight = newHeight / (float) mainEyeHeight;
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / newRatio),
                (int) (bitmap.getHeight() / newRatioHeight), true);

        // Vertical flip only, so the right brow keeps the asset's horizontal orientation.
        bitmap2 = AmniXBitmapProcessor.flipNrotate(bitmap2, AmniXBitmapProcessor.FLIP_VERTICAL, 0);



        int eyePointXFull = mainEyePoints.get(0).getX();
        int eyePointX = eyePointXFull + (mainEyeWidth) / 2;
        int eyePointYFull = mainEyePoints.get(1).getY();
        int eyePointY = eyePointYFull + mainEyeHeight - 2;

        FacePoint eyePoint = new FacePoint(eyePointX, eyePointY);

        int newWidthCenterXPoint = eyePoint.getX() - bitmap2.getWidth() / 2;
        int newHeightCenterYPoint = eyePoint.getY() - bitmap2.getHeight() / 2;
        FacePoint newCenterPoint = new FacePoint(newWidthCenterXPoint, newHeightCenterYPoint);

        // Mesh flag false here, true for the left brow in drawTintedEyeLayer.
        EyeMesh eyeMesh = EyeMesh.buildEyebrowMesh(bitmap2.getWidth(), bitmap2.getHeight(), newCenterPoint, false, makeOverModel.getFaceLandMarks());


        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#" + hexCode), PorterDuff.Mode.SRC_IN));
        paint.setDither(true);
        paint.setAlpha(alpha);
        paint.setShader(new BitmapShader(bitmap2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float[] verts = eyeMesh.getVertices();
        float[] texs = eyeMesh.getUvs();
        short[] indices = eyeMesh.getIndices();
        canvasMain.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts, 0, texs, 0, null, 0, indices, 0, indices.length, paint);
        bitmap2.recycle();
    }

    private void drawStyledEyes(Canvas canvasMain, Style style, LookModel.LooksBean look,
                                float faceSize, float angle, int alpha) {
        Bitmap bitmap;
        // With several style layers the look layers are blended with their own alphas; with one,
        // the asset is tinted at full alpha and the intensity alpha is applied while drawing.
        boolean multiLayered = style.getLayers().size() > 1;
        if (multiLayered) {
            bitmap = blendLayers(style.getLayers(), look.getLayers(), look.getLayers().get(0).getCustomAndroidCurrentIntensity());
        } else {
            bitmap = renderTintedStyle(style, look, 255);
        }

        // Placement uses only the first layer's reference box, even when several layers were
        // blended.
        Style.LayersBean eyePart = style.getLayers().get(0);
        drawMirroredEyeLayer(canvasMain, bitmap, eyePart, multiLayered, faceSize, angle, alpha, makeOverModel.getFaceLandMarks().getSimplifiedLeftEyePoints());
        drawFlippedEyeLayer(canvasMain, bitmap, eyePart, multiLayered, faceSize, angle, alpha, makeOverModel.getFaceLandMarks().getSimplifiedRightEyePoints());
        // Recycled only after both eyes are drawn, since both scaled copies come from this bitmap.
        bitmap.recycle();
    }

    private void drawBlush(Canvas canvasMain, String blushHex, float angle) {
        if (makeOverModel.getBlush().getStyle() != null) {
            FacePoint pointRight = makeOverModel.getFaceLandMarks().getByIndex(15, makeOverModel.getFaceLandMarks().getFace());
            FacePoint pointCenter = makeOverModel.getFaceLandMarks().getByIndex(28, makeOverModel.getFaceLandMarks().getUpperNose());

            FacePoint pointLeft = makeOverModel.getFaceLandMarks().getByIndex(1, makeOverModel.getFaceLandMarks().getFace());
            // The left cheek width is the distance from face landmark 1 to nose landmark 28, less
            // a quarter. Example: 160 becomes 120.
            int distanceLeft = FaceLandMarks.getDistanceBetweenTwoPoints(pointLeft, pointCenter);


            distanceLeft = distanceLeft - distanceLeft / 4;

            Bitmap bitmapLeft = loadStyleBitmap(distanceLeft);
            Matrix matrixLeft = new Matrix();
            // Rotates about the bitmap's top-left, not its centre.
            matrixLeft.setRotate(angle);
            // Nudged left by 1/32 of the width, e.g. 3 px for 120.
            matrixLeft.postTranslate(pointLeft.getX() - distanceLeft / 32, pointLeft.getY());


            paint.reset();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#" + blushHex), PorterDuff.Mode.SRC_IN));
            // The same mapping as layerAlpha, set after the colour filter so it modulates the
            // tinted asset; the right cheek reuses this paint unchanged.
            paint.setAlpha(intensityToAlpha(makeOverModel.getBlush().getLayers().get(0).getCustomAndroidCurrentIntensity(), makeOverModel.getBlush().getLayers().get(0).getIntensity().getAndroidMin(), makeOverModel.getBlush().getLayers().get(0).getIntensity().getAndroidMax()));

            canvasMain.drawBitmap(bitmapLeft, matrixLeft, paint);
            bitmapLeft.recycle();


            int distanceRight = FaceLandMarks.getDistanceBetweenTwoPoints(pointRight, pointCenter);
            // The right asset is mirrored, and its width is three quarters of the distance to the
            // nose point.
            Bitmap bitmapRight = AmniXBitmapProcessor.flip(loadStyleBitmap(distanceRight - distanceRight / 4), AmniXBitmapProcessor.FLIP_HORIZONTAL, true);
            Matrix matrixRight = new Matrix();
            matrixRight.setRotate(angle);
            // Places the right edge of the mirrored asset at the landmark, pushed out by 1/32 of
            // its width.
            matrixRight.postTranslate(pointRight.getX() - bitmapRight.getWidth() + bitmapRight.getWidth() / 32, pointRight.getY());

            canvasMain.drawBitmap(bitmapRight, matrixRight, paint);
            bitmapRight.recycle();


        }
    }

    /* Skin Section */

    public int pixelAlpha(Bitmap bitmap2, float opacity) {
        // Filtered scaling to one pixel gives a blended colour for the area; opacity 1 then sets
        // alpha 255.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap2, 1, 1, true);
        int pixel = newBitmap.getPixel(0, 0);
        int newPixel = argbWithAlpha(pixel, opacity);


        newBitmap.recycle();

        return newPixel;
    }

    private void smoothSkin(Bitmap originalBitmap) {
        AmniXSkinSmooth skinSmooth = AmniXSkinSmooth.getInstance();
        // The smoother is a singleton fed in order: setBitmap, prepare, then applySmoothing.
        skinSmooth.setBitmap(originalBitmap, false);
        skinSmooth.prepare();
        // The intensity is mapped into the layer's range; 0 or less gives 0.
        skinSmooth.applySmoothing(intensityToValue(makeOverModel.getSkinsmoothener().getLayers().get(0).getCustomAndroidCurrentIntensity(),
                makeOverModel.getSkinsmoothener().getLayers().get(0).getIntensity().getAndroidMin(),
                makeOverModel.getSkinsmoothener().getLayers().get(0).getIntensity().getAndroidMax()));
        Bitmap smoothed = skinSmooth.getResultBitmap();
        // The pre-smoothing bitmap, which launch took from SingleBitmapInstance, is recycled, and
        // all later drawing goes to the smoothed result.
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = smoothed;
    }

    protected Void renderMakeup(Void... workObjects) {
        long startTime = System.currentTimeMillis();
        // A null source skips everything, and deliverResult then reports success with null.
        if (sourceBitmap != null) {
            try {
                // Smoothing runs before the Canvas is created below, so every overlay lands on the
                // smoothed bitmap.
                if (makeOverModel.isSkinsmoothenerEnabled() && makeOverModel.getSkinsmoothener() != null
                        && makeOverModel.getSkinsmoothener().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) smoothSkin(sourceBitmap);
                // Without landmarks only skin smoothing is applied.
                if (makeOverModel.getFaceLandMarks() != null) {
                    float face = makeOverModel.getFaceLandMarks().getFaceSize();
                    float angle = makeOverModel.getFaceLandMarks().getFaceRotation();
                    // Canvas over the working bitmap; Canvas throws IllegalStateException for an
                    // immutable bitmap, and the catch below records it.
                    Canvas canvasMain = new Canvas(sourceBitmap);
                    //MakeUp Section

                    if (makeOverModel.isDarkrimEnabled() && makeOverModel.getDarkRimIntensity() > 0) {
                        drawDarkRim(canvasMain, face);
                    }

                    if (makeOverModel.isFoundationEnabled() && makeOverModel.getFoundation() != null && makeOverModel.getFoundation().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
                        drawFoundation(canvasMain, face / 30, makeOverModel.getFoundation().getLayers().get(0).getHexCode());
                    }

                    if (makeOverModel.isBlushEnabled() && makeOverModel.getBlush() != null &&
                            makeOverModel.getBlush().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
                        drawBlush(canvasMain, makeOverModel.getBlush().getLayers().get(0).getHexCode(), angle);
                    }


                    // Teeth need an intensity above 1; the other makeup steps need only a non-zero
                    // intensity.
                    if (makeOverModel.isTeethEnabled() && makeOverModel.getTeethWhitenerIntensity() > 1) {
                        drawTeethWhitening(canvasMain, makeOverModel.getTeethWhitenerIntensity());
                    }

                    if (makeOverModel.isLipstickEnabled() && makeOverModel.getLipstick() != null && makeOverModel.getLipstick().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
                        drawLipstick(canvasMain, face / 247, makeOverModel.getLipstick().getLayers().get(0).getHexCode());
                    }

                    if (makeOverModel.isBindiEnabled() && makeOverModel.getBindi() != null) {
                        drawBindi(canvasMain, makeOverModel.getBindi().getOriginalImage(), angle);
                    }

                    if (makeOverModel.isTeekaEnabled() && makeOverModel.getTeeka() != null) {
                        drawTeeka(canvasMain, face, angle, makeOverModel.getTeeka().getOriginalImage());
                    }

                    // && binds tighter than ||, so either configured earring triggers the call;
                    // drawEarrings checks each side again.
                    if (makeOverModel.isRightEarringEnabled() && makeOverModel.getRightEarring() != null
                            || makeOverModel.isLeftEarringEnabled() && makeOverModel.getLeftEarring() != null) {
                        drawEarrings(canvasMain);
                    }

                    if (makeOverModel.isNoseringEnabled() && makeOverModel.getNosering() != null) {
                        drawNosering(canvasMain, makeOverModel.getNosering().getOriginalImage(), angle);
                    }


                    //Eye Makeup Section

                    if (makeOverModel.isEyeshadowEnabled() && (makeOverModel.getEyeshadow() != null && makeOverModel.getEyeshadow().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0)) {
                        drawEyeshadow(canvasMain, face, angle);
                    }


                    if (makeOverModel.isEyelinerEnabled() && (makeOverModel.getEyeliner() != null && makeOverModel.getEyeliner().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0)) {
                        drawEyeliner(canvasMain, face, angle);
                    }


                    if (makeOverModel.isEyelashEnabled() && (makeOverModel.getEyelash() != null && makeOverModel.getEyelash().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0)) {
                        drawEyelash(canvasMain, face, angle);
                    }

                    if (makeOverModel.isKajalEnabled() && (makeOverModel.getKajal() != null && makeOverModel.getKajal().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0)) {
                        drawKajal(canvasMain, face, angle);
                    }


                    //Headwear Section

                    if (makeOverModel.isHairbandEnabled() && makeOverModel.getHairband() != null) {
                        drawHairband(canvasMain, face, angle);
                    }

                    if (makeOverModel.isTiaraEnabled() && makeOverModel.getTiara() != null) {
                        drawTiara(canvasMain, face, angle);
                    }

                    if (makeOverModel.isHatsEnabled() && makeOverModel.getHats() != null) {
                        drawHats(canvasMain, face, angle);
                    }

                    // Eyewear Section

                    if (makeOverModel.isEyewearEnabled() && makeOverModel.getEyewear() != null) {
                        drawEyewear(canvasMain, face, angle);
                    }

                    if (makeOverModel.isNeckwearEnabled() && makeOverModel.getNeckwear() != null) {
                        drawNeckwear(canvasMain, face, angle);
                    }


                    // Eyebrow Coloring
                    if (makeOverModel.isEyebrowEnabled() && makeOverModel.getEyebrow() != null) {
                        drawEyebrows(canvasMain, face, angle);
                    }
                }
                System.gc();


            } catch (Exception e) {
                // Any Exception is stored and the partly drawn bitmap recycled, so the listener
                // gets onFailed. An Error such as OutOfMemoryError is not an Exception and is not
                // caught here.
                error = e;
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) sourceBitmap.recycle();
            }


        }
        L.d("MakeUp Task Completed in : " + (System.currentTimeMillis() - startTime) + " Millis!");
        return null;
    }


    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground starts.
        listener.onStarted();
        super.onPreExecute();
    }


    protected void deliverResult(Void result) {
        if (error == null) {
            // Runs on the main thread. A missing or recycled bitmap is reported as null instead of
            // being handed out.
            listener.onSuccess(sourceBitmap == null || sourceBitmap.isRecycled() ? null : sourceBitmap);
        } else {
            listener.onFailed(error);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... workObjects) {
        // Runs on the AsyncTask worker thread; all rendering happens here.
        return renderMakeup(workObjects);
    }


    @Override
    protected void onPostExecute(Void result) {
        // AsyncTask calls this on the main thread after doInBackground returns.
        deliverResult(result);
    }


    /**
     * Raises only the blue channel, clamped at 255. Color.rgb makes the result opaque. Example:
     * (200, 190, 250) with 15 becomes (200, 190, 255).
     */
    private int brightenColor(int color, int amount) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Increase the blue channel
        blue = clampAdd(blue, amount);

        return Color.rgb(red, green, blue);
    }

    private int clampAdd(int value, int amount) {
        // Caps the sum at 255 and never clamps from below.
        return value + amount <= 255 ? value + amount : 255;
    }

    private boolean isDarkColor(int color, int threshold) {
        // Luma with the well-known Rec. 709 weights.
        double y = 0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color);
        // True when luma is at or above 125 minus threshold/6, with integer division. Example:
        // threshold 30 gives a cut of 120, so luma 130 returns true.
        return !(y < 125 - (threshold / 6));
    }

    private int intensityToValue(int intensity, int min, int max) {
        // Zero or negative intensity returns 0 even when min is positive.
        if (intensity <= 0) return 0;
        // Example: intensity 50 with range 10..90 gives 50*80/100 + 10 = 50.
        return (intensity * (max - min) / 100) + min;
    }


    // Returns integer array where index 0 is width and index 1 is height.
    // Left -> Right | Top -> Down
    private int[] layerDistances(Style.LayersBean layer) {
        int[] ret = new int[2];
        // Each of left, right, top and bottom is an (x, y) pair needing at least two entries.
        int[] leftList = new int[]{layer.getLeft().get(0), layer.getLeft().get(1)};
        int[] rightList = new int[]{layer.getRight().get(0), layer.getRight().get(1)};
        int[] topList = new int[]{layer.getTop().get(0), layer.getTop().get(1)};
        int[] bottomList = new int[]{layer.getBottom().get(0), layer.getBottom().get(1)};

        FacePoint left0 = new FacePoint(leftList[0], leftList[1]);
        FacePoint right0 = new FacePoint(rightList[0], rightList[1]);
        FacePoint top0 = new FacePoint(topList[0], topList[1]);
        FacePoint bottom0 = new FacePoint(bottomList[0], bottomList[1]);

        // Straight-line distances, so a tilted reference box still gives its true width and
        // height.
        int leftRight = FaceLandMarks.getDistanceBetweenTwoPoints(left0, right0);
        int topBottom = FaceLandMarks.getDistanceBetweenTwoPoints(top0, bottom0);
        ret[0] = leftRight;
        ret[1] = topBottom;

        return ret;
    }

    // Returns integer array where index 0 is width and index 1 is height.
    // Left -> Right | Top -> Down
    private int[] layerBoxSize(Style.LayersBean layer) {
        int[] ret = new int[2];
        int[] leftList = new int[]{layer.getLeft().get(0), layer.getLeft().get(1)};
        int[] rightList = new int[]{layer.getRight().get(0), layer.getRight().get(1)};
        int[] topList = new int[]{layer.getTop().get(0), layer.getTop().get(1)};
        int[] bottomList = new int[]{layer.getBottom().get(0), layer.getBottom().get(1)};

        FacePoint left0 = new FacePoint(leftList[0], leftList[1]);
        FacePoint right0 = new FacePoint(rightList[0], rightList[1]);
        FacePoint top0 = new FacePoint(topList[0], topList[1]);
        FacePoint bottom0 = new FacePoint(bottomList[0], bottomList[1]);

        int leftRight = FaceLandMarks.getDistanceBetweenTwoPoints(left0, right0);
        int topBottom = FaceLandMarks.getDistanceBetweenTwoPoints(top0, bottom0);

        ret[0] = leftRight;
        ret[1] = topBottom;

        return ret;
    }


    private static Point[] sampleAlongPath(Path path, int pointCount) {
        // Entries past the point where the loop stops stay null. A zero-length path makes the loop
        // exit at once, leaving all of them null.
        Point[] result = new Point[pointCount];
        PathMeasure measure = new PathMeasure(path, false);

        float pathLength = measure.getLength();
        // The samples begin at distance 0 and stop one step short of the end. Example: a length of
        // 400 and 40 points give a step of 10 and samples at 0 to 390.
        float step = pathLength / pointCount;

        float[] pos = new float[2]; // position: x, y
        float distance = 0f;
        int i = 0;

        while (distance < pathLength && i < pointCount) {
            measure.getPosTan(distance, pos, null); // get position
            // Coordinates are truncated to whole pixels.
            result[i] = new Point((int) pos[0], (int) pos[1]);
            distance += step;
            i++;
        }

        return result;
    }

    public static Bitmap getCachedBitmap() {
        // May be null after clearCache or recycleCache, or before any whitening pass.
        return cachedExposureBitmap;
    }

    public static void recycleCache() {
        if (cachedExposureBitmap != null) {
            // Frees the pixels and nulls the field but leaves the level as it is; with the bitmap
            // null, the next whitening pass still rebuilds.
            cachedExposureBitmap.recycle();
        }
        cachedExposureBitmap = null;
    }
}
