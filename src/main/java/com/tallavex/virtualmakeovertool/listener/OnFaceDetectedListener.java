/*
 * Face detection result callback: by its annotations, success carries non-null landmarks, while
 * failure may pass a null error that implementers must check.
 */
package com.tallavex.virtualmakeovertool.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;

public interface OnFaceDetectedListener {
    public void onSuccess(@NonNull FaceLandMarks faceLandMarks);
    public void onFailed(@Nullable Throwable error);
}
