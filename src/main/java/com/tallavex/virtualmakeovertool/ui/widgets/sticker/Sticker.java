/*
 * Holds a bundle of a bitmap, the face point it belongs at, its look entry, asset metrics and a
 * tag, all set once in the constructor and only read back through getters.
 */
package com.tallavex.virtualmakeovertool.ui.widgets.sticker;

import android.graphics.Bitmap;

import com.tallavex.virtualmakeovertool.models.AssetMetrices;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;

/**
 * Wrapper for sticker image with all the required attributes for rendering
 */

public class Sticker {

    private Bitmap image;
    private FacePoint facePoint;
    private LookModel.LooksBean assetName;
    /**
     * A free-form label passed in by the caller; nothing here checks it for uniqueness.
     */
    private String tag;
    private AssetMetrices assetMetrices;

    public Sticker(Bitmap image, FacePoint facePoint, LookModel.LooksBean assetName, AssetMetrices assetMetrices, String tag) {
        this.image = image;
        this.facePoint = facePoint;
        this.assetName = assetName;
        this.tag = tag;
        this.assetMetrices = assetMetrices;
    }

    public Bitmap getImage() {
        return image;
    }

    public FacePoint getFacePoint() {
        return facePoint;
    }

    public LookModel.LooksBean getAssetName() {
        return assetName;
    }

    /**
     * Returns the same look entry as getAssetName; no separate identifier is stored.
     */
    public LookModel.LooksBean getId() {
        return assetName;
    }

    public String getTag() {
        return tag;
    }

    public AssetMetrices getAssetMetrices() {
        return assetMetrices;
    }
}
