package tasks;

/**
 * Stand-in for the continuation interface of Google Play services Tasks
 * (com.google.android.gms:play-services-tasks), which is not served here, in the Firebase Remote
 * Config fetch that StartPage.fetchRemoteConfig chains. A step that turns the finished task before
 * it into the result of the next one; what it throws fails the next task.
 */
public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
