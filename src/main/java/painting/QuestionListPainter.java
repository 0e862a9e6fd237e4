/*
 * Feeds the question list: row position maps to a question index through grid.order, and each row
 * shows that question's clue and answer strip. Every row shares rowClickListener and carries its
 * question index as a tag for the listener to read. The painter's fields (game, count, paints,
 * colour) must be set before the list binds rows.
 */
package painting;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crossword.ui.FontLoader;

import com.solmevel.crossword_it.QuestionList.ScanwordListCellsView;
import com.solmevel.crossword_it.R;

import engine.CrosswordGame;

/**
 * Adapter of the question list: one row per question of the grid, in grid.order, each the clue
 * and its answer strip (ScanwordListCellsView). A row's tag is its question index; a tap on a row
 * goes to rowClickListener.
 */
public final class QuestionListPainter extends RecyclerView.Adapter<QuestionListPainter.RowHolder> {

    /** Typefaces of the rows' clue text. */
    public static FontLoader fonts = null;

    public int fontColor = 0;
    public View.OnClickListener rowClickListener = null;
    public CrosswordGame game = null;
    /**
     * The count must not exceed game.grid.order.length, because binding indexes order by position.
     */
    public int questionCount = 0;

    /** Passed to each strip: highlightPaint, cellPaint and gridPaint. */
    public Paint selectedPaint = null;
    public Paint cellPaint = null;
    public Paint borderPaint = null;

    /** Lets one tap through per opening of the list. */
    public final ClickTracker tracker = new ClickTracker();

    /** One row: the clue and its strip. */
    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView question;
        public final ScanwordListCellsView cells;

        public RowHolder(View row) {
            super(row);
            question = row.findViewById(R.id.cp_ques_list_text);
            cells = row.findViewById(R.id.cp_ques_list_cells);
        }
    }

    /** Set by the first tap on a row; reset each time the list opens. */
    public static final class ClickTracker {
        public boolean clicked = false;

        public void reset() {
            clicked = false;
        }
    }

    @Override
    public int getItemCount() {
        return questionCount;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View row = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.v3_question_list_row, parent, false);
        // All rows share one listener, and the tag set in onBindViewHolder tells them apart.
        row.setOnClickListener(rowClickListener);
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final int question = game.grid.order[position];
        // The tag is set on every bind, because a recycled row moves to another question.
        holder.itemView.setTag(question);

        holder.question.setText(game.grid.questions[question]);
        holder.question.setTextColor(fontColor);
        // With no fonts loaded, the row keeps the typeface it already has.
        if (fonts != null) {
            holder.question.setTypeface(fonts.typeface);
        }

        final ScanwordListCellsView cells = holder.cells;
        cells.grid = game.grid;
        cells.gameState = game;
        cells.question = question;
        cells.highlightPaint = selectedPaint;
        cells.gridPaint = borderPaint;
        cells.cellPaint = cellPaint;
        // The strip is redrawn because its question and paints may have changed on a recycled row.
        cells.invalidate();
    }
}
