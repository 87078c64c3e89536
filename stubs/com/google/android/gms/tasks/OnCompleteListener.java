/*
 * Stand-in for com.google.android.gms.tasks.OnCompleteListener of Google Play services (served
 * only in versions that go with the androidx Firebase): told when a Task is over.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
