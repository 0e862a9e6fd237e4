/*
 * Turns a tap on a question-list row into a game action. It reads the question index from the
 * row's tag, selects that question, and lets the page step back out of the list. The painter's
 * tracker flag, set here, blocks further taps while it stays set. Kinds other than 4 do nothing.
 */
package g;

import android.view.View;

import engine.CrosswordGame;

import painting.QuestionListPainter;

/**
 * A click listener chosen by kind. Kind 4 (target: the QuestionListPainter) is a tap on a row of
 * the question list: it selects that row's question (the row's tag) and closes the list.
 */
public final class QuestionRowClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public QuestionRowClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (kind == 4) {
            final QuestionListPainter painter = (QuestionListPainter) target;
            final CrosswordGame game = painter.game;
            // One tap per opening: a second tap while the list closes does nothing.
            if (game == null || painter.tracker.clicked || !(v.getTag() instanceof Integer)) {
                return;
            }
            painter.tracker.clicked = true;
            // The question is selected before the page leaves the list, so the views already show
            // it when play resumes.
            game.selectQuestion((Integer) v.getTag(), true);
            // The page's back step from the list (state 3): controls back, list closed.
            game.page.GoBack(null);
        }
    }
}
