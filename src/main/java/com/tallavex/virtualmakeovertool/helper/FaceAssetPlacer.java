/*
 * Sizes and positions accessory bitmaps on a face. Each load method takes a File from AssetCache
 * for the path, decodes it and fits its longer side to a size derived from face size, bitmap
 * height or a caller-given diameter. If that asset's metrics override is set, the method then
 * rescales to it. The matching anchorFor method turns a face point, or an override anchor, into
 * the top-left drawing position from the bitmap's size, so it needs the bitmap the loader
 * returned. Overrides are public fields of one shared instance and stay set until clearAnchors or
 * createInstance.
 */
package com.tallavex.virtualmakeovertool.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tallavex.virtualmakeovertool.models.AssetMetrices;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.AmniXBitmapProcessor;

import java.io.File;

public class FaceAssetPlacer {

    /**
     * getInstance creates this lazily; createInstance replaces it, which drops every anchor and
     * metrics override set on the old object.
     */
    private static FaceAssetPlacer instance;


    /**
     * When a metrics field is non-null, its loader rescales the fitted bitmap to that width and
     * height, so the override decides the final size; clearAnchors sets all ten back to null.
     */
    public AssetMetrices noseringMetrics;

    public AssetMetrices hairbandMetrics;

    public AssetMetrices bindiMetrics;

    public AssetMetrices teekaMetrics;

    /**
     * Read only by loadRightEarringAsset; the left earring has its own field.
     */
    public AssetMetrices rightEarringMetrics;

    public AssetMetrices eyewearMetrics;

    public AssetMetrices hatsMetrics;

    public AssetMetrices tiaraMetrics;

    public AssetMetrices neckwearMetrics;

    public AssetMetrices leftEarringMetrics;

    /**
     * When an anchor field is set, the matching anchorFor* method centres on it and ignores the
     * landmark or point passed in.
     */
    public FacePoint anchorForNosering;

    public FacePoint anchorForEyewear;

    public FacePoint anchorForHairband;

    public FacePoint anchorForTiara;

    public FacePoint anchorForHats;

    public FacePoint anchorForNeckwear;

    public FacePoint anchorForBindi;

    public FacePoint anchorForLeftEarring;

    public FacePoint anchorForRightEarring;

    public FacePoint anchorForTeeka;

    /**
     * Private, so instances come only from createInstance.
     */
    private FaceAssetPlacer() {}

    /**
     * Bindi size: face size divided by 8 for bitmaps up to 65 px tall, by 4 up to 105 px, and kept
     * whole above that; face size 320 with an 80 px bitmap gives 80.
     */
    private float scaleForSize(int checkHeight, float preImportHeight) {
        float value = 1F;
        if (checkHeight <= 65) {
            value = 8F;
        } else if (checkHeight <= 105) {
            value = 4F;
        }
        return preImportHeight / value;
    }

    /**
     * Teeka size: face size divided by 2.7 for bitmaps up to 600 px tall, by 2 up to 900 px, and
     * kept whole above that; face size 540 with a 700 px bitmap gives 270.
     */
    private float scaleForHeight(Bitmap helpBitmap, float faceSize) {
        float value = 1f;
        if (helpBitmap.getHeight() <= 600) {
            value = 2.7f;
        } else if (helpBitmap.getHeight() <= 900) {
            value = 2f;
        }
        return faceSize / value;
    }


    /**
     * Earring size from five height bands: up to 60 px divides face size by 10, up to 120 by 4, up
     * to 170 by 2.5, up to 210 by 2, and above that by 1.5; face size 300 with a 150 px bitmap
     * gives 120.
     */
    private float computeFaceScale(int helpBitmapHeight, FaceLandMarks landMarks) {
        float desiredRatio = 1.5f;
        if (helpBitmapHeight <= 60) {
            desiredRatio = 10;
        } else if (helpBitmapHeight <= 120) {
            desiredRatio = 4f;
        } else if (helpBitmapHeight <= 170) {
            desiredRatio = 2.5f;
        } else if (helpBitmapHeight <= 210) {
            desiredRatio = 2f;
        }
        return landMarks.getFaceSize() / desiredRatio;
    }

    // Scales to the primary metrics, then to the secondary ones if given; recycles intermediate bitmaps.
    private Bitmap scaleBitmap(Bitmap helpBitmap, AssetMetrices primaryMetrics, AssetMetrices secondaryMetrics) {
        // Sizes are truncated to int, and createScaledBitmap rejects a size of 0, so any metric
        // below 1 throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createScaledBitmap(helpBitmap, (int) primaryMetrics.getWidth(), (int) primaryMetrics.getHeight(), false);
        // createScaledBitmap can return its source when the size already matches, so the source is
        // recycled only when a new bitmap came back; the caller's input bitmap must not be used
        // after this call.
        if (!bitmap.equals(helpBitmap)) {
            helpBitmap.recycle();
        }
        if (secondaryMetrics != null) {
            helpBitmap = Bitmap.createScaledBitmap(bitmap, (int) secondaryMetrics.getWidth(), (int) secondaryMetrics.getHeight(), false);
            if (!helpBitmap.equals(bitmap)) {
                bitmap.recycle();
            }
        } else {
            helpBitmap = bitmap;
        }
        return helpBitmap;
    }

    public static FaceAssetPlacer getInstance() {
        if (null == instance) {
            FaceAssetPlacer.createInstance();
        }
        return instance;
    }

    public static void createInstance() {
        instance = new FaceAssetPlacer();
    }

    // Fits the longer side of the bitmap to sizeDown, keeping the aspect ratio.
    private AssetMetrices computeMetrics(Bitmap helpBitmap, float sizeDown) {
        int height, width;
        float extractWidth, extractHeight;
        width = helpBitmap.getWidth();
        height = helpBitmap.getHeight();
        if (height > width) {
            // A 200 x 400 bitmap with sizeDown 100 gives width (int) (0.5 * 100) = 50 and height
            // 100.
            extractWidth = (int) ((width / (float) height) * sizeDown);
            extractHeight = sizeDown;
        } else if (width > height) {
            extractHeight = (int) ((height / (float) width) * sizeDown);
            extractWidth = sizeDown;
        } else if (height == width) {
            extractWidth = sizeDown;
            extractHeight = sizeDown;
        } else {
            extractHeight = -1f;
            extractWidth = -1f;
        }
        return new AssetMetrices(extractWidth, extractHeight);
    }

    // Decodes the file, or returns a transparent placeholder when it cannot be decoded.
    private static Bitmap decodeAsset(File imageFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * decodeFile returns null when the file cannot be decoded, so decodeAsset hands back a
     * transparent placeholder instead. The same holds for every loader below.
     */
    public Bitmap loadBindiAsset(String assetPath, FaceLandMarks landMarks) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        // Longer side comes from scaleForSize of the bitmap height and face size, then
        // bindiMetrics applies if set.
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, scaleForSize(helpBitmap.getHeight(), landMarks.getFaceSize()));
        return scaleBitmap(helpBitmap, assetMetrices, bindiMetrics);
    }

    public Bitmap loadTeekaAsset(String assetPath, FaceLandMarks landMarks) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        // Longer side comes from scaleForHeight, then teekaMetrics applies if set.
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, scaleForHeight(helpBitmap, landMarks.getFaceSize()));
        return scaleBitmap(helpBitmap, assetMetrices, teekaMetrics);
    }


    public Bitmap loadNoseringAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        float divideBy;
        // Height bands pick the divisor: a 150 px tall bitmap with diameter 120 gets a longer side
        // of 60.
        if (helpBitmap.getHeight() <= 100) {
            divideBy = 5f;
        } else if (helpBitmap.getHeight() <= 200) {
            divideBy = 2f;
        } else {
            divideBy = 1.5f;
        }
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, availableDiameter / divideBy);
        return scaleBitmap(helpBitmap, assetMetrices, noseringMetrics);
    }

    public Bitmap loadLeftEarringAsset(String assetPath, FaceLandMarks landMarks) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, computeFaceScale(helpBitmap.getHeight(), landMarks));
        // leftEarringMetrics sizes the image before the flip; loadRightEarringAsset does not flip.
        helpBitmap = scaleBitmap(helpBitmap, assetMetrices, leftEarringMetrics);
        return AmniXBitmapProcessor.flip(helpBitmap, AmniXBitmapProcessor.FLIP_HORIZONTAL);
    }

    public Bitmap loadEyewearAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);

        final float SCALE = 1.4F;
        // Longer side is 1.4 times the diameter, so a diameter of 200 gives 280.
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, eyewearMetrics);
    }

    public Bitmap loadNeckwearAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        final float SCALE = 1.2F;
        // Longer side is 1.2 times the diameter, so a diameter of 200 gives 240.
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, neckwearMetrics);
    }

    /**
     * The longer side becomes three times the diameter. The hairband, tiara and hats loaders take
     * hairbandMetrics, tiaraMetrics and hatsMetrics as their override, as ProcessActivity stores them.
     */
    public Bitmap loadHairbandAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        final float SCALE = 3F;
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, hairbandMetrics);
    }

    public Bitmap loadTiaraAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        final float SCALE = 3F;
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, tiaraMetrics);
    }

    public Bitmap loadHatsAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        final float SCALE = 3F;
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, hatsMetrics);
    }

    public Bitmap loadRightEarringAsset(String assetPath, FaceLandMarks landMarks) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        // Uses the same height-banded face scale as the left earring, which is flipped.
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, computeFaceScale(helpBitmap.getHeight(), landMarks));
        return scaleBitmap(helpBitmap, assetMetrices, rightEarringMetrics);
    }

    /**
     * Without an override, x comes from getByIndex(34, lower nose) and y from getByIndex(30, upper
     * nose), so the two coordinates come from different landmarks.
     */
    public FacePoint anchorForNosering(FaceLandMarks landMarks, Bitmap helpBitmap) {
        if (null != anchorForNosering) {
            // Halves use integer division, so a 101 px wide bitmap shifts by 50; every anchor
            // method here does the same.
            return new FacePoint(anchorForNosering.getX() - (helpBitmap.getWidth() / 2), anchorForNosering.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(landMarks.getByIndex(34, landMarks.getLowerNose()).getX() - (helpBitmap.getWidth() / 2), landMarks.getByIndex(30, landMarks.getUpperNose()).getY() - (helpBitmap.getHeight() / 2));
    }

    /**
     * With an override, the bitmap's bottom edge sits on the anchor. Without one, the top edge is
     * lifted faceSize / 1.6 above bindiPoint, regardless of bitmap height; faceSize 320 lifts it
     * 200 px.
     */
    public FacePoint anchorForTeeka(FacePoint bindiPoint, Bitmap helpBitmap, float faceSize) {
        if (null != anchorForTeeka) {
            return new FacePoint(anchorForTeeka.getX() - (helpBitmap.getWidth() / 2), anchorForTeeka.getY() - helpBitmap.getHeight());
        }
        return new FacePoint(bindiPoint.getX() - (helpBitmap.getWidth() / 2), bindiPoint.getY() - (faceSize / 1.6F));
    }

    public FacePoint anchorForLeftEarring(FacePoint earPoint, Bitmap helpBitmap) {
        if (null != anchorForLeftEarring) {
            // Top edge at the point's y and centre 10 px left of it; a 60 px wide bitmap starts at
            // x minus 40.
            return new FacePoint(anchorForLeftEarring.getX() - ((helpBitmap.getWidth() / 2) + 10), anchorForLeftEarring.getY());
        }
        return new FacePoint(earPoint.getX() - ((helpBitmap.getWidth() / 2) + 10), earPoint.getY());
    }

    /**
     * Mirror of the left earring: the bitmap ends up 10 px right of centre.
     */
    public FacePoint anchorForRightEarring(FacePoint earPoint, Bitmap helpBitmap) {
        if (null != anchorForRightEarring) {
            return new FacePoint(anchorForRightEarring.getX() - ((helpBitmap.getWidth() / 2) - 10), anchorForRightEarring.getY());
        }
        return new FacePoint(earPoint.getX() - ((helpBitmap.getWidth() / 2) - 10), earPoint.getY());
    }

    public FacePoint anchorForHairband(FacePoint bindiPoint, Bitmap helpBitmap, float faceSize) {

        // Centres the bitmap on the override if set, otherwise on bindiPoint.
        if (null != this.anchorForHairband) {
            return new FacePoint(this.anchorForHairband.getX() - (helpBitmap.getWidth() / 2), this.anchorForHairband.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(bindiPoint.getX() - (helpBitmap.getWidth() / 2), bindiPoint.getY() - (helpBitmap.getHeight() / 2));
    }

    /**
     * Centred on the override or on bindiPoint, like the hairband; the hats and eyewear methods
     * below follow the same rule.
     */
    public FacePoint anchorForTiara(FacePoint bindiPoint, Bitmap helpBitmap, float faceSize) {

        if (null != anchorForTiara) {
            return new FacePoint(anchorForTiara.getX() - (helpBitmap.getWidth() / 2), anchorForTiara.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(bindiPoint.getX() - (helpBitmap.getWidth() / 2), bindiPoint.getY() - (helpBitmap.getHeight() / 2));
    }

    public FacePoint anchorForHats(FacePoint bindiPoint, Bitmap helpBitmap, float faceSize) {

        if (null != anchorForHats) {
            return new FacePoint(anchorForHats.getX() - (helpBitmap.getWidth() / 2), anchorForHats.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(bindiPoint.getX() - (helpBitmap.getWidth() / 2), bindiPoint.getY() - (helpBitmap.getHeight() / 2));
    }

    public FacePoint anchorForEyewear(FacePoint bindiPoint, Bitmap helpBitmap, float faceSize) {

        if (null != anchorForEyewear) {
            return new FacePoint(anchorForEyewear.getX() - (helpBitmap.getWidth() / 2), anchorForEyewear.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(bindiPoint.getX() - (helpBitmap.getWidth() / 2), bindiPoint.getY() - (helpBitmap.getHeight() / 2));
    }

    public FacePoint anchorForNeckwear(FacePoint chinPoint, Bitmap helpBitmap, float faceSize) {

        if (null != anchorForNeckwear) {
            return new FacePoint(anchorForNeckwear.getX() - (helpBitmap.getWidth() / 2), anchorForNeckwear.getY() - (helpBitmap.getHeight() / 2));
        }
        // Centred on chinPoint, then lowered by faceSize / 8, so faceSize 320 moves it 40 px down;
        // the override path leaves this shift out.
        return new FacePoint(chinPoint.getX() - (helpBitmap.getWidth() / 2), chinPoint.getY() - (helpBitmap.getHeight() / 2) + (faceSize / 8f));
    }

    public FacePoint anchorForBindi(FacePoint bindiPoint, Bitmap helpBitmap) {

        // The bitmap's bottom edge sits on the point, so the bindi is drawn above it.
        if (null == anchorForBindi) {
            return new FacePoint(bindiPoint.getX() - (helpBitmap.getWidth() / 2), bindiPoint.getY() - (helpBitmap.getHeight()));
        }
        return new FacePoint(anchorForBindi.getX() - (helpBitmap.getWidth() / 2), anchorForBindi.getY() - (helpBitmap.getHeight()));
    }

    /**
     * Resets all ten anchors and all ten metrics overrides. Later loads then use computed sizes
     * only, and later anchors use the points passed in.
     */
    public void clearAnchors() {
        anchorForNeckwear = null;
        anchorForEyewear = null;
        anchorForTiara = null;
        anchorForHats = null;
        anchorForHairband = null;
        anchorForLeftEarring = null;
        anchorForRightEarring = null;
        anchorForBindi = null;
        anchorForTeeka = null;
        anchorForNosering = null;
        bindiMetrics = null;
        teekaMetrics =null;
        noseringMetrics = null;
        hairbandMetrics = null;
        rightEarringMetrics = null;
        eyewearMetrics = null;
        tiaraMetrics = null;
        neckwearMetrics = null;
        hatsMetrics = null;
        leftEarringMetrics =null;

    }

}
