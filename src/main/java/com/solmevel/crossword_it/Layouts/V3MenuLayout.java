/*
 * Lays out a menu panel: a close button in the header band, a column of label and icon rows
 * starting just below the header, and a curved background strip along the bottom with an icon
 * above it. bottomInset is set from outside; it lifts the bottom icon and is passed on to the
 * curved background. onMeasure computes sideMargin and the child sizes, caching on width and the
 * height without the inset, and onLayout places the children from those measured sizes.
 */
package com.solmevel.crossword_it.Layouts;

import app.crossword.ui.FontLoader;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.solmevel.crossword_it.R;
import com.solmevel.crossword_it.Views.CurverBackgroundDecoration;

import ui.ScreenDimens;

public class V3MenuLayout extends ViewGroup
{
	/**
	 * Parallel to textIds: entry i is the icon of row i, and findViews indexes this array with
	 * textIds.length, so it needs at least as many entries.
	 */
	public static final int iconIds[] = {R.id.v3_sp_rate_icon, R.id.v3_sp_email_icon, R.id.v3_sp_share_icon, R.id.v3_sp_other_games_icon, R.id.v3_sp_about_icon};
	public static final int textIds[] = {R.id.v3_sp_rate, R.id.v3_sp_email, R.id.v3_sp_share, R.id.v3_sp_other_games, R.id.v3_sp_about};

	public final ScreenDimens metrics;

	public int lastWidth = -1;
	public int lastHeight = -1;

	/**
	 * Height kept free at the bottom; it is subtracted from the height used for metrics and for
	 * the cache key.
	 */
	public int bottomInset = 0;
	public int sideMargin = 0;

	public AppCompatImageButton closeButton = null;
	public AppCompatTextView itemLabels[] = null;
	public AppCompatImageView itemIcons[] = null;

	public CurverBackgroundDecoration curvedBackground = null;
	public AppCompatImageView bottomIcon = null;

	public V3MenuLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		metrics = ScreenDimens.getInstance(context);
	}

	/**
	 * Does the lookup only once, guarded by closeButton being null, so both passes can call it.
	 */
	public final void findViews()
	{
		if (closeButton == null)
		{
			closeButton = findViewById(R.id.v3_sp_menu_close);
			curvedBackground = findViewById(R.id.v3_sp_curved_back);
			bottomIcon = findViewById(R.id.v3_sp_bottom_icon);

			Typeface textFont = FontLoader.getInstance(getContext()).typeface;
			itemLabels = new AppCompatTextView[textIds.length];
			itemIcons = new AppCompatImageView[textIds.length];
			for (int i = 0; i < textIds.length; ++i)
			{
				itemIcons[i] = findViewById(iconIds[i]);
				itemLabels[i] = findViewById(textIds[i]);
				// Each label gets the loaded typeface, and its tag holds its row index i as an
				// Integer.
				itemLabels[i].setTypeface(textFont);
				// Set tag
				itemLabels[i].setTag(i);
			}
		}
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		findViews();

		int width = right - left, height = bottom - top;
		// Close button
		int measuredWidth = closeButton.getMeasuredWidth();
		// The close button is a square of its measured width, centered vertically in the header,
		// with a left inset of 1.2 times its top inset.
		int y = (metrics.headerHeight - measuredWidth) / 2;
		int x = (int)(y * 1.2f);
		closeButton.layout(x, y, x + measuredWidth, y + measuredWidth);

		// Curved background
		measuredWidth = curvedBackground.getMeasuredHeight();
		// Anchored to the bottom edge; its measured height already includes bottomInset.
		curvedBackground.layout(0, height - measuredWidth, width, height);

		// Bottom icon
		y = bottomIcon.getMeasuredHeight();
		measuredWidth = y;
		// The bottom icon is placed at the left, sideMargin above the inset area.
		y = (height - bottomInset) - measuredWidth - sideMargin;
		x = sideMargin;
		bottomIcon.layout(x, y, x + measuredWidth,
				y + measuredWidth);

		// Labels and icons
		y = (int)(metrics.headerHeight * 1.15f);
		int ySpace = (int)(12.f * metrics.density);
		// Every row uses the first icon's width, since all icons are measured to the same size.
		measuredWidth = itemIcons[0].getMeasuredWidth();
		for (int i = 0; i < itemLabels.length; ++i)
		{
			width = itemLabels[i].getMeasuredWidth();
			height = itemLabels[i].getMeasuredHeight();
			itemLabels[i].layout(sideMargin, y, sideMargin + width, y + height);
			// The icon is centered vertically within its label's height; the label and the icon
			// share the left edge sideMargin.
			x = (height - measuredWidth) / 2;
			itemIcons[i].layout(sideMargin, y + x, sideMargin + measuredWidth,
					y + x + measuredWidth);
			// Rows are stacked with 12dp between them.
			y += height + ySpace;
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		// Height available to the menu once the externally set bottom inset is removed.
		int availableHeight = height - bottomInset;
		// Metrics are updated on every pass, before the cache check, using the height without
		// bottomInset.
		metrics.update(getContext(), width, availableHeight);

		// The cache key uses availableHeight, so a change in bottomInset also forces a new measure.
		if (lastWidth == width && lastHeight == availableHeight)
		{
			setMeasuredDimension(width, height);
			return;
		}
		lastWidth = width;
		lastHeight = availableHeight;
		findViews();

		int measureSpecSize = 0;

		// Close button
		sideMargin = measureSpecSize = (int)(0.18f * metrics.headerHeight);
		// sideMargin is 18% of the header height and the close button 70% of it.
		measureSpecSize = (int)(0.70f * metrics.headerHeight);
		int measureSpec = MeasureSpec.makeMeasureSpec(measureSpecSize, MeasureSpec.EXACTLY);
		closeButton.measure(measureSpec, measureSpec);

		// Background
		measureSpecSize = (int)(0.16f * availableHeight);
		curvedBackground.bottomInset = bottomInset;
		curvedBackground.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(bottomInset + measureSpecSize, MeasureSpec.EXACTLY));

		// Bottom icon
		measureSpecSize = (int)(0.9f * (0.65f * measureSpecSize - sideMargin));
		// The icon side is 90% of (65% of the strip height minus sideMargin). Example:
		// availableHeight 1000 gives a strip of 160; with sideMargin 10, (104 − 10) × 0.9 gives
		// 84.
		measureSpec = MeasureSpec.makeMeasureSpec(measureSpecSize, MeasureSpec.EXACTLY);
		bottomIcon.measure(measureSpec, measureSpec);

		// Labels and icons
		int maxWidth = MeasureSpec.makeMeasureSpec(width - sideMargin - (int)(16.f * metrics.density), MeasureSpec.EXACTLY);
		int maxHeight = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
		// Every row icon is a 20dp square.
		measureSpecSize = (int)(metrics.density * 20.f);
		measureSpec = MeasureSpec.makeMeasureSpec(measureSpecSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < itemLabels.length; ++i)
		{
			itemIcons[i].measure(measureSpec, measureSpec);
			itemLabels[i].measure(maxWidth, maxHeight);
		}

		setMeasuredDimension(width, height);
	}
}
