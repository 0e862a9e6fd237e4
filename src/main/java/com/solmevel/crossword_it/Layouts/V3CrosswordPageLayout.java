/*
 * Lays out a crossword screen from top to bottom: a header with three square icons at the left, a
 * title and a hint button at the right, then the crossword, a question row between previous and
 * next arrows, and an input area, with a hint overlay covering everything below the header. The
 * header, crossword, question and input heights come from ScreenDimens after metrics.update in
 * onMeasure; onLayout reuses them together with the measured sizes. The hint button and title text
 * sizes are set during measuring so that they fit, and measuring is skipped when nothing has
 * changed.
 */
package com.solmevel.crossword_it.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.solmevel.crossword_it.R;
import com.solmevel.crossword_it.Views.CrosswordView;
import com.solmevel.crossword_it.Views.InputButtonsViewV3;
import com.solmevel.crossword_it.Views.QuestionView;

import ui.ScreenDimens;

public class V3CrosswordPageLayout extends ViewGroup
{
	/**
	 * When true (and also for randomLevel), the header contents are scaled down if they would not
	 * fit the width.
	 */
	public boolean shrinkText = false;
	/**
	 * The random level's header holds a third icon (regenerate), so its contents shrink to fit too.
	 */
	public boolean randomLevel = false;
	// Size of the UI (pixels): vertical size of header, keyboard, etc. Depends on screen resolution
	public final ScreenDimens metrics;

	/**
	 * Cache key for onMeasure; -1 forces the first full measure.
	 */
	public int lastWidth = -1;
	public int lastHeight = -1;

	public View header = null;
	public ImageView backArrow = null;

	public ImageView openListButton = null;
	public ImageView regenButton = null;
	public AppCompatTextView listTitle = null;

	public AppCompatButton hintButton = null;

	public CrosswordView crosswordView = null;
	public QuestionView questionView = null;
	public ImageView toPrevButton = null;
	public ImageView toNextButton = null;
	public InputButtonsViewV3 inputButtons = null;

	public View getHintView = null;

	public V3CrosswordPageLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		metrics = ScreenDimens.getInstance(getContext());
	}

	public final void findViews()
	{
		header = findViewById(R.id.cp_header);
		backArrow = (ImageView) findViewById(R.id.cp_back_arrow);
		openListButton = (ImageView) findViewById(R.id.cp_open_list);
		regenButton = (ImageView) findViewById(R.id.cp_regen_button);
		listTitle = findViewById(R.id.cp_list_title);
		hintButton = findViewById(R.id.cp_use_hint);
		crosswordView = findViewById(R.id.cp_crossword);
		questionView = findViewById(R.id.cp_question);
		toPrevButton = findViewById(R.id.cp_to_prev_ques);
		toNextButton = findViewById(R.id.cp_to_next_ques);
		inputButtons = findViewById(R.id.cp_input_buttons);

		getHintView = findViewById(R.id.cp_get_hint);
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (header == null)
		{
			findViews();
		}
		int headHeight, buttonHeight, buttonWidth, buttonX, y;
		int x = 0;
		y = 0;
		// Layout the views according to the already measured sizes
		final int width = right - left;

		// Header
		headHeight = metrics.headerHeight;
		header.layout(x, y, x + width, y + headHeight);

		// Header: back icon, icons at the left of the list title
		buttonHeight = backArrow.getMeasuredHeight();
		// Icons are centered vertically and sit side by side from the left edge, each a square
		// with the back arrow's measured height.
		y = (headHeight - buttonHeight) / 2;
		backArrow.layout(x, y, x + buttonHeight, y + buttonHeight);
		openListButton.layout(x + buttonHeight, y,
				x + 2 * buttonHeight, y + buttonHeight);
		regenButton.layout(x + 2 * buttonHeight, y,
				x + 3 * buttonHeight, y + buttonHeight);

		// Header: list title
		int iconY = y;
		buttonHeight = listTitle.getMeasuredHeight();
		// Centered in the header, then raised by 5% of the title's text size.
		y = (headHeight - buttonHeight) / 2 - (int)(0.05 * listTitle.getTextSize());
		// Starts at the back arrow's right edge plus half of the icons' top inset; with icons as
		// tall as the header that inset is 0.
		x = backArrow.getRight() + iconY / 2;
		listTitle.layout(x, y, x + listTitle.getMeasuredWidth(), y + buttonHeight);

		// Header: hint button
		buttonHeight = hintButton.getMeasuredHeight();
		y = (headHeight - buttonHeight) / 2;
		// The right edge is inset by 14% of the header height, and the button grows leftward by
		// its measured width.
		buttonX = width - (int)(metrics.headerHeight * 0.14f);
		hintButton.layout(buttonX - hintButton.getMeasuredWidth(), y, buttonX, y + buttonHeight);

		// Crossword
		y = headHeight;
		crosswordView.layout(0, y, width, y + metrics.crosswordHeight);
		y += metrics.crosswordHeight;
		// Both arrows use toPrevButton's measured width; the question is centered between them by
		// its own width.
		x = toPrevButton.getMeasuredWidth();
		buttonHeight = toPrevButton.getMeasuredHeight();
		toPrevButton.layout(0, y, x, y + buttonHeight);
		toNextButton.layout(width - x, y, width, y + buttonHeight);
		buttonWidth = questionView.getMeasuredWidth();
		x = (width - buttonWidth) / 2;
		questionView.layout(x, y, x + buttonWidth, y + metrics.questionHeight);
		y += metrics.questionHeight;
		inputButtons.layout(0, y, width, y + metrics.inputHeight);

		// Get hint animation
		getHintView.layout(
				0, headHeight, width, bottom - top);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (header == null)
		{
			findViews();
		}
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		// Same size as last time, and neither the title nor the question asked for a new layout
		// after a text change: only the hint overlay is measured again, and every other child
		// keeps its previous measurement.
		if (width == lastWidth && height == lastHeight
				&& !listTitle.isLayoutRequested() && !questionView.isLayoutRequested()) {
			getHintView.measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height - metrics.headerHeight, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
			return;
		}
		// The new size is stored before measuring, so a second call with the same size takes the
		// short path.
		lastWidth = width;
		lastHeight = height;

		// Must run first: headerHeight, crosswordHeight, questionHeight and inputHeight below all
		// come from it.
		metrics.update(getContext(), width, height);
		int exactMeasureSpecWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int atMostMeasureSpecWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

		///
		/// Header
		///
		float hintTextSize = metrics.hintTextSize;
		float iconSize = metrics.headerHeight;
		header.measure(exactMeasureSpecWidth,
				MeasureSpec.makeMeasureSpec(metrics.headerHeight, MeasureSpec.EXACTLY));

		///
		/// Header: use hint button
		///
		hintButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
		hintButton.measure(atMostMeasureSpecWidth, // Same width spec
				MeasureSpec.makeMeasureSpec(metrics.headerHeight, MeasureSpec.AT_MOST));
		// Natural width of the button plus padding of 1.3 times the text size.
		int hintWidth = hintButton.getMeasuredWidth() + (int)(hintTextSize * 1.3f);
		if (shrinkText || randomLevel)// Make hint button smaller if necessary
		{
			// Header width needed is the right inset plus three icons, the hint button and 16dp.
			// Example: width 360, header 56, density 3, hint 150 need 7.84 + 168 + 150 + 48 =
			// 373.84, which is over 360.
			float w = metrics.headerHeight * 0.14f + (iconSize * 3.f + hintWidth);
			w += metrics.density * 16f;
			if (w > width)
			{
				// Text, icons and hint width all scale by the same ratio; in the example that is
				// 360 / 373.84, about 0.963. The hint width is truncated to an int.
				float reductionFactor = (float)width / w;
				hintTextSize *= reductionFactor;
				iconSize *= reductionFactor;
				hintWidth *= reductionFactor;
				hintButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
			}
		}
		// Height is 1.95 times the text size, cut by 3% (truncated) on screens narrower than 450dp
		// whose width-to-height ratio is above 0.62.
		int hintHeight = (int)(hintTextSize * 1.95f);
		if (width < 450 * metrics.density && width / (float)height > 0.62f)
		{
			hintHeight *= 0.97f;
		}

		hintButton.measure(
				MeasureSpec.makeMeasureSpec(hintWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(hintHeight, MeasureSpec.EXACTLY));

		int exactMeasuredIconSize = MeasureSpec.makeMeasureSpec((int) iconSize, MeasureSpec.EXACTLY);
		backArrow.measure(exactMeasuredIconSize, exactMeasuredIconSize);
		openListButton.measure(exactMeasuredIconSize, exactMeasuredIconSize);
		regenButton.measure(exactMeasuredIconSize, exactMeasuredIconSize);
		// The title may use 80% of the width minus one icon; its text size starts at 35% of the
		// icon size.
		float availableTitleWidth = 0.8f * (width - iconSize);
		float titleTextSize = 0.35f * iconSize;
		// Twice the width as an AT_MOST bound lets the title report its natural width instead of
		// being clipped.
		int atMostMeasureSpecTitleWidth = MeasureSpec.makeMeasureSpec(width * 2, MeasureSpec.AT_MOST);
		int atMostMeasureSpecTitleHeight = MeasureSpec.makeMeasureSpec((int) iconSize, MeasureSpec.AT_MOST);
		listTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)titleTextSize);
		listTitle.measure(atMostMeasureSpecTitleWidth, atMostMeasureSpecTitleHeight);
		// An overlong title has its text size scaled by the available-to-measured ratio and is
		// measured again. Example: 243.2 available and 300 measured turn size 19.6 into 15.88,
		// applied as 15.
		if (listTitle.getMeasuredWidth() > availableTitleWidth)
		{
			titleTextSize = availableTitleWidth / listTitle.getMeasuredWidth() * titleTextSize;
			listTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)titleTextSize);
			listTitle.measure(atMostMeasureSpecTitleWidth, atMostMeasureSpecTitleHeight);
		}

		///
		/// Crossword view
		///
		crosswordView.measure(
				exactMeasureSpecWidth,
				MeasureSpec.makeMeasureSpec(metrics.crosswordHeight,
						MeasureSpec.EXACTLY));

		///
		/// Question text
		///
		int xSize = (int) (48f * metrics.density);
		// Arrow width is 40dp below 380dp of screen width, 52dp above 595dp, and 48dp otherwise.
		if (width < 380f * metrics.density)
		{
			xSize = (int) (40f * metrics.density);
		}
		if (width > 595f * metrics.density)
		{
			xSize = (int) (52f * metrics.density);
		}
		int exactMeasureSpecButtonWidth = MeasureSpec.makeMeasureSpec(xSize, MeasureSpec.EXACTLY);
		int exactMeasureSpecButtonHeight = MeasureSpec.makeMeasureSpec(metrics.questionHeight, MeasureSpec.EXACTLY);
		toPrevButton.measure(exactMeasureSpecButtonWidth, exactMeasureSpecButtonHeight);
		toNextButton.measure(
				exactMeasureSpecButtonWidth,
				exactMeasureSpecButtonHeight);
		// Question takes up to 90% of the width, leaving room for the arrow buttons
		int questionWidth = (int) ((float)width * 0.9f);
		// Also leaves room for both arrows. Example: width 360 and arrows 48 give min(324, 264),
		// so the question is 264 wide.
		questionWidth = Math.min(questionWidth, width - 2 * xSize);
		questionView.measure(
				MeasureSpec.makeMeasureSpec(questionWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(metrics.questionHeight, MeasureSpec.EXACTLY));

		inputButtons.measure(exactMeasureSpecWidth,
				MeasureSpec.makeMeasureSpec(metrics.inputHeight, MeasureSpec.EXACTLY));

		// Get hint animation
		getHintView.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height - metrics.headerHeight, MeasureSpec.EXACTLY));

		setMeasuredDimension(width, height);
	}
}
