package com.tallavex.virtualmakeovertool.listener;

/**
 * Reports the index of the tapped model picture.
 */
public interface OnModelPictureClickListener {
    public void onModelClick(int index);
}
