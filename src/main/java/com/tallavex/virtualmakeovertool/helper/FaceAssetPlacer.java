package com.tallavex.virtualmakeovertool.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tallavex.virtualmakeovertool.models.AssetMetrices;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.AmniXBitmapProcessor;

import java.io.File;

/**
 * Singleton that sizes decoded asset bitmaps from face landmarks and works out the top-left point
 * at which to draw them. The public metrics and anchor fields act as overrides and stay set until
 * clearAnchors resets them.
 */
public class FaceAssetPlacer {

    /**
     * Created lazily by getInstance. createInstance replaces it, which drops every override set on
     * the old instance.
     */
    private static FaceAssetPlacer instance;


    /**
     * When a *Metrics field is non-null, scaleBitmap uses it as a second resize target, so it
     * decides the final size of that asset type.
     */
    public AssetMetrices defaultMetrics;

    public AssetMetrices browMetrics;

    public AssetMetrices hairMetrics;

    public AssetMetrices lowerFaceMetrics;

    public AssetMetrices lipMetrics;

    public AssetMetrices eyeMetrics;

    public AssetMetrices noseMetrics;

    public AssetMetrices jawMetrics;

    public AssetMetrices cheekMetrics;

    public AssetMetrices flippedMetrics;

    /**
     * When an anchor field is set, the matching anchorAt* method centres on it and ignores the
     * landmark or point passed in.
     */
    public FacePoint anchorAtNose;

    public FacePoint anchorAtLeftBrow;

    public FacePoint anchorAtForehead;

    public FacePoint anchorAtLeftEye;

    public FacePoint anchorAtRightEye;

    public FacePoint anchorAtMouth;

    public FacePoint anchorAtHairline;

    public FacePoint anchorAtLeftCheek;

    public FacePoint anchorAtRightCheek;

    public FacePoint anchorAtChin;

    private FaceAssetPlacer() {}

    /**
     * Smaller source assets get a bigger divisor. With faceSize 400, a 60 px tall asset gives 50,
     * a 100 px one gives 100, and anything taller gives 400.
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
     * For a 540 px tall asset and faceSize 540 this gives 200. An 800 px asset gives 270. Anything
     * over 900 px keeps the full face size.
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
     * With faceSize 300, a 150 px tall asset gives 300 / 2.5 = 120. An asset taller than 210 px
     * divides by 1.5.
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
        // createScaledBitmap can return the same instance when the size already matches. The
        // source is recycled only when a new bitmap came back, so the returned bitmap is never a
        // recycled one. The float sizes are truncated to whole pixels.
        Bitmap bitmap = Bitmap.createScaledBitmap(helpBitmap, (int) primaryMetrics.getWidth(), (int) primaryMetrics.getHeight(), false);
        if (!bitmap.equals(helpBitmap)) {
            helpBitmap.recycle();
        }
        // Secondary metrics replace the primary size entirely. The primary resize still runs
        // first, so the image is resampled twice.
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
    public Bitmap loadHairAsset(String assetPath, FaceLandMarks landMarks) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, scaleForSize(helpBitmap.getHeight(), landMarks.getFaceSize()));
        return scaleBitmap(helpBitmap, assetMetrices, hairMetrics);
    }

    public Bitmap loadLowerFaceAsset(String assetPath, FaceLandMarks landMarks) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, scaleForHeight(helpBitmap, landMarks.getFaceSize()));
        return scaleBitmap(helpBitmap, assetMetrices, lowerFaceMetrics);
    }


    /**
     * With availableDiameter 300, a 150 px tall asset gets a longer side of 150. A 250 px asset
     * gets 200, and an 80 px asset gets 60.
     */
    public Bitmap loadDefaultAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        float divideBy;
        if (helpBitmap.getHeight() <= 100) {
            divideBy = 5f;
        } else if (helpBitmap.getHeight() <= 200) {
            divideBy = 2f;
        } else {
            divideBy = 1.5f;
        }
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, availableDiameter / divideBy);
        return scaleBitmap(helpBitmap, assetMetrices, defaultMetrics);
    }

    public Bitmap loadFlippedAsset(String assetPath, FaceLandMarks landMarks) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, computeFaceScale(helpBitmap.getHeight(), landMarks));
        // The flip runs on the already scaled bitmap. The decoded original has been recycled by
        // this point unless scaleBitmap returned it.
        helpBitmap = scaleBitmap(helpBitmap, assetMetrices, flippedMetrics);
        return AmniXBitmapProcessor.flip(helpBitmap, 2);
    }

    public Bitmap loadEyeAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);

        // The longer side becomes 1.4 times the available diameter, so 50 gives 70.
        final float SCALE = 1.4F;
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, eyeMetrics);
    }

    public Bitmap loadCheekAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        final float SCALE = 1.2F;
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, cheekMetrics);
    }

    /**
     * The longer side becomes three times the diameter. The hairband, tiara and hats loaders take
     * browMetrics, jawMetrics and noseMetrics as their override, as ProcessActivity stores them.
     */
    public Bitmap loadBrowAsset(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        final float SCALE = 3F;
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, browMetrics);
    }

    public Bitmap loadBrowAssetSecondary(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        final float SCALE = 3F;
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, jawMetrics);
    }

    public Bitmap loadBrowAssetTertiary(String assetPath, float availableDiameter) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        final float SCALE = 3F;
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, SCALE * availableDiameter);
        return scaleBitmap(helpBitmap, assetMetrices, noseMetrics);
    }

    public Bitmap loadLipAsset(String assetPath, FaceLandMarks landMarks) {
        File imageFile = AssetCache.getInstance().getAssetFile(assetPath);
        Bitmap helpBitmap = decodeAsset(imageFile);
        // Uses the same height-banded face scale as the flipped asset.
        AssetMetrices assetMetrices = computeMetrics(helpBitmap, computeFaceScale(helpBitmap.getHeight(), landMarks));
        return scaleBitmap(helpBitmap, assetMetrices, lipMetrics);
    }

    /**
     * Returns the top-left corner that centres the bitmap on the anchor. Halving the int width and
     * height truncates, so a 101 px wide bitmap shifts by 50. Without an override, x comes from
     * lower-nose index 34 and y from upper-nose index 30.
     */
    public FacePoint anchorAtNose(FaceLandMarks landMarks, Bitmap helpBitmap) {
        if (null != anchorAtNose) {
            return new FacePoint(anchorAtNose.getX() - (helpBitmap.getWidth() / 2), anchorAtNose.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(landMarks.getByIndex(34, landMarks.getLowerNose()).getX() - (helpBitmap.getWidth() / 2), landMarks.getByIndex(30, landMarks.getUpperNose()).getY() - (helpBitmap.getHeight() / 2));
    }

    /**
     * With an override, the bitmap's bottom edge sits on the anchor. Without one, the top edge is
     * lifted faceSize / 1.6 above cheekPoint, regardless of bitmap height; faceSize 320 lifts it
     * 200 px.
     */
    public FacePoint anchorAtChin(FacePoint cheekPoint, Bitmap helpBitmap, float faceSize) {
        if (null != anchorAtChin) {
            return new FacePoint(anchorAtChin.getX() - (helpBitmap.getWidth() / 2), anchorAtChin.getY() - helpBitmap.getHeight());
        }
        return new FacePoint(cheekPoint.getX() - (helpBitmap.getWidth() / 2), cheekPoint.getY() - (faceSize / 1.6F));
    }

    /**
     * Centres horizontally, then shifts 10 px further left. y is unchanged, so the point marks the
     * top edge.
     */
    public FacePoint anchorAtLeftCheek(FacePoint cheekPoint, Bitmap helpBitmap) {
        if (null != anchorAtLeftCheek) {
            return new FacePoint(anchorAtLeftCheek.getX() - ((helpBitmap.getWidth() / 2) + 10), anchorAtLeftCheek.getY());
        }
        return new FacePoint(cheekPoint.getX() - ((helpBitmap.getWidth() / 2) + 10), cheekPoint.getY());
    }

    /**
     * Mirror of the left cheek: the bitmap ends up 10 px right of centre.
     */
    public FacePoint anchorAtRightCheek(FacePoint cheekPoint, Bitmap helpBitmap) {
        if (null != anchorAtRightCheek) {
            return new FacePoint(anchorAtRightCheek.getX() - ((helpBitmap.getWidth() / 2) - 10), anchorAtRightCheek.getY());
        }
        return new FacePoint(cheekPoint.getX() - ((helpBitmap.getWidth() / 2) - 10), cheekPoint.getY());
    }

    public FacePoint anchorAtForehead(FacePoint browPoint, Bitmap helpBitmap, float faceSize) {

        // Centres the bitmap on the override if set, otherwise on browPoint.
        if (null != this.anchorAtForehead) {
            return new FacePoint(this.anchorAtForehead.getX() - (helpBitmap.getWidth() / 2), this.anchorAtForehead.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(browPoint.getX() - (helpBitmap.getWidth() / 2), browPoint.getY() - (helpBitmap.getHeight() / 2));
    }

    public FacePoint anchorAtLeftEye(FacePoint browPoint, Bitmap helpBitmap, float faceSize) {

        if (null != anchorAtLeftEye) {
            return new FacePoint(anchorAtLeftEye.getX() - (helpBitmap.getWidth() / 2), anchorAtLeftEye.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(browPoint.getX() - (helpBitmap.getWidth() / 2), browPoint.getY() - (helpBitmap.getHeight() / 2));
    }

    public FacePoint anchorAtRightEye(FacePoint browPoint, Bitmap helpBitmap, float faceSize) {

        if (null != anchorAtRightEye) {
            return new FacePoint(anchorAtRightEye.getX() - (helpBitmap.getWidth() / 2), anchorAtRightEye.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(browPoint.getX() - (helpBitmap.getWidth() / 2), browPoint.getY() - (helpBitmap.getHeight() / 2));
    }

    public FacePoint anchorAtLeftBrow(FacePoint browPoint, Bitmap helpBitmap, float faceSize) {

        if (null != anchorAtLeftBrow) {
            return new FacePoint(anchorAtLeftBrow.getX() - (helpBitmap.getWidth() / 2), anchorAtLeftBrow.getY() - (helpBitmap.getHeight() / 2));
        }
        return new FacePoint(browPoint.getX() - (helpBitmap.getWidth() / 2), browPoint.getY() - (helpBitmap.getHeight() / 2));
    }

    public FacePoint anchorAtMouth(FacePoint browPoint, Bitmap helpBitmap, float faceSize) {

        if (null != anchorAtMouth) {
            return new FacePoint(anchorAtMouth.getX() - (helpBitmap.getWidth() / 2), anchorAtMouth.getY() - (helpBitmap.getHeight() / 2));
        }
        // The fallback lowers the centred bitmap by faceSize / 8, so faceSize 320 moves it 40 px
        // down. A set override is centred with no such shift.
        return new FacePoint(browPoint.getX() - (helpBitmap.getWidth() / 2), browPoint.getY() - (helpBitmap.getHeight() / 2) + (faceSize / 8f));
    }

    public FacePoint anchorAtHairline(FacePoint browPoint, Bitmap helpBitmap) {

        // The bitmap's bottom edge sits on the point, so hair is drawn above it.
        if (null == anchorAtHairline) {
            return new FacePoint(browPoint.getX() - (helpBitmap.getWidth() / 2), browPoint.getY() - (helpBitmap.getHeight()));
        }
        return new FacePoint(anchorAtHairline.getX() - (helpBitmap.getWidth() / 2), anchorAtHairline.getY() - (helpBitmap.getHeight()));
    }

    /**
     * After this call every load and anchor method falls back to landmark-derived sizes and
     * positions.
     */
    public void clearAnchors() {
        anchorAtMouth = null;
        anchorAtLeftBrow = null;
        anchorAtLeftEye = null;
        anchorAtRightEye = null;
        anchorAtForehead = null;
        anchorAtLeftCheek = null;
        anchorAtRightCheek = null;
        anchorAtHairline = null;
        anchorAtChin = null;
        anchorAtNose = null;
        hairMetrics = null;
        lowerFaceMetrics =null;
        defaultMetrics = null;
        browMetrics = null;
        lipMetrics = null;
        eyeMetrics = null;
        jawMetrics = null;
        cheekMetrics = null;
        noseMetrics = null;
        flippedMetrics =null;

    }

}
