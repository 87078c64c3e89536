/*
 * Callback that receives a processed layer as a masked bitmap.
 */
package com.tallavex.virtualmakeovertool.listener;

import android.graphics.Bitmap;

public interface NewLayerListener {
    public void onLayerProcessed(Bitmap masked);
}
