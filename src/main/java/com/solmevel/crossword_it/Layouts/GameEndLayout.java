/*
 * Lays out the screen shown when a game ends, placing child views found by id in one of three
 * arrangements chosen by layoutType: a default image, message and button stack (with a second
 * button when regenMode is on), a rating prompt for type 2, and a promotion for type 3. The
 * children are looked up and styled once, lazily, on the first onMeasure or onLayout, so
 * setLayoutType must run before then for the type-specific images and texts to apply. onMeasure
 * sizes the children and refreshes the shared ScreenDimens, and onLayout then positions the
 * children from those measured sizes.
 */
package com.solmevel.crossword_it.Layouts;

import static java.lang.Math.max;
import static java.lang.Math.min;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.crossword.ui.DispatchRunnable;
import app.crossword.ui.FontLoader;

import com.solmevel.crossword_it.R;

import u2.EndLayoutView;
import ui.ScreenDimens;

/**
 * Class that controls the game end screen.
 */
public class GameEndLayout extends ViewGroup implements EndLayoutView {

    /**
     * Shared screen metrics. onMeasure updates them with the current size before any child is
     * sized.
     */
    public final ScreenDimens dimens;

    /**
     * Types 2 and 3 have their own branches, and any other value uses the default arrangement.
     * initViews reads this value only once.
     */
    public int layoutType = 1;
    /**
     * Read only in the default arrangement; when true, regenButton is measured and placed above
     * mainButton.
     */
    public boolean regenMode = false;

    /**
     * Size seen by the last measure pass. Children are measured again only when the new size
     * differs, so -1 makes the first pass measure them.
     */
    public int lastWidth = -1, lastHeight = -1;

    /**
     * All child references stay null until initViews runs on the first measure or layout.
     */
    public ImageView shareButton = null;
    public ImageView closeButton = null;
    public ImageView mainImage = null;
    public TextView levelMessage = null;
    public Button mainButton = null, regenButton = null;
    public TextView contactUs = null;

    // Rate me
    public ImageView rateImage = null;
    /**
     * Set in initViews; rateImage is the same view as mainImage.
     */
    public TextView longText = null;

    // Logo
    public ImageView logoImage = null, badgeImage = null;
    /**
     * logoImage is the same view as mainImage and otherGameText the same as longText, so the
     * arrangements configure shared children in different ways.
     */
    public TextView otherGameText = null, appTitle = null;

    /**
     * Constructor with attributes, from the layouts tree.
     * @param context The context to access to the resources.
     * @param attrs The XML tree with this custom layout attributes.
     */
    public GameEndLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        dimens = ScreenDimens.getInstance(getContext());
    }

    @Override
    public final void setDispatcher(DispatchRunnable runnable) {
        // This layout does not use the dispatcher
    }

    @Override
    public final View getContentView() {
        return this;
    }

    @Override
    public final void setLayoutType(int type) {
        // The images and texts for a type change only if this runs before initViews. A later
        // change alters positions on the next layout, but children are measured again only when
        // the size also changes.
        layoutType = type;
    }

    @Override
    public final void setRegenMode(boolean on) {
        regenMode = on;
    }

    /**
     * Finds the children by id, applies the FontLoader typefaces, and for types 2 and 3 sets that
     * type's image, text sizes and texts. The typeface steps skip views that were not found, but
     * the type-specific steps assume their views exist.
     */
    public final void initViews() {
        shareButton = findViewById(R.id.game_end_share);
        closeButton = findViewById(R.id.game_end_close);
        mainImage = findViewById(R.id.game_end_main_image);
        levelMessage = findViewById(R.id.game_end_level_message);
        mainButton = findViewById(R.id.game_end_button);
        regenButton = findViewById(R.id.game_end_regen_btn);
        contactUs = findViewById(R.id.game_end_contact_us);

        // Aliases, not new lookups: the rate and logo arrangements reuse the main image and the
        // long text view.
        rateImage = mainImage;
        longText = findViewById(R.id.game_end_long_text);

        // The logo mode reuses the main image and the long text
        logoImage = mainImage;
        otherGameText = longText;
        appTitle = findViewById(R.id.game_end_app_title);

        badgeImage = findViewById(R.id.game_end_helper_image);

        // Try to use the custom typeface
        FontLoader fl = FontLoader.getInstance(getContext());
        // typeface is used for the longer body texts and titleTypeface for the message and the
        // buttons.
        Typeface longFont = fl.typeface, uiFont = fl.titleTypeface;
        if (levelMessage != null) {
            levelMessage.setTypeface(uiFont);
        }
        if (longText != null) {
            longText.setTypeface(longFont);
        }
        if (mainButton != null) {
            mainButton.setTypeface(uiFont);
        }
        if (regenButton != null) {
            regenButton.setTypeface(uiFont);
        }
        if (contactUs != null) {
            contactUs.setTypeface(longFont);
            // The underline flag is ORed in so the view's existing paint flags are kept.
            contactUs.setPaintFlags(contactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (layoutType == 2) {
            rateImage.setImageResource(R.drawable.rate_me_image_not_indexed);
            longText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            mainButton.setText("Valuta");
            contactUs.setText("Salta");
        } else if (layoutType == 3) {
            logoImage.setImageResource(R.drawable.logo_scanwords);
            otherGameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            otherGameText.setText("Altro nostro gioco:");
            appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            appTitle.setText("Cruciverba Autodefinito");
            appTitle.setTypeface(uiFont);
            badgeImage.setImageResource(R.drawable.gp_badge);
        }
    }

    /**
     * Both top buttons are forced to a square of topButtonSize pixels.
     */
    public final void measureTopButtons() {
        shareButton.measure(
                MeasureSpec.makeMeasureSpec(dimens.topButtonSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dimens.topButtonSize, MeasureSpec.EXACTLY)
        );
        closeButton.measure(
                MeasureSpec.makeMeasureSpec(dimens.topButtonSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dimens.topButtonSize, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Shrinks the message font when its estimated width exceeds 78% of w. With a normal size of
     * 60px, 30 characters and w = 1000, the estimate is 60 × 14.1 = 846 > 780, so the size becomes
     * 60 × 780 / 846 ≈ 55.3px. Empty text gives an estimate of 0 and keeps the normal size.
     */
    public final void measureLevelMessage(int w) {
        float normal = dimens.levelTextSize;
        // Estimates the width as 0.47 font sizes per character.
        float neededSize = normal * (0.470f * this.levelMessage.getText().length());
        float newSize;
        if (neededSize > 0.78f * w) {
            newSize = normal * ((0.78f * w) / neededSize);
        } else {
            newSize = normal;
        }
        levelMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        // The width fills w exactly; the height may grow up to 128dp.
        levelMessage.measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int)(128.0f * dimens.density), MeasureSpec.AT_MOST)
        );
    }

    public final void measureContactUs(int w) {
        contactUs.measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec((int)(52.0f * dimens.density), MeasureSpec.AT_MOST)
        );
    }

    /**
     * The share button sits in the top-left corner and the close button in the top-right, both
     * with the same margin from the edges.
     */
    public final void layoutTopButtons(int w) {
        shareButton.layout(
                dimens.topButtonMargin, dimens.topButtonMargin,
                dimens.topButtonMargin + dimens.topButtonSize, dimens.topButtonMargin + dimens.topButtonSize
        );
        closeButton.layout(
                w - dimens.topButtonSize - dimens.topButtonMargin, dimens.topButtonMargin,
                w - dimens.topButtonMargin, dimens.topButtonMargin + dimens.topButtonSize
        );
    }

    /**
     * Centres contactUs 20dp below mainButton, so mainButton must already be laid out; otherwise
     * getBottom gives a stale or zero position.
     */
    public final void layoutContactUs(int w) {
        int saveLeft = (w - contactUs.getMeasuredWidth()) / 2;
        int saveTop = (int)(mainButton.getBottom() + 20 * dimens.density);
        contactUs.layout(
                saveLeft, saveTop,
                saveLeft + contactUs.getMeasuredWidth(),
                saveTop + contactUs.getMeasuredHeight()
        );
    }

    /**
     * Measures the children for the arrangement selected by layoutType and regenMode, then takes
     * the full offered size. Every arrangement measures the top buttons, the level message and
     * contactUs first, because later sizes subtract their measured heights.
     */
    @Override
    public final void onMeasure(int wms, int hms) {
        if (shareButton == null) {
            // Initialization
            this.initViews();
        }
        int w = MeasureSpec.getSize(wms), h = MeasureSpec.getSize(hms);
        // Runs on every pass, even when the size is unchanged, so dimens always reflects the
        // latest offered size.
        dimens.update(getContext(), w, h);
        if ((w != lastWidth) || (h != lastHeight)) {
            lastWidth = w;
            lastHeight = h;
            if ((layoutType != 2) && (layoutType != 3)) {
                // Normal mode... or regen mode
                if (regenMode) {
                    this.measureTopButtons();
                    this.measureLevelMessage(w);
                    this.measureContactUs(w);

                    // Limits the image so it fits above the two stacked buttons. With h = 2000,
                    // density 3, reservedHeight 300 and levelTextSize 60, this gives 2000 − 600 −
                    // 300 − 90 = 1010, which is then capped at mainImageSize.
                    int imgSize = (int)(h - 200.0f * dimens.density - dimens.reservedHeight - 1.5f * dimens.levelTextSize);
                    imgSize = min(dimens.mainImageSize, imgSize);

                    mainImage.measure(MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imgSize, MeasureSpec.EXACTLY));
                    mainButton.measure(
                            MeasureSpec.makeMeasureSpec((int)(0.90f * w), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)(56.0f * dimens.density), MeasureSpec.EXACTLY)
                    );
                    regenButton.measure(
                            MeasureSpec.makeMeasureSpec((int)(0.90f * w), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)(56.0f * dimens.density), MeasureSpec.EXACTLY)
                    );
                } else {
                    this.measureTopButtons();
                    this.measureLevelMessage(w);
                    this.measureContactUs(w);

                    mainImage.measure(
                            MeasureSpec.makeMeasureSpec(dimens.mainImageSize, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(dimens.mainImageSize, MeasureSpec.EXACTLY)
                    );
                    mainButton.measure(
                            MeasureSpec.makeMeasureSpec((int)(0.90f * w), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)(56.0f * dimens.density), MeasureSpec.EXACTLY)
                    );
                }
            } else if (layoutType == 2) {
                // Rate me
                this.measureTopButtons();
                this.measureLevelMessage(w);
                this.measureContactUs(w);

                float mult = 0.80f;
                mainButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(0.90f * w), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56.0f * dimens.density), MeasureSpec.EXACTLY)
                );
                longText.measure(
                        MeasureSpec.makeMeasureSpec((int)(mult * w), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST)
                );
                // Sizes a 3:2 image from half of the space left in 55% of the height, capped so
                // that its width stays within the long text width. With w = 1000, h = 2000 and
                // heights of 150, 180 and 270: (1100 − 600) / 2 = 250, which is below 800 / 3 ≈
                // 266, so the image is 750 × 500.
                float maxSize = (int)(0.55f * h) - shareButton.getMeasuredHeight() - levelMessage.getMeasuredHeight() - longText.getMeasuredHeight();
                maxSize *= 0.5f;
                maxSize = min( (int)(mult * w) / 3.0f, maxSize );
                rateImage.measure(
                        MeasureSpec.makeMeasureSpec((int)(3.0f * maxSize), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(2.0f * maxSize), MeasureSpec.EXACTLY)
                );
            } else if (layoutType == 3) {
                // Logo
                this.measureTopButtons();
                this.measureLevelMessage(w);
                this.measureContactUs(w);

                otherGameText.measure(
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(128.0f * dimens.density), MeasureSpec.AT_MOST)
                );
                appTitle.measure(
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(128.0f * dimens.density), MeasureSpec.AT_MOST)
                );
                mainButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(0.90f * w), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56.0f * dimens.density), MeasureSpec.EXACTLY)
                );

                // The logo gets 66% of the height minus the text above and below it, minus 52dp
                // and a badge band of 96dp. If that leaves less than 120dp, the band drops to
                // 80dp, and the result is capped at 288dp. With density 3 and a divisor of 900:
                // 900 − 156 = 744, and 744 − 288 = 456, which is at least 360, so the logo is
                // 456px.
                double divisor = 0.66 * h - shareButton.getMeasuredHeight() - levelMessage.getMeasuredHeight() - appTitle.getMeasuredHeight() - otherGameText.getMeasuredHeight();
                int extraLogoPadding = (int)(96.0f * dimens.density);
                int logoSize = (int)(divisor - 52.0f * dimens.density);
                if (logoSize - extraLogoPadding < 120.0f * dimens.density) {
                    extraLogoPadding = (int)(80.0f * dimens.density);
                }
                logoSize = min(logoSize - extraLogoPadding, (int)(288.0f * dimens.density));

                logoImage.measure(
                        MeasureSpec.makeMeasureSpec(logoSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(logoSize, MeasureSpec.EXACTLY)
                );
                // The badge height equals the band height, and its width is 2.584 times that:
                // 288px becomes 744 × 288.
                badgeImage.measure(
                        MeasureSpec.makeMeasureSpec((int)(extraLogoPadding * 2.584), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(extraLogoPadding, MeasureSpec.EXACTLY)
                );
            }
        }
        // The layout always takes the full offered size, whatever the spec modes.
        this.setMeasuredDimension(w, h);
    }

    /**
     * Positions the children from their measured sizes, following the same arrangement choice as
     * onMeasure. The top buttons are laid out first and mainButton before contactUs, because later
     * steps read their getBottom values. The vertical limits are computed from bottom rather than
     * from h.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (shareButton == null) {
            // Initialization
            this.initViews();
        }
        int w = right - left, h = bottom - top;
        if ((layoutType != 2) && (layoutType != 3)) {
            if (regenMode) {
                this.layoutTopButtons(w);

                int p1 = mainButton.getMeasuredHeight();
                int p2 = p1 + regenButton.getMeasuredHeight();
                // Height of the bottom block: both buttons, contactUs, the 20dp gap above
                // contactUs and the 16dp gap between the two buttons.
                int p3 = (int)((p2 + contactUs.getMeasuredHeight()) + 20.0f * dimens.density + 16.0f * dimens.density);
                // The bottom band is at least 35% of the height, and grows when the block plus
                // 24dp needs more.
                int posStart = (int)Math.max(0.35f * h, p3 + 24.0f * dimens.density);

                int secondBottomLimit = posStart;
                // The message overlaps the bottom 10% of the image, so together they take 90% of
                // the image height plus the message height.
                int firstBottomLimit = (int)(0.90f * mainImage.getMeasuredHeight() + levelMessage.getMeasuredHeight());
                // The free space between the top buttons and the bottom band, clamped to 0 when
                // the content does not fit.
                int fullDivisor = bottom - shareButton.getBottom() - secondBottomLimit - firstBottomLimit;
                fullDivisor = max(0, fullDivisor);

                // Positioning content
                int saveLeft, saveTop;
                // For the image
                saveTop = (fullDivisor / 2);
                // The image is centred in the free space, raised by the part that the message
                // overlaps, and never placed above the top buttons.
                saveTop -= (int)(0.10f * mainImage.getMeasuredHeight());
                saveTop = max((0), saveTop);
                saveTop += shareButton.getBottom();
                // The image is square, so its measured height serves as its width for centring.
                saveLeft = (w - mainImage.getMeasuredHeight()) / 2;
                mainImage.layout(
                        saveLeft, saveTop, saveLeft + mainImage.getMeasuredHeight(),
                        saveTop + mainImage.getMeasuredHeight()
                );
                // For the level message
                saveLeft = (w - levelMessage.getMeasuredWidth()) / 2;
                // The message starts 10% of the image height above the image's bottom edge,
                // overlapping it.
                saveTop = (int)(mainImage.getBottom() - 0.10f * mainImage.getMeasuredHeight());
                levelMessage.layout(
                        saveLeft, saveTop,
                        saveLeft + levelMessage.getMeasuredWidth(),
                        saveTop + levelMessage.getMeasuredHeight()
                );
                // For the buttons
                int newHeight = mainButton.getMeasuredHeight();
                saveLeft = (w - mainButton.getMeasuredWidth()) / 2;
                saveTop = bottom - secondBottomLimit;
                // The buttons start at the top of the bottom band, moved down by a third of the
                // band's spare space.
                saveTop += (int)((secondBottomLimit - p3) * 0.33f);
                // regenButton uses mainButton's measured width and height; both were measured with
                // the same spec.
                regenButton.layout(
                        saveLeft, saveTop,
                        saveLeft + mainButton.getMeasuredWidth(),
                        saveTop + newHeight
                );
                // mainButton sits 16dp below regenButton, and contactUs then follows mainButton.
                saveTop = (int)(regenButton.getBottom() + 16.0f * dimens.density);
                mainButton.layout(
                        saveLeft, saveTop,
                        saveLeft + mainButton.getMeasuredWidth(),
                        saveTop + newHeight
                );

                this.layoutContactUs(w);
            } else {
                // Full calculation
                this.layoutTopButtons(w);

                // With density 3, a 168px button and a 100px contactUs: p1 = 328, posStart =
                // max(700, 400) = 700 for h = 2000, and the button top becomes 1300 + (int)(372 ×
                // 0.33) = 1422.
                int p1 = (int)((mainButton.getMeasuredHeight() + contactUs.getMeasuredHeight()) + 20.0f * dimens.density);
                int posStart = (int)Math.max(0.35f * h, p1 + 24.0f * dimens.density);

                int secondBottomLimit = posStart;
                int firstBottomLimit = (int)(0.90f * mainImage.getMeasuredHeight() + levelMessage.getMeasuredHeight());
                int fullDivisor = bottom - shareButton.getBottom() - secondBottomLimit - firstBottomLimit;
                fullDivisor = max(0, fullDivisor);

                // Positioning everything
                int saveLeft, saveTop;
                // For the top image
                saveTop = (fullDivisor / 2);
                saveTop -= (int)(0.10f * mainImage.getMeasuredHeight());
                saveTop = max((0), saveTop);
                saveTop += shareButton.getBottom();
                // Here the image is centred and sized with mainImageSize directly, which matches
                // its exact measure spec.
                saveLeft = (w - dimens.mainImageSize) / 2;
                mainImage.layout(
                        saveLeft, saveTop, saveLeft + dimens.mainImageSize,
                        saveTop + dimens.mainImageSize
                );
                // For the level message
                saveLeft = (w - levelMessage.getMeasuredWidth()) / 2;
                saveTop = (int) (mainImage.getBottom() - 0.10f * mainImage.getMeasuredHeight());
                levelMessage.layout(
                        saveLeft, saveTop,
                        saveLeft + levelMessage.getMeasuredWidth(),
                        saveTop + levelMessage.getMeasuredHeight()
                );
                // For the level button
                saveLeft = (w - mainButton.getMeasuredWidth()) / 2;
                saveTop = bottom - secondBottomLimit;
                saveTop += (int) ((secondBottomLimit - p1) * 0.33f);
                mainButton.layout(
                        saveLeft, saveTop,
                        saveLeft + mainButton.getMeasuredWidth(),
                        saveTop + mainButton.getMeasuredHeight()
                );

                // The final bottom view
                this.layoutContactUs(w);
            }
        } else if (layoutType == 2) {
            this.layoutTopButtons(w);

            // Total height of the stacked top content: the top button row, the message, a 16dp
            // gap, the image and the long text.
            int p1 = dimens.topButtonMargin + dimens.topButtonSize + levelMessage.getMeasuredHeight() + (int)(16.0f * dimens.density);
            p1 += rateImage.getMeasuredHeight();
            p1 += longText.getMeasuredHeight();
            // 35% of the height left over below that stack, after 52dp (the 32dp gap above the
            // button plus the 20dp gap below it), contactUs and the button. The division by 2.5
            // then truncates back to an int, and the result is the gap above the message.
            int firstBottomLimit = max(0, (int)(0.35f * (bottom - p1 - 52.0f * dimens.density - contactUs.getMeasuredHeight() - mainButton.getMeasuredHeight())));
            firstBottomLimit /= 2.5f;

            int saveLeft = (w - levelMessage.getMeasuredWidth()) / 2;
            int saveTop = dimens.topButtonMargin + dimens.topButtonSize + firstBottomLimit;
            levelMessage.layout(
                    saveLeft, saveTop,
                    saveLeft + levelMessage.getMeasuredWidth(),
                    saveTop + levelMessage.getMeasuredHeight()
            );
            saveTop = levelMessage.getBottom() + (int)(16.0f * dimens.density);
            saveLeft = (w - rateImage.getMeasuredWidth()) / 2;
            rateImage.layout(
                    saveLeft, saveTop,
                    saveLeft + rateImage.getMeasuredWidth(),
                    saveTop + rateImage.getMeasuredHeight()
            );
            // The long text sits directly under the image, with no gap.
            saveTop = rateImage.getBottom();
            saveLeft = (w - longText.getMeasuredWidth()) / 2;
            longText.layout(
                    saveLeft, saveTop,
                    saveLeft + longText.getMeasuredWidth(),
                    saveTop + longText.getMeasuredHeight()
            );
            // Recomputed from the placed long text: 35% of the remaining space plus 32dp goes
            // above the button.
            int secondBottomLimit = max(0, (int)(0.35f * (bottom - longText.getBottom() - 52.0f * dimens.density - contactUs.getMeasuredHeight() - mainButton.getMeasuredHeight())));
            saveLeft = (w - mainButton.getMeasuredWidth()) / 2;
            saveTop = longText.getBottom() + secondBottomLimit + (int)(32.0f * dimens.density);
            mainButton.layout(
                    saveLeft, saveTop,
                    saveLeft + mainButton.getMeasuredWidth(),
                    saveTop + mainButton.getMeasuredHeight()
            );

            this.layoutContactUs(w);
        } else if (layoutType == 3) {
            this.layoutTopButtons(w);

            // The 60dp is the sum of the fixed gaps placed below: 24 + 20 + 8 + 8.
            int p1 = dimens.topButtonMargin + dimens.topButtonSize + levelMessage.getMeasuredHeight() + (int)(60.0f * dimens.density);
            p1 += otherGameText.getMeasuredHeight();
            p1 += logoImage.getMeasuredHeight();
            p1 += appTitle.getMeasuredHeight();
            p1 += badgeImage.getMeasuredHeight();
            // Half of the leftover height, divided by 4 with int truncation, so about an eighth of
            // the leftover goes above the message.
            int firstBottomLimit = max(0, (int)(0.50f * (bottom - p1 - 20.0f * dimens.density - contactUs.getMeasuredHeight() - mainButton.getMeasuredHeight())));
            firstBottomLimit /= 4.0f;

            int saveLeft = (w - levelMessage.getMeasuredWidth()) / 2;
            int saveTop = shareButton.getBottom() + firstBottomLimit;
            levelMessage.layout(
                    saveLeft, saveTop,
                    saveLeft + levelMessage.getMeasuredWidth(),
                    saveTop + levelMessage.getMeasuredHeight()
            );

            saveLeft = (w - otherGameText.getMeasuredWidth()) / 2;
            saveTop = levelMessage.getBottom() + (int)(24.0f * dimens.density);
            otherGameText.layout(
                    saveLeft, saveTop,
                    saveLeft + otherGameText.getMeasuredWidth(),
                    saveTop + otherGameText.getMeasuredHeight()
            );

            saveLeft = (w - logoImage.getMeasuredWidth()) / 2;
            saveTop = otherGameText.getBottom() + (int)(20.0f * dimens.density);
            // The logo is square, so its bottom edge comes from its measured width.
            logoImage.layout(
                    saveLeft, saveTop,
                    saveLeft + logoImage.getMeasuredWidth(),
                    saveTop + logoImage.getMeasuredWidth()
            );

            saveLeft = (w - appTitle.getMeasuredWidth()) / 2;
            saveTop = logoImage.getBottom() + (int)(8.0f * dimens.density);
            appTitle.layout(
                    saveLeft, saveTop,
                    saveLeft + appTitle.getMeasuredWidth(),
                    saveTop + appTitle.getMeasuredHeight()
            );

            saveLeft = (w - badgeImage.getMeasuredWidth()) / 2;
            saveTop = appTitle.getBottom() + (int)(8.0f * dimens.density);
            badgeImage.layout(
                    saveLeft, saveTop,
                    saveLeft + badgeImage.getMeasuredWidth(),
                    saveTop + badgeImage.getMeasuredHeight()
            );

            // Half of the space left below the badge, after contactUs, the button and contactUs's
            // 20dp gap, goes above the button.
            int secondBottomLimit = max(0, (int)(0.50f * (bottom - badgeImage.getBottom() - 20.0f * dimens.density - contactUs.getMeasuredHeight() - mainButton.getMeasuredHeight())));
            saveLeft = (w - mainButton.getMeasuredWidth()) / 2;
            saveTop = badgeImage.getBottom() + secondBottomLimit;
            mainButton.layout(
                    saveLeft, saveTop,
                    saveLeft + mainButton.getMeasuredWidth(),
                    saveTop + mainButton.getMeasuredHeight()
            );

            this.layoutContactUs(w);
        }
    }
}
