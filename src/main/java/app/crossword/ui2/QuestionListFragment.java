package app.crossword.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_it.R;

import engine.CrosswordGame;

import painting.QuestionListPainter;

import ui.ScreenDimens;

/// Fragment showing the list of questions of the current crossword.
public class QuestionListFragment extends Fragment {

    public CrosswordGame game = null;
    public RecyclerView recyclerView = null;
    public QuestionListPainter painter = null;
    public LinearLayoutManager layoutManager = null;
    public int scrollOffset = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system into a page made anew (after a rotation): that page has its own
        // game and does not know this overlay, so the overlay goes away.
        if (savedInstanceState != null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        // Without a context nothing is set up; recyclerView stays null and onResume skips the scroll.
        Context context = getContext();
        if (context == null) {
            return;
        }
        this.recyclerView = (RecyclerView) root.findViewById(R.id.cp_question_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        this.layoutManager = linearLayoutManager;
        this.recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Resources resources = context.getResources();
        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.v3_question_list_divider, null);
        // If loading fails, the divider keeps whatever drawable DividerItemDecoration gave it.
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        this.recyclerView.addItemDecoration(divider);
        // The adapter is attached only if it was set before this call.
        if (this.painter != null) {
            this.recyclerView.setAdapter(this.painter);
        }
        // A quarter of the screen height, such as 480 on a 1920-pixel screen, is passed with the
        // position to scrollToPositionWithOffset when scrolling.
        this.scrollOffset = ScreenDimens.getInstance(context).height / 4;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v3_question_list, container, false);
    }

    /// Scrolls the list to the active question.
    @Override
    public final void onResume() {
        super.onResume();
        if (this.recyclerView != null) {
            CrosswordGame game = this.game;
            // The list shows the questions in grid.order; a question not in it (or none selected)
            // leaves the list where it is.
            int position = -1;
            if (game != null) {
                final int[] order = game.grid.order;
                for (int k = 0; k < order.length; k++) {
                    if (order[k] == game.selectedQuestion) {
                        position = k;
                        break;
                    }
                }
            }
            // A negative position means there is no active question, so nothing scrolls.
            if (position >= 0) {
                this.layoutManager.scrollToPositionWithOffset(position, this.scrollOffset);
                this.recyclerView.invalidate();
            }
        }
    }
}
