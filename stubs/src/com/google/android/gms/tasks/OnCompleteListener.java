package com.google.android.gms.tasks;

/**
 * Stand-in for the listener of the same name in Google Play services Tasks
 * (com.google.android.gms:play-services-tasks), which is not served here. Only the member the
 * program calls.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
