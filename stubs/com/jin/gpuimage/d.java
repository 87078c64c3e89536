/*
 * Stand-in for com.jin.gpuimage.d of the GPU camera library com.jin.gpuimage (obfuscated, served
 * by no registry): the camera device. It keeps the members CameraFragment and
 * CapturedBitmapCallback call: d(Context), a(a) to set the filter, a(GPUImageView) to show the
 * preview, b() start, a() resume, e() pause, f() switch camera and a(a, c.a) capture.
 */
package com.jin.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

/**
 * The camera sees one picture: the image file that the system property camera.frame names, else a
 * plain 720x960 frame of one colour. The front camera, which it starts with, gives it mirrored,
 * as a selfie preview is. Frames go through the filter into the preview while the camera runs, and
 * a capture hands the filtered frame to its callback on the main thread.
 */
public class d {

    private Bitmap frame;
    private a filter;
    private GPUImageView view;
    private boolean running;
    private boolean front = true;

    public d(Context context) {
    }

    public d a(a filter) {
        this.filter = filter;
        filter.camera = this;
        return this;
    }

    public void a(GPUImageView view) {
        this.view = view;
    }

    /** Opens the camera. */
    public void b() {
        a();
    }

    /** Resumes the preview, opening the camera again after a release. */
    public void a() {
        if (frame == null) {
            String path = System.getProperty("camera.frame");
            frame = path == null ? null : BitmapFactory.decodeFile(path);
            if (frame == null) {
                frame = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.rgb(224, 184, 160));
            }
        }
        running = true;
        render();
    }

    /** Pauses the preview. */
    public void e() {
        running = false;
    }

    /** Switches between the front and the back camera. */
    public void f() {
        front = !front;
        render();
    }

    /** Takes a picture through the filter; nothing happens while the camera does not run. */
    public void a(a filter, c.a callback) {
        if (!running)
            return;
        final Bitmap picture = picture(filter);
        new Handler(Looper.getMainLooper()).post(() -> callback.a(picture));
    }

    /** Closes the camera: the preview stops and the frame is let go. */
    void release() {
        running = false;
        frame = null;
    }

    void render() {
        if (running && view != null)
            view.setImageBitmap(picture(filter));
    }

    private Bitmap picture(a filter) {
        Matrix matrix = new Matrix();
        if (front)
            matrix.setScale(-1, 1);
        Bitmap picture = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        if (picture == frame)
            picture = frame.copy(Bitmap.Config.ARGB_8888, true);
        return filter == null ? picture : filter.apply(picture);
    }
}
