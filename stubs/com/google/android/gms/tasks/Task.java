/*
 * Stand-in for com.google.android.gms.tasks.Task of Google Play services (served only in versions
 * that go with the androidx Firebase): what the Firebase stand-in's FirebaseRemoteConfig.fetch
 * returns. It keeps addOnCompleteListener, isSuccessful and getException.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that is already over when it is handed out, with its outcome: a failure when it holds an
 * exception. Listeners run on the main thread, as the real ones do by default.
 */
public class Task<TResult> {

    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
