/*
 * Builds an error page: a header band with a centred logo, a main image, a stack of three text
 * views, and a contact text pinned to the bottom edge. findViews runs its body only once, fetching
 * the children, assigning fonts and building a coloured, underlined span for the instructions
 * text. onMeasure chooses text sizes and the image width fraction from the page width, measuring
 * children only when the size changes. onLayout reads lastWidth and lastHeight set by onMeasure
 * and splits leftover vertical space between the gaps above the image and above the first message,
 * so a measure pass must come before layout.
 */
package com.solmevel.crossword_it.LowFreqCrashes;

import app.crossword.ui.FontLoader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.solmevel.crossword_it.R;

import ui.ScreenDimens;

public class ErrorPageLayout extends ViewGroup {

    public View classCastHeader = null;
    public AppCompatImageView logo = null;
    public AppCompatImageView mainImage = null;
    public TextView somethingWrongText = null;
    public TextView pleaseRestartText = null;
    public TextView restartInstructionsText = null;
    public TextView contactUsText = null;

    public int lastWidth = -1;
    public int lastHeight = -1;

    /**
     * Must be set before findViews first runs, since the instructions span is built only once from
     * this resource.
     */
    public int instructionsLinkResId = R.string.txtInstructionsLink;

    public final ScreenDimens dimens = ScreenDimens.getInstance(getContext());

    public ErrorPageLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public final void findViews() {
        // classCastHeader doubles as the "already initialised" flag, so fonts and spans are not
        // reapplied on every measure or layout.
        if (classCastHeader != null)
            return;
        classCastHeader = findViewById(R.id.ep_class_cast_header);
        logo = findViewById(R.id.ep_logo);
        mainImage = findViewById(R.id.ep_main_image);
        somethingWrongText = findViewById(R.id.ep_something_wrong);
        pleaseRestartText = findViewById(R.id.ep_please_restart);
        restartInstructionsText = findViewById(R.id.ep_restart_instructions);
        contactUsText = findViewById(R.id.ep_contact_us);


        FontLoader fontLoader = FontLoader.getInstance(getContext());
        somethingWrongText.setTypeface(fontLoader.titleTypeface);
        pleaseRestartText.setTypeface(fontLoader.typeface);
        restartInstructionsText.setTypeface(fontLoader.typeface);
        contactUsText.setTypeface(fontLoader.titleTypeface);
        // The underline comes from the paint flag and covers the whole contact text.
        contactUsText.setPaintFlags(contactUsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The coloured, underlined span covers [linkOffset, length - linkOffset): with offset 2 a
        // 20-character string is styled from index 2 to 17, while the official link resource is
        // styled in full. The string needs at least 2 * linkOffset characters, or setSpan rejects
        // an end before its start.
        int linkOffset = 2;
        if (instructionsLinkResId == R.string.txtOfficialLink)
            linkOffset = 0;
        String instructionsText = getResources().getString(instructionsLinkResId);
        SpannableString linkText = new SpannableString(instructionsText);
        linkText.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0x2D, 0x89, 0xFA)), linkOffset, instructionsText.length() - linkOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkText.setSpan(new UnderlineSpan(), linkOffset, instructionsText.length() - linkOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPANNABLE keeps the spans attached to the stored text.
        restartInstructionsText.setText(linkText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        findViews();
        // These heights come from the last onMeasure; layout does not re-measure.
        int headerHeight = classCastHeader.getMeasuredHeight();
        int mainImageHeight = mainImage.getMeasuredHeight();
        int somethingWrongHeight = somethingWrongText.getMeasuredHeight();
        int pleaseRestartHeight = pleaseRestartText.getMeasuredHeight();
        int restartInstructionsHeight = restartInstructionsText.getMeasuredHeight();
        int contactUsHeight = contactUsText.getMeasuredHeight();
        // The bottom box gets 16dp more than its measured height, and that enlarged height is also
        // subtracted from the free space below.
        contactUsHeight += (int)(16.0f * dimens.density);
        // The final 16dp term is the fixed gap under the "something wrong" text. Example with
        // density 2: lastHeight 1000 minus header 100, image 200, texts 60, 80 and 120, contact 72
        // and gap 32 leaves 336. About 67px then goes above the image, 84px above the first
        // message, and the rest falls below the instructions.
        int extraSpace = lastHeight - headerHeight - mainImageHeight -
                somethingWrongHeight - pleaseRestartHeight - restartInstructionsHeight -
                contactUsHeight - (int)(16.0f * dimens.density);
        // On short screens the clamp to zero packs the blocks tightly, and they may then overlap
        // the bottom contact text.
        extraSpace = Math.max(0, extraSpace);

        //  Layout the header and logo
        classCastHeader.layout(l, t, r, t + headerHeight);
        int logoWidth = logo.getMeasuredWidth();
        int logoHeight = logo.getMeasuredHeight();
        // Horizontal centring uses lastWidth from measure, not r - l.
        int logoLeft = l + (lastWidth - logoWidth) / 2;
        int logoTop = t + (headerHeight - logoHeight) / 2;
        logo.layout(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight);

        //  Layout the main image
        int mainImageTop = t + headerHeight + (int)(0.2f * extraSpace);
        // The image is centred horizontally in the same way.
        int mainImageWidth = mainImage.getMeasuredWidth();
        int mainImageLeft = l + (lastWidth - mainImageWidth) / 2;
        mainImage.layout(mainImageLeft, mainImageTop, mainImageLeft + mainImageWidth,
                mainImageTop + mainImageHeight);

        //  Layout "something went wrong"
        int somethingWrongTop = mainImageTop + mainImageHeight + (int)(0.25f * extraSpace);
        // The text view spans the full width, so any centring comes from the view's own gravity.
        somethingWrongText.layout(l, somethingWrongTop, r, somethingWrongTop + somethingWrongHeight);

        //  Layout "please restart"
        int pleaseRestartTop = somethingWrongTop + somethingWrongHeight + (int)(16.0f * dimens.density);
        // Centred using its measured width, which onMeasure capped at 525dp.
        int pleaseRestartLeft = l + (lastWidth - pleaseRestartText.getMeasuredWidth()) / 2;
        pleaseRestartText.layout(pleaseRestartLeft, pleaseRestartTop, pleaseRestartLeft + pleaseRestartText.getMeasuredWidth(),
                pleaseRestartTop + pleaseRestartHeight);

        //  Layout restart instructions
        restartInstructionsText.layout(l, pleaseRestartTop + pleaseRestartHeight, r,
                pleaseRestartTop + pleaseRestartHeight + restartInstructionsHeight);

        //  Layout "contact us"
        contactUsText.layout(l, b - contactUsHeight, r, b);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findViews();
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // dimens is refreshed on every call, even when the size has not changed.
        dimens.update(getContext(), w, h);
        if (lastWidth != w || lastHeight != h) {
            lastWidth = w;
            lastHeight = h;
            boolean largeDevice = false;
            // Width over 550dp selects larger text and a 70% image; e.g. at density 3 the
            // threshold is 1650px.
            if (lastWidth > 550.0f * dimens.density) {
                largeDevice = true;
                //  Adjust error text for large devices
                somethingWrongText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
                pleaseRestartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
                restartInstructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
            } else {
                // The sizes of the layout, for a page that was wider before.
                somethingWrongText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
                pleaseRestartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                restartInstructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            }
            classCastHeader.measure(
                    MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dimens.headerHeight, MeasureSpec.EXACTLY));
            logo.measure(
                    MeasureSpec.makeMeasureSpec(dimens.logoWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dimens.logoHeight, MeasureSpec.EXACTLY));
            float imageWidthPercent = largeDevice ? 0.7f : 0.8f;
            // The image height keeps a 233:640 ratio to its width; e.g. a width of 1080 below the
            // threshold gives 864 wide and 314 high.
            int imageWidth = (int)(imageWidthPercent * lastWidth);
            mainImage.measure(
                    MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)((float)imageWidth * 233.0f / 640.0f), MeasureSpec.EXACTLY));
            // The text views get an exact width and at most the page height, so they wrap at the
            // width and take the height their content needs.
            contactUsText.measure(
                    MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST));
            somethingWrongText.measure(
                    MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST));
            //  Don't let the message get too wide
            pleaseRestartText.measure(
                    MeasureSpec.makeMeasureSpec(Math.min(lastWidth, (int)(525.0f * dimens.density)),
                                                MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST));
            restartInstructionsText.measure(
                    MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST));
        }
        // lastWidth and lastHeight always equal w and h at this point.
        setMeasuredDimension(lastWidth, lastHeight);
    }
}
