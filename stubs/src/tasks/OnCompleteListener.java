package tasks;

/**
 * Stand-in for the completion listener of Google Play services Tasks
 * (com.google.android.gms:play-services-tasks), which is not served here. Runs on the main thread
 * once the task it was added to has completed.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
