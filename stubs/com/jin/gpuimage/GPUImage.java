/*
 * Stand-in for com.jin.gpuimage.GPUImage of the GPU camera library com.jin.gpuimage (obfuscated,
 * served by no registry): the renderer, one per process. The app attaches its camera with a(d) and
 * releases it with d().
 */
package com.jin.gpuimage;

public class GPUImage {

    private static GPUImage instance;

    private d camera;

    private GPUImage() {
    }

    public static GPUImage a() {
        if (instance == null)
            instance = new GPUImage();
        return instance;
    }

    public void a(d camera) {
        this.camera = camera;
    }

    /** Releases the attached camera. */
    public void d() {
        if (camera != null)
            camera.release();
        camera = null;
    }
}
