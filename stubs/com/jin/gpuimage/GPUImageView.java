/*
 * Stand-in for com.jin.gpuimage.GPUImageView of the GPU camera library com.jin.gpuimage
 * (obfuscated, served by no registry): the view, placed by a layout, that the camera's preview is
 * drawn into. The stand-in camera (d) shows its frames here, filling the view.
 */
package com.jin.gpuimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
