/*
 * Abstract listener with one view-taking callback and two callbacks that take no arguments.
 */
package app.core;

import android.view.View;

public abstract class ViewEventListenerBase {
    public abstract void onViewEvent(View view);

    public abstract void onPrimaryEvent();

    public abstract void onSecondaryEvent();
}
