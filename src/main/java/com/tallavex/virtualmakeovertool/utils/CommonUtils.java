package com.tallavex.virtualmakeovertool.utils;

import android.content.res.Resources;

/**
 * Helpers that need no Context: they read the system display metrics.
 */
public class CommonUtils {

    /**
     * Density-independent pixels to pixels, e.g. 10 dp gives 30 px on a 3x screen.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
