package com.tallavex.virtualmakeovertool.listener;

/**
 * Receives load progress updates and a separate signal when loading finishes.
 */
public interface OnWebViewProgressChangeListener {
    public void onWebViewProgressChange(int progress);
    public void onProgressDone();
    }
