/*
 * Single-method callback interface; implementers supply the click response.
 */
package com.pierfrancescosoffritti.youtubeplayer;

public interface OnTryThisLookClickListener {
    void onTryThisLookClick();
}
