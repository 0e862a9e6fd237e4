/*
 * Shows the level-end screen. onCreateView adds one to a stored finished-games counter, picks
 * screen type 1, 2 or 3 from that counter and stored thresholds, and stores the next thresholds.
 * It then wraps the view built by createEndView in a full-size FrameLayout. When hasToCloseItself
 * is set, onResume closes the screen through the host CrosswordPage.
 */
package app.crossword.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.crossword.ui.DispatchRunnable;
import app.crossword.ui.FontLoader;

import com.solmevel.crossword_it.CrosswordPage;
import com.solmevel.crossword_it.R;

import storage.LetterCellsState;

import tools.AppUtils;

import u2.EndLayoutView;

import util.Intervals;

/// Page shown when a level is finished.
public class EndLevelFragment extends Fragment {

    /**
     * Defaults to 1; onCreateView overwrites it with the chosen type before it builds the view.
     */
    public int screenType = 1;
    public boolean skipPromo = false;
    public boolean hasToCloseItself = false;
    public float levelScore = 0.0f;
    /**
     * Handed to each end view this fragment builds, as its dispatcher.
     */
    public final DispatchRunnable rebuildViewTask = new DispatchRunnable(19, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system into a page made anew (after a rotation): that page has its own
        // game and does not know this overlay, so the overlay goes away.
        if (savedInstanceState != null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * screenType, skipPromo and levelScore are copied into the view here, so they must be set
     * before this call.
     */
    public final EndLayoutView createEndView(LayoutInflater inflater, ViewGroup viewGroup, boolean showPromo) {
        EndLayoutView endView;
        if (showPromo) {
            endView = (EndLayoutView) inflater.inflate(R.layout.end_page_promo_layout, viewGroup, false);
        } else {
            endView = (EndLayoutView) inflater.inflate(R.layout.end_page_layout, viewGroup, false);
        }
        endView.setLayoutType(this.screenType);
        endView.setRegenMode(this.skipPromo);
        endView.setDispatcher(this.rebuildViewTask);
        TextView textView = (TextView) endView.getContentView().findViewById(R.id.game_end_level_message);
        if (textView != null) {
            // Score thresholds: 0.9 or 0.85 gives "Ottimo!", 0.5 gives "Buono!", and 0.4999 or
            // less gives the plain completed message.
            textView.setText(this.levelScore > 0.84999f ? "Ottimo!" : this.levelScore > 0.4999f ? "Buono!" : "Livello completato!");
        }
        return endView;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        int type;
        Context context = requireContext();
        LetterCellsState cellsState = LetterCellsState.getInstance(context);
        // Count finished games, then pick which end page variant to show.
        int completedCount = cellsState.getInt("cCG", 0) + 1;
        cellsState.setString("cCG", Integer.toString(completedCount));
        if (this.skipPromo) {
            type = 1;
        } else {
            String rated = ((FontLoader) cellsState.store).get("cRD");
            // Type 2 needs "cRD" to be absent or anything but "Y", and the counter to pass "cNR".
            // Otherwise type 3 needs the counter to pass "cNP", which is 7 when unset, so game 8
            // is the first that can get type 3.
            if ((rated == null ? true : !rated.equals("Y"))
                    && completedCount > cellsState.getInt("cNR", Intervals.gap(0))) {
                type = 2;
            } else {
                type = completedCount > cellsState.getInt("cNP", 7) ? 3 : 1;
            }
        }
        this.screenType = type;
        if (type == 2) {
            // "cRC" counts how often type 2 was picked; the new "cNR" is the gap for that count
            // plus the current game count.
            int promptCount = cellsState.getInt("cRC", 0) + 1;
            int gamesCount = cellsState.getInt("cCG", 0);
            cellsState.setString("cRC", Integer.toString(promptCount));
            cellsState.setString("cNR", Integer.toString(Intervals.gap(promptCount) + gamesCount));
        } else if (type == 3) {
            // Pushes the next type 3 ten games on: at game 8, "cNP" becomes 18, so type 3 can next
            // appear at game 19.
            cellsState.setString("cNP", Integer.toString(cellsState.getInt("cCG", 0) + 10));
        }
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.screenType == 1) {
            // Type 1 uses the promo layout only while "cADH" is unset; types 2 and 3 always use
            // the plain layout.
            frameLayout.addView(createEndView(inflater, viewGroup, (((FontLoader) cellsState.store).get("cADH") != null) ^ true).getContentView());
            return frameLayout;
        }
        frameLayout.addView(createEndView(inflater, viewGroup, false).getContentView());
        return frameLayout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Back from the store page that a button of this screen opened: the screen closes.
        if (this.hasToCloseItself) {
            // The host activity must be a CrosswordPage for the cast on the next line to succeed.
            AppUtils.handleResume(getActivity());
            ((CrosswordPage) getActivity()).CloseGameEndWindow(null);
        }
    }
}
