package com.tallavex.virtualmakeovertool.listener;

import android.graphics.Bitmap;

/**
 * Start, success-with-bitmap and failure-with-exception callbacks for a simple task.
 */
public interface OnSimpleTaskResponseListener {
    void onSuccess(Bitmap result);
    void onFailed(Exception e);
    void onStarted();

}
