/*
 * Stand-in for com.jin.gpuimage.c of the GPU camera library com.jin.gpuimage (obfuscated, served
 * by no registry). The app uses only its nested c.a: the callback a capture hands its picture to.
 */
package com.jin.gpuimage;

import android.graphics.Bitmap;

public final class c {

    private c() {
    }

    public interface a {
        void a(Bitmap bitmap);
    }
}
