/*
 * Lays out a help panel: a question text, a strip of letter cells with a hand image over it, a
 * second text, three stacked full-width buttons, and a contact text pinned near the bottom.
 * onMeasure works out every size and offset into fields, but only when the width or height differs
 * from the previous pass. onLayout then reads those fields and the children's measured sizes, so
 * it depends on a measure having run first. Both methods look up the children through findViews
 * while questionText is still null.
 */
package com.solmevel.crossword_it.Layouts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solmevel.crossword_it.R;
import com.solmevel.crossword_it.Views.HelpWindowCellsView;

import model.Grid;

import storage.LetterCellsState;

import ui.ScreenDimens;
import ui.TouchConsumer;

public class HelpWindowLayout extends ViewGroup
{
	/**
	 * Used as the floor when clamping the free height above and below the cells.
	 */
	public static final int NONE = 0;

	public final ScreenDimens metrics;
	/**
	 * Cache key for onMeasure; -1 makes sure the first pass always computes sizes.
	 */
	public int lastWidth = -1;
	public int lastHeight = -1;

	public int bottomMargin;
	public int buttonMargin;
	public int buttonWidth;
	/**
	 * Height reserved for the question, the cell row and the free space around them, measured from
	 * the top.
	 */
	public int topOffset;
	public int contentWidth;
	public int questionSpacing;
	public int cellsWidth;
	public int cellSize;
	public int cellsGap;

	public TextView questionText = null;
	public TextView alreadyDoneText = null;
	public TextView contactText = null;

	public Button openLettersButton = null;
	public Button removeLettersButton = null;
	public Button showAnswerButton = null;

	public HelpWindowCellsView cellsView = null;
	public View handView = null;

	public LetterCellsState cellsState = null;
	public boolean showHand = false;

	public HelpWindowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		metrics = ScreenDimens.getInstance(context);
		// Consume touches so they don't pass through to views underneath.
		this.setOnTouchListener(new TouchConsumer());
	}

	/**
	 * Children must already be inflated, since each view is used without a null check.
	 */
	public final void findViews()
	{
		questionText = findViewById(R.id.cp_help_question);
		alreadyDoneText = findViewById(R.id.cp_help_already_done);
		contactText = findViewById(R.id.cp_contact_us);

		openLettersButton = findViewById(R.id.cp_help_open_letters);
		removeLettersButton = findViewById(R.id.cp_help_rem_letters);
		showAnswerButton = findViewById(R.id.cp_help_show_answer);

		cellsView = findViewById(R.id.cp_help_word_cells);
		handView = findViewById(R.id.cp_help_hand);
		// The cells view keeps a reference to the hand view, which this layout positions over the
		// cells.
		cellsView.handView = handView;
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (questionText == null) {
			findViews();
		}

		// Layout the views according to the already measured sizes
		int w = right - left;
		int h = bottom - top;

		// The slack is topOffset minus the question and cell heights, split half above the
		// question and half below the cells. Example: topOffset 570, question 100 and cellSize 68
		// give 402, so the question starts at y 201.
		int topAreaHeight = Math.max(NONE, topOffset - questionText.getMeasuredHeight() - cellSize);
		int y = topAreaHeight / 2;
		int x = (w - contentWidth) / 2;
		int cellsLeft = (w - cellsWidth) / 2;
		questionText.layout(x, y, w - x, y + questionText.getMeasuredHeight());
		y += questionText.getMeasuredHeight() + cellsGap;
		cellsView.layout(cellsLeft, y, cellsLeft + cellsWidth, y + cellSize);
		// The hand sits at the left end of the cell row, a quarter of a cell below its top, at its
		// own measured size.
		handView.layout(cellsLeft, y + cellSize / 4,
				cellsLeft + handView.getMeasuredWidth(), y + cellSize / 4 + handView.getMeasuredHeight());
		// The second half of the slack goes below the cells, so the text and the first button
		// start at the same y.
		y += cellSize + topAreaHeight / 2;
		alreadyDoneText.layout(x, y, w - x, y + alreadyDoneText.getMeasuredHeight());
		x = (w - buttonWidth) / 2;
		int buttonHeight = openLettersButton.getMeasuredHeight();
		openLettersButton.layout(x, y, w - x, y + buttonHeight);
		y += buttonHeight + buttonMargin;
		buttonHeight = removeLettersButton.getMeasuredHeight();
		removeLettersButton.layout(x, y, w - x, y + buttonHeight);
		y += buttonHeight + buttonMargin;
		buttonHeight = showAnswerButton.getMeasuredHeight();
		showAnswerButton.layout(x, y, w - x, y + buttonHeight);

		buttonHeight = contactText.getMeasuredHeight();
		x = (w - contactText.getMeasuredWidth()) / 2;
		// Centered by its own measured width and placed bottomMargin above the bottom edge.
		contactText.layout(x, h - bottomMargin - buttonHeight, w - x, h - bottomMargin);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (questionText == null) {
			findViews();
		}
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		// On an unchanged size every field and every child measurement from the last pass is kept.
		if (width != lastWidth || height != lastHeight)
		{
			lastWidth = width;
			lastHeight = height;

			Resources res = getResources();
			int sideMargin = (int) res.getDimension(R.dimen.HelpBtnSideMargin);
			buttonMargin = (int) res.getDimension(R.dimen.HelpBtnMarginBetween);
			buttonWidth = width - 2 * sideMargin;
			// 20dp, converted with the screen density.
			bottomMargin = (int) (metrics.density * 20f);
			int textSideMargin = (int) res.getDimension(R.dimen.HelpBtnTextMargin);
			float questionTextSize = res.getDimension(R.dimen.HelpPageQuestionTextSize);
			// A cell is the smaller of one eighth of the button width and 1.7 times the question
			// text size. Example: buttonWidth 640 gives 80, text size 40 gives 68, so cellSize is
			// 68, and cellsWidth becomes 544 unless the height shrinks the cells below.
			float cellWidthBasedOnLayout = buttonWidth / 8f;
			float cellWidthBasedOnText = 1.7f * questionTextSize;
			cellSize = Math.min((int) cellWidthBasedOnLayout, (int) cellWidthBasedOnText);
			cellsGap = (int) (questionTextSize / 2f);
			// Text width is the width minus both text margins, capped at 450dp.
			contentWidth = Math.min((int) (width - 2f * textSideMargin), (int) (450f * metrics.density));
			questionSpacing = (int) (5f * questionTextSize);

			int exactMeasureSpecWidth = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
			int atMostMeasureSpecWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
			int atMostMeasureSpecHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			questionText.measure(exactMeasureSpecWidth, atMostMeasureSpecHeight);
			alreadyDoneText.measure(exactMeasureSpecWidth, atMostMeasureSpecHeight);
			int exactMeasureSpecButtonWidth = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
			openLettersButton.measure(exactMeasureSpecButtonWidth, atMostMeasureSpecHeight);
			removeLettersButton.measure(exactMeasureSpecButtonWidth, atMostMeasureSpecHeight);
			showAnswerButton.measure(exactMeasureSpecButtonWidth, atMostMeasureSpecHeight);
			contactText.measure(atMostMeasureSpecWidth, atMostMeasureSpecHeight);

			// Height left after the contact text with its margin, the three buttons and the two
			// gaps between them.
			int remainingHeight = height;
			remainingHeight -= bottomMargin + contactText.getMeasuredHeight();
			remainingHeight -= buttonMargin * 2 + openLettersButton.getMeasuredHeight()
					+ removeLettersButton.getMeasuredHeight() + showAnswerButton.getMeasuredHeight();

			// The cells may take at most half of what remains after questionSpacing. Example:
			// height 1200, contact block 90, buttons 3×120 plus 2×20 leave 710; with
			// questionSpacing 200 the cap is 255, so a cellSize of 68 is kept.
			cellSize = Math.min(cellSize, (int)((remainingHeight - questionSpacing) * 0.5f));
			// The cells and the hand are measured with the final cell size.
			cellsWidth = cellSize * Grid.MAX_LETTERS;
			int exactMeasureSpecCellsWidth = MeasureSpec.makeMeasureSpec(cellsWidth, MeasureSpec.EXACTLY);
			int exactMeasureSpecCellSize = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
			cellsView.measure(exactMeasureSpecCellsWidth, exactMeasureSpecCellSize);
			// Hand overlay is ~20% wider than a cell and ~43% taller.
			handView.measure(
					MeasureSpec.makeMeasureSpec((int)(cellSize * 1.20f), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int)(cellSize * 1.4333f), MeasureSpec.EXACTLY));

			// Minimum height for the top area: question spacing, one cell row and the gap.
			int idealRemaining = questionSpacing + cellSize + cellsGap;

			// When remaining height is enough, add some more space, but not too much (magic ratio)
			topOffset = 0;
			// Any extra height above the minimum is shrunk to 67% and added to it, so topOffset is
			// never below idealRemaining. Example: 710 remaining and 288 ideal give 282 extra, so
			// topOffset is 570.
			topOffset = (int)(Math.max(topOffset, remainingHeight - idealRemaining) * 0.67f);
			topOffset += idealRemaining;
		}
		// Takes the spec sizes as given, whatever the spec mode.
		setMeasuredDimension(width, height);
	}
}
