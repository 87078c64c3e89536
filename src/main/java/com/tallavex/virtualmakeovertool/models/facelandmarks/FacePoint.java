/*
 * An integer 2D point with a landmark number, mapped to the JSON keys x, y and point. Constructors
 * truncate floating coordinates toward zero, and the increase methods mutate in place and return
 * the same object so calls can chain.
 */
package com.tallavex.virtualmakeovertool.models.facelandmarks;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FacePoint implements Serializable {

    public int dx;
    public int dy;
    @SerializedName("x")
    public int x;
    @SerializedName("y")
    public int y;
    @SerializedName("point")
    private int point;

    public FacePoint() {
    }

    public FacePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The cast truncates toward zero: 2.9 becomes 2, and -2.9 becomes -2.
     */
    public FacePoint(float x, float y) {
        this.x = (int) x;
        this.y = (int) y;
    }

    public FacePoint(double x, double y) {
        this.x = (int) x;
        this.y = (int) y;
    }

    public FacePoint(@NonNull Point point) {
        x = point.x;
        y = point.y;
    }

    /**
     * Only digit-only strings are parsed. A minus sign or decimal point fails the check, so "-5"
     * or "1.5" leaves the point at (0,0).
     */
    public FacePoint(String x, String y) {
        if (TextUtils.isDigitsOnly(x) && TextUtils.isDigitsOnly(y)) {
            try {
                int parsedX = Integer.valueOf(x);
                int parsedY = Integer.valueOf(y);
                this.x = parsedX;
                this.y = parsedY;
            } catch (NumberFormatException ignored) {
                // Empty or out-of-range text leaves the point at (0,0).
            }
        }
    }

    private FacePoint(FacePoint point) {
        if (point != null) {
            setX(point.getX());
            setY(point.getY());
        }
    }

    /**
     * Only x and y carry over; the point number, dx and dy start at 0.
     */
    public FacePoint copy() {
        return new FacePoint(this.x, this.y);
    }

    public float[] getAsArray() {
        return new float[]{x, y};
    }

    public int getPoint() {
        return this.point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setXY(int x2, int y2) {
        setX(x2);
        setY(y2);
    }

    /**
     * Changes this object in place and returns it, so chained calls add up.
     */
    public FacePoint increaseXYBy(int increaseX, int increaseY) {
        this.x += increaseX;
        this.y += increaseY;
        return this;
    }

    public FacePoint increaseXYBy(FacePoint facePoint) {
        this.x += facePoint.getX();
        this.y += facePoint.getY();
        return this;
    }

    @Override
    public String toString() {
        return "X:" + this.x + " Y:" + this.y;
    }
}
