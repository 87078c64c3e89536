/*
 * Width, height and rotation for an asset, set only in a constructor and never changed afterwards.
 */
package com.tallavex.virtualmakeovertool.models;

import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;

public class AssetMetrices {
    private float width,height,rotation;
    /**
     * Takes the face rotation from the FaceLandMarks singleton at construction time, so later
     * rotation changes don't reach this object.
     */
    public AssetMetrices(float width, float height) {
        this.width = width;
        this.height = height;
        this.rotation= FaceLandMarks.getSingleInstance().getFaceRotation();

    }

    public AssetMetrices(float width, float height, float rotation) {
        this.width= width;
        this.height= height;
        this.rotation= rotation;

    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public float getWidth() {
        return width;
    }
}
