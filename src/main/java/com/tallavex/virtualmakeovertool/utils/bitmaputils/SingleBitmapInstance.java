package com.tallavex.virtualmakeovertool.utils.bitmaputils;

import android.graphics.Bitmap;

/**
 * The makeover tool's shared pictures: the photo as picked (non-edited), the last rendered look
 * (edited) and the photo with blemishes removed. Renders draw into the bitmaps that
 * getNewNonEditedBitmap, getBlemishRemovedBitmap and getBlemishRemovedBitmapForceFully return, so
 * those are mutable copies and the stored pictures stay as they were.
 */
public class SingleBitmapInstance {

    private static final SingleBitmapInstance instance = new SingleBitmapInstance();

    private Bitmap nonEditedBitmap;
    private Bitmap editedBitmap;
    private Bitmap blemishRemovedBitmap;
    /**
     * True while the blemish fix is hidden from the look (the history's eye icon).
     */
    private boolean enableBlemishNull;

    public static SingleBitmapInstance getInstance() {
        return instance;
    }

    /**
     * A new picture starts without a look or a blemish fix. The picture itself is set next.
     */
    public void initBitmaps() {
        editedBitmap = null;
        blemishRemovedBitmap = null;
        enableBlemishNull = false;
    }

    /**
     * Drops every picture when the tool closes.
     */
    public void release() {
        initBitmaps();
        nonEditedBitmap = null;
    }

    public Bitmap getNonEditedBitmap() {
        return nonEditedBitmap;
    }

    public void setNonEditedBitmap(Bitmap nonEditedBitmap) {
        this.nonEditedBitmap = nonEditedBitmap;
    }

    /**
     * A mutable ARGB_8888 copy of the picked photo to render into, or null without a photo.
     */
    public Bitmap getNewNonEditedBitmap() {
        return copy(nonEditedBitmap);
    }

    public Bitmap getEditedBitmap() {
        return editedBitmap;
    }

    public void setEditedBitmap(Bitmap editedBitmap) {
        this.editedBitmap = editedBitmap;
    }

    /**
     * A mutable copy of the blemish-removed photo, or null when there is none or the blemish fix
     * is hidden.
     */
    public Bitmap getBlemishRemovedBitmap() {
        return enableBlemishNull ? null : copy(blemishRemovedBitmap);
    }

    /**
     * A mutable copy of the blemish-removed photo even while the fix is hidden, for editing it.
     */
    public Bitmap getBlemishRemovedBitmapForceFully() {
        return copy(blemishRemovedBitmap);
    }

    public void setBlemishRemovedBitmap(Bitmap blemishRemovedBitmap) {
        this.blemishRemovedBitmap = blemishRemovedBitmap;
    }

    public boolean isBlemishImageNull() {
        return blemishRemovedBitmap == null;
    }

    public boolean isEnableBlemishNull() {
        return enableBlemishNull;
    }

    public void setEnableBlemishNull(boolean enableBlemishNull) {
        this.enableBlemishNull = enableBlemishNull;
    }

    private static Bitmap copy(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
