package com.tallavex.virtualmakeovertool.listener;

/**
 * Callbacks for camera, gallery or model picks; pos identifies the model.
 */
public interface TryThisLookViewCallback {
    public void onPostCameraIconClick();
    public void onPostGalleryIconClick();
    public void onPostModelClick(int pos);
}
