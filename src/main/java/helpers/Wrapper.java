/*
 * Looks up the help view once, when constructed, so the activity's layout must already be set.
 * content is null if the view is not found.
 */
package helpers;

import android.app.Activity;

import com.solmevel.crossword_it.R;

/** The game's handle on the help window of its page: content is the page's cp_get_hint view. */
public final class Wrapper {

    public final Object content;

    public Wrapper(Activity activity) {
        this.content = activity.findViewById(R.id.cp_get_hint);
    }
}
