/*
 * Replaces the activity's content with the error page and wires its two links. One link opens
 * RestartInstructionsDialog through the support fragment manager, and the other calls
 * AppUtils.contactUs.
 */
package checks;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.RestartInstructionsDialog;

import com.solmevel.crossword_it.R;

import tools.AppUtils;

/**
 * Shown instead of a page when the Application object is not the game's own (a broken install):
 * the error page, whose instructions link explains how to restart the game and whose contact link
 * writes to us.
 */
public final class InvalidAppHandler {

    private InvalidAppHandler() {
    }

    public static void handle(final Activity activity) {
        activity.setContentView(R.layout.error_page);

        // The cast requires the activity to be a FragmentActivity, and it is evaluated when the
        // link is tapped, not when handle runs.
        activity.findViewById(R.id.ep_restart_instructions).setOnClickListener((final View view) ->
                new RestartInstructionsDialog().show(
                        ((FragmentActivity) activity).getSupportFragmentManager(), "RestartInstructions"));

        activity.findViewById(R.id.ep_contact_us).setOnClickListener((final View view) ->
                AppUtils.contactUs(activity));
    }
}
