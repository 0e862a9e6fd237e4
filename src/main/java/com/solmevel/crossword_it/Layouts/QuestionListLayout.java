/*
 * Places a question list below a header band, with an optional thin separator drawn over the
 * list's top edge. onMeasure refreshes the ScreenDimens metrics from the current size before
 * sizing the children, and onLayout offsets both children by metrics.headerHeight. Children are
 * looked up in whichever pass runs first.
 */
package com.solmevel.crossword_it.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solmevel.crossword_it.R;

import ui.ScreenDimens;

public class QuestionListLayout extends ViewGroup
{
	public ScreenDimens metrics = null;

	public View questionList = null;
	public View separator = null;

	public QuestionListLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		metrics = ScreenDimens.getInstance(getContext());
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (questionList == null)
		{
			questionList = findViewById(R.id.cp_question_list);
			separator = findViewById(R.id.cp_ques_list_separator);
		}
		int y = metrics.headerHeight;
		questionList.layout(0, y, right - left, bottom - top);
		// The separator is optional, so it is laid out only when the id was found.
		if (separator != null) {
			separator.layout(0, y, right - left, y + separator.getMeasuredHeight());
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		if (questionList == null)
		{
			questionList = findViewById(R.id.cp_question_list);
			separator = findViewById(R.id.cp_ques_list_separator);
		}
		// Runs before the children are measured so that headerHeight, used just below, matches
		// this size.
		metrics.update(getContext(), width, height);

		int exactMeasureWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		questionList.measure(exactMeasureWidthSpec, MeasureSpec.makeMeasureSpec(
				height - metrics.headerHeight, MeasureSpec.EXACTLY));
		if (separator != null) {
			// The separator is the full width and 2dp tall.
			separator.measure(exactMeasureWidthSpec, MeasureSpec.makeMeasureSpec(
					(int)(2.f * metrics.density), MeasureSpec.EXACTLY));
		}

		setMeasuredDimension(width, height);
	}
}
