/*
 * A centred text view of at most three lines. Its text size steps uniformly from 10 to 22 sp in 1
 * sp steps to fit its bounds, and it is drawn in the shared FontLoader text typeface.
 */
package com.solmevel.crossword_it.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import app.crossword.ui.FontLoader;

/** The clue of the selected question, centred between the arrows, its text shrunk to fit. */
public class QuestionView extends AppCompatTextView {

	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setMaxLines(3);
		setTextColor(Color.parseColor("#212121"));
		setTypeface(FontLoader.getInstance(context).typeface);
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 22, 1,
			TypedValue.COMPLEX_UNIT_SP);
	}
}
