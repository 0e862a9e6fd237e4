/*
 * Custom ViewGroup that positions a start-page header, a menu button, a logo image and a crossword
 * list, sizing them from a ScreenDimens instance obtained through ScreenDimens.getInstance.
 * onMeasure refreshes dimens with the incoming size and re-measures the children only when the
 * width or height differs from the previous pass. onLayout then places children using those
 * measured sizes plus dimens values. Child references are looked up lazily on the first measure or
 * layout, keyed on header still being null.
 */
package com.solmevel.crossword_it.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_it.R;

import device.DeviceUtils;

import ui.ScreenDimens;

public class V3StartPageLayout extends ViewGroup {

    /**
     * Size seen by the previous onMeasure; the -1 start values guarantee the children are measured
     * on the first pass.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    public View header = null;
    public AppCompatImageButton menuButton = null;
    public AppCompatImageView logoText = null;
    public RecyclerView crosswordList = null;

    public final ScreenDimens dimens = ScreenDimens.getInstance(getContext());

    public V3StartPageLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Later code dereferences all four views without null checks, so these ids must exist among
     * the inflated children, and the casts require the matching widget types.
     */
    public final void findViews() {
        header = findViewById(R.id.sp_header);
        menuButton = (AppCompatImageButton) findViewById(R.id.v3_sp_menu);
        logoText = (AppCompatImageView) findViewById(R.id.sp_logo_text);
        crosswordList = (RecyclerView) findViewById(R.id.sp_crossword_list);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (header == null) {
            findViews();
        }
        int w = r - l;

        //  Layout the header

        int headerHeight = dimens.headerHeight;
        // The header spans the full width at dimens.headerHeight, while its measure spec used the
        // same height, so measure and layout agree.
        header.layout(0, 0, w, headerHeight);

        //  Layout menu button
        int minPadding = (dimens.headerHeight - menuButton.getMeasuredWidth()) / 2;
        // minPadding centres the square button vertically in the header, and the left gap is 1.2
        // times that; e.g. header 100 and button 70 give minPadding 15 and paddingLeft 18.
        int paddingLeft = (int)(minPadding * 1.2f);
        int paddingTop = minPadding;
        // The measured width is used for both sides, keeping the button square.
        menuButton.layout(paddingLeft,
                paddingTop,
                paddingLeft + menuButton.getMeasuredWidth(),
                paddingTop + menuButton.getMeasuredWidth());

        int logoWidth = logoText.getMeasuredWidth();
        int logoHeight = logoText.getMeasuredHeight();
        int logoTop = (dimens.headerHeight - logoHeight) / 2;
        // Relies on menuButton having just been laid out; with the example above its right edge is
        // 88, so the logo starts at 106, leaving the same 18px gap as on the left.
        int logoLeft = paddingLeft + menuButton.getRight();
        // On large devices the logo is lifted by 5% of its height.
        if (DeviceUtils.isLargeDevice()) logoTop -= (int)(0.05f * logoHeight);
        logoText.layout(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight);

        //  Layout the crossword list
        crosswordList.layout(dimens.sidePadding,
                headerHeight + dimens.topPadding,
                w - dimens.sidePadding,
                b - t);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (header == null) {
            findViews();
        }
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // dimens is updated on every pass, even when the size is unchanged, before the comparison
        // below.
        dimens.update(getContext(), w, h);

        // When the size is unchanged the children keep their previous measurements.
        if ((w != lastWidth) || (h != lastHeight)) {
            lastWidth = w;
            lastHeight = h;

            // The menu button is a square of 70% of the header height.
            int headerHeightSpec = MeasureSpec.makeMeasureSpec((int)(0.7f * dimens.headerHeight), MeasureSpec.EXACTLY);

            header.measure(
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dimens.headerHeight, MeasureSpec.EXACTLY));

            menuButton.measure(headerHeightSpec, headerHeightSpec);
            logoText.measure(
                    MeasureSpec.makeMeasureSpec(dimens.logoWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dimens.logoHeight, MeasureSpec.EXACTLY));
            // The list's measured box matches the rectangle onLayout gives it: full width minus
            // both side paddings, and the height below the header and top padding.
            crosswordList.measure(
                    MeasureSpec.makeMeasureSpec(w - dimens.sidePadding * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h - dimens.headerHeight - dimens.topPadding, MeasureSpec.EXACTLY));
        }
        // The spec sizes are reported regardless of spec mode.
        setMeasuredDimension(w, h);
    }
}
