/*
 * Static helpers that add styled spans to a SpannableStringBuilder for the consent screens. Each
 * append notes the builder's length before and after the new text and spans exactly that range, so
 * a builder can be filled piece by piece. Time reads go to AppUtils, and the link colour comes
 * from the current theme.
 */
package app.consent;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.solmevel.crossword_it.R;

import theme.ThemeUtils;

import tools.AppUtils;

/**
 * Text helpers of the consent screens: links, titles, the preferred vendor order and the time.
 */
public final class ConsentTextUtils {

    /**
     * Vendor ids listed first in the partner dialog, in this order.
     */
    public static final int[] topVendorIds = {755, 793, 21, 32, 52, 76, 91, 126, 128, 129, 138, 253};

    private ConsentTextUtils() {
    }

    /** The time in seconds (AppUtils.nowSeconds). */
    public static long nowSeconds() {
        return AppUtils.nowSeconds();
    }

    /** The time in seconds (AppUtils.nowSeconds). */
    public static long currentTime() {
        return AppUtils.nowSeconds();
    }

    /** Links of text in the theme's primary colour. */
    public static void applyLinkStyle(final TextView textView) {
        // A null view is ignored.
        if (textView != null) {
            textView.setLinkTextColor(
                    ThemeUtils.resolveColor(textView.getContext().getTheme(), R.attr.colorPrimary));
        }
    }

    /**
     * Appends text as a link to url; dashed draws it with a dashed underline instead of the plain
     * one.
     */
    public static void appendLink(final SpannableStringBuilder builder, final String text,
                                  final String url, final Context context, final boolean dashed) {
        // start and end bound only the appended text. Example: with a builder of length 10 and a
        // 5-character text, the span covers 10 to 15. EXCLUSIVE_EXCLUSIVE keeps text appended
        // later out of the link.
        final int start = builder.length();
        builder.append(text);
        final int end = builder.length();
        if (dashed) {
            // The URL span's own underline is turned off, so only the line drawn by
            // DashedUnderlineSpan appears; both spans cover the same range.
            builder.setSpan(new URLSpan(url) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new DashedUnderlineSpan(context), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Appends text in bold at relativeSize times the size. */
    public static void appendTitle(final SpannableStringBuilder builder, final String text,
                                   final float relativeSize) {
        final int start = builder.length();
        builder.append(text);
        final int end = builder.length();
        // Bold and relative size share one exclusive range, so text appended after the title stays
        // plain.
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(relativeSize), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
