package com.tallavex.virtualmakeovertool.ui.widgets.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tallavex.virtualmakeovertool.models.LookModel;

/**
 * An accessory placed on the face: the asset bitmap, the product it shows and a tag ("RIGHT" or
 * "LEFT" for the earrings, else the product type), drawn through its matrix.
 */
public class BitmapStickerFactoryIcon extends StickerFactory {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private final LookModel.LooksBean look;
    private final String tag;
    private final float padding;

    public BitmapStickerFactoryIcon(Bitmap bitmap, LookModel.LooksBean look, String tag, float padding) {
        this.bitmap = bitmap;
        this.look = look;
        this.tag = tag;
        this.padding = padding;
        mMatrix = new Matrix();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, mMatrix, paint);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public float getPadding() {
        return padding;
    }

    public String getTag() {
        return tag;
    }

    public LookModel.LooksBean getLook() {
        return look;
    }
}
