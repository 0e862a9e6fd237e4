package app.crossword.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_it.R;

import game.GameState;

import list.ItemDivider;

import questions.QuestionAdapter;

import res.DrawableLoader;
import res.ResourceCache;

import views.ScreenDimens;

/// Fragment showing the list of questions of the current crossword.
public class QuestionListFragment extends Fragment {

    public GameState questions = null;
    public RecyclerView recyclerView = null;
    public QuestionAdapter adapter = null;
    public LinearLayoutManager layoutManager = null;
    public int itemSpacing = 0;

    @Override
    public final void B(View root) {
        // Without a context nothing is set up; recyclerView stays null and x() skips the scroll.
        Context context = h();
        if (context == null) {
            return;
        }
        this.recyclerView = (RecyclerView) root.findViewById(R.id.cp_question_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager();
        this.layoutManager = linearLayoutManager;
        this.recyclerView.setLayoutManager(linearLayoutManager);
        ItemDivider divider = new ItemDivider(context);
        Resources resources = context.getResources();
        ThreadLocal cache = ResourceCache.values;
        Drawable drawable = DrawableLoader.load(resources, R.drawable.v3_question_list_divider, null);
        // If loading fails, the divider keeps whatever drawable ItemDivider gave it.
        if (drawable != null) {
            divider.drawable = drawable;
        }
        this.recyclerView.h(divider);
        // The adapter is attached only if it was set before this call.
        if (this.adapter != null) {
            this.recyclerView.setAdapter(this.adapter);
        }
        // A quarter of the screen height, such as 480 on a 1920-pixel screen, is passed with the
        // position to W0 when scrolling.
        this.itemSpacing = ScreenDimens.of(context).height / 4;
    }

    @Override
    public final View s(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.v3_question_list, container, false);
    }

    /// Scrolls the list to the active question.
    @Override
    public final void x() {
        this.C = true;
        if (this.recyclerView != null) {
            GameState questions = this.questions;
            // A negative position means there is no active question, so nothing scrolls.
            if (questions != null && questions.position >= 0) {
                this.layoutManager.W0(questions.position, this.itemSpacing);
                this.recyclerView.invalidate();
            }
        }
    }
}
