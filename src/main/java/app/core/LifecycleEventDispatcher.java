/*
 * Forwards each lifecycle callback to the listeners held in the inherited map. Every callback
 * walks the map entries and launches, in the inherited scope with EmptyContext and launch option
 * 2, a ListenerTask. That task wraps an event task built from the callback's name, the entry's key
 * and its value. The callbacks differ only in the event task class and the name string. Both the
 * scope and the map come through the constructor into LifecycleDispatcherBase.
 */
package app.core;

import ads_mobile_sdk.CreateEventTask;
import ads_mobile_sdk.DestroyEventTask;
import ads_mobile_sdk.LifecycleDispatcherBase;
import ads_mobile_sdk.ListenerTask;
import ads_mobile_sdk.PauseEventTask;
import ads_mobile_sdk.RestartEventTask;
import ads_mobile_sdk.ResumeEventTask;
import ads_mobile_sdk.StartEventTask;
import ads_mobile_sdk.StopEventTask;
import ads_mobile_sdk.UserLeaveHintEventTask;

import app.coroutine.EmptyContext;
import app.tasks.TaskLauncher;
import app.tasks.TaskScope;

import java.util.Map;
import java.util.Set;

public final class LifecycleEventDispatcher extends LifecycleDispatcherBase implements LifecycleListener {
    @Override
    public final void dispatchCreate() {
        // An empty map launches nothing. Each key is cast to String, so a non-String key throws
        // ClassCastException partway through the loop, after earlier entries have already been
        // launched.
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet())
            TaskLauncher.launch(scope, EmptyContext.INSTANCE, new ListenerTask(new CreateEventTask("onCreate", (String) entry.getKey(),
                    entry.getValue(), null), null), 2);
    }

    /**
     * A new callback needs the same loop with its own event task type and name, and the null
     * trailing arguments unchanged.
     */
    @Override
    public final void dispatchStart() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet())
            TaskLauncher.launch(scope, EmptyContext.INSTANCE, new ListenerTask(new StartEventTask("onStart", (String) entry.getKey(),
                    entry.getValue(), null), null), 2);
    }

    @Override
    public final void onResume() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet())
            TaskLauncher.launch(scope, EmptyContext.INSTANCE, new ListenerTask(new ResumeEventTask("onResume", (String) entry.getKey(),
                    entry.getValue(), null), null), 2);
    }

    @Override
    public final void dispatchRestart() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet())
            TaskLauncher.launch(scope, EmptyContext.INSTANCE, new ListenerTask(new RestartEventTask("onRestart", (String) entry.getKey(),
                    entry.getValue(), null), null), 2);
    }

    @Override
    public final void dispatchStop() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet())
            TaskLauncher.launch(scope, EmptyContext.INSTANCE, new ListenerTask(new StopEventTask("onStop", (String) entry.getKey(),
                    entry.getValue(), null), null), 2);
    }

    @Override
    public final void onPause() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet())
            TaskLauncher.launch(scope, EmptyContext.INSTANCE, new ListenerTask(new PauseEventTask("onPause", (String) entry.getKey(),
                    entry.getValue(), null), null), 2);
    }

    @Override
    public final void dispatchUserLeaveHint() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet())
            TaskLauncher.launch(scope, EmptyContext.INSTANCE, new ListenerTask(new UserLeaveHintEventTask("onUserLeaveHint", (String) entry.getKey(),
                    entry.getValue(), null), null), 2);
    }

    /**
     * As in every callback here, the launch result is discarded, so this method returns once all
     * tasks are launched.
     */
    @Override
    public final void onDestroy() {
        for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet())
            TaskLauncher.launch(scope, EmptyContext.INSTANCE, new ListenerTask(new DestroyEventTask("onDestroy", (String) entry.getKey(),
                    entry.getValue(), null), null), 2);
    }

    // Each lifecycle callback launches one task per registered listener.
    public LifecycleEventDispatcher(TaskScope scope, Map dispatchers) {
        super(scope, dispatchers);
    }
}
