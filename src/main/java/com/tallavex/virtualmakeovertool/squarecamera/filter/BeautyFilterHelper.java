package com.tallavex.virtualmakeovertool.squarecamera.filter;

/**
 * Sets how strongly the camera's beautify filter smooths the preview and the captured picture.
 */
public class BeautyFilterHelper {

    /**
     * @param level 0 (off) to 1 (strongest), as CameraFragment's beauty slider gives it
     */
    public static void setBeautyLevel(com.jin.gpuimage.a filter, float level) {
        filter.setLevel(level);
    }
}
