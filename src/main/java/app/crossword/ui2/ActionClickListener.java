package app.crossword.ui2;

import android.view.View;

import com.solmevel.crossword_it.CrosswordPage;

/// Click listener for the crossword page's help buttons; {@code kind} selects the action:
///   (0) use hint, (1) open letter, (2) remove letters, (3) show answer.
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final CrosswordPage page;

    /**
     * The arguments are (page, kind), the reverse of TouchDispatchListener's (kind, target).
     */
    public ActionClickListener(CrosswordPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0, 1 or 2 shows the answer.
        switch (this.kind) {
            case 0:
                this.page.OnUseHint(view);
                return;
            case 1:
                this.page.OnRequestOpenLetter(view);
                return;
            case 2:
                this.page.OnRequestRemoveLetters(view);
                return;
            default:
                this.page.OnRequestShowAnswer(view);
                return;
        }
    }
}
