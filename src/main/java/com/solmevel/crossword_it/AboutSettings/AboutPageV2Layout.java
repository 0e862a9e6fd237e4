package com.solmevel.crossword_it.AboutSettings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.crossword.ui.FontLoader;

import config.AppConfig;

import tools.AppUtils;

import com.solmevel.crossword_it.R;

import ui.ConsentDialog;
import mcp.consent.ui.ConsentState;

import links.LinkMovementHandler;
import links.UrlClickListener;

import i3.AdsSwitchListener;

import l2.ActionClickListener;
import l2.AdPrefsIds;
import l2.LayoutListener;

import app.consent.VendorList;

import r2.DeviceUtils;

import ui.ScreenDimens;

import pages.PageOwner;

public class AboutPageV2Layout extends ViewGroup implements
        View.OnClickListener,
        UrlClickListener
{
    // Arrays
    public static final int[] mainButtonIds = new int[]
            {
                    R.id.about_game_more,
                    R.id.about_game_visit
            };

    /**
     * These ids pair by index with footerButtons, just as each id array here pairs with its view
     * array in bindViews.
     */
    public static final int[] footerButtonIds = new int[]
            {
                    R.id.about_game_p_policy,
                    R.id.about_game_p_settings,
                    R.id.about_game_licenses
            };

    public static final int[] separator1Ids = new int[]
            {
                    R.id.about_game_sep1
            };

    public static final int[] separator2Ids = new int[]
            {
                    R.id.about_game_sep2,
                    R.id.about_game_sep3
            };

    /**
     * Arrow ids pair by index with the buttons of the same group, because layoutButtonGroup places
     * arrow c on button c.
     */
    public static final int[] arrow1Ids = new int[]
            {
                    R.id.about_game_arr1,
                    R.id.about_game_arr2
            };

    public static final int[] arrow2Ids = new int[]
            {
                    R.id.about_game_arr3,
                    R.id.about_game_arr4,
                    R.id.about_game_arr5
            };

    /**
     * Set by AboutPageV2.onCreate as soon as the layout is found.
     */
    public AboutPageV2 activity = null;

    /**
     * This is a field initializer, so it runs after super(context,attrs) and getContext already
     * returns the view's context. The handler receives this view as its UrlClickListener.
     */
    public final LinkMovementHandler movementMethod =
            new LinkMovementHandler(
                    this.getContext(),
                this);

    /**
     * Holds the size from the last full measure. The initial -1 makes the first onMeasure always
     * measure the children, and updateLayout resets the width to force that again.
     */
    public int screenWidth = -1, screenHeight = -1;
    /**
     * Width of the centered column that holds the card, the button groups and the panel, set in
     * onMeasure.
     */
    public int contentWidth = 0;
    /**
     * Both are 16dp, set in onMeasure; horizontalMargin insets the card and groups in the column,
     * and verticalMargin insets content within them.
     */
    public int horizontalMargin = 0, verticalMargin = 0;

    public final ScreenDimens dimens;
    /**
     * Read once in the constructor; when false, bindViews hides the four GDPR rows of the panel.
     */
    public boolean showAdPrefs = false;

    /**
     * All these views stay null until bindViews runs, and headerView also serves as its
     * already-bound flag.
     */
    public View headerView = null;
    public View logoView = null;
    public View backView = null;

    public View group0View = null;
    public View group1View = null;
    public View group2View = null;

    public ImageView iconView = null;
    public TextView titleView = null;
    public TextView versionView = null;
    public TextView copyView = null;

    public View adPrefsView = null;
    public TextView contactView = null;

    // Arrays
    public final AppCompatButton[] mainButtons
            = new AppCompatButton[2];
    /**
     * Each view array has the same length as its id array and is filled in place by bindViews.
     */
    public final AppCompatButton[] footerButtons
            = new AppCompatButton[3];

    public final View[] separators1
            = new View[1];
    public final View[] separators2
            = new View[2];

    public final View[] arrows1
            = new View[2];
    public final View[] arrows2
            = new View[3];

    // Listeners
    public final LayoutListener privacyPanelBackCallback =
            new LayoutListener(this,0);

    /**
     * Both back callbacks are registered by AboutPageV2. The privacy one is enabled in onClick
     * when the panel opens, and this one is handed to ConsentDialog.
     */
    public final LayoutListener consentBackCallback =
            new LayoutListener(this,1);

    public final AdsSwitchListener adsSwitchListener =
            new AdsSwitchListener(1,this);

    /**
     * Passed to ConsentDialog.show in showConsentFormIfNeeded.
     */
    public final PageOwner consentCallback =
            new PageOwner(13,this);

    public AboutPageV2Layout(Context context, AttributeSet attrs)
    {
        super(context,attrs);

        // One ScreenDimens instance supplies density, header height and logo size, and onMeasure
        // updates it with each new size.
        this.dimens =
                ScreenDimens.getInstance(context);

        this.showAdPrefs =
                ConsentState.isGdprApplicable();
    }

    /**
     * Children are measured only when the offered size changes; otherwise the cached size is
     * reported and children keep their earlier measurements. Sizes come from MeasureSpec.getSize
     * whatever the mode, so the view always claims the whole offered space.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Every child must be bound before any of them is measured.
        this.bindViews();

        int availableWidth;
        int availableHeight;

        availableWidth = MeasureSpec.getSize(
                widthMeasureSpec);

        availableHeight = MeasureSpec.getSize(
                heightMeasureSpec);

        if(this.screenWidth != availableWidth
            || this.screenHeight != availableHeight)
        {
            this.screenWidth  = availableWidth;
            this.screenHeight = availableHeight;

            this.dimens
                    .update(
                            this.getContext(),
                            availableWidth,
                            availableHeight);

            final float dpiFactor = this.dimens.density;
            // For example, density 2.0 gives 32px for each margin.
            this.verticalMargin = (int)(dpiFactor * 16.0F);
            this.horizontalMargin = (int)(dpiFactor * 16.0F);

            // Calculate the content view width
            if(availableWidth > availableHeight &&
               availableHeight > dpiFactor * 590.0F)
            {
                // Square dimension for landscape devices
                this.contentWidth = availableHeight;
            }
            else
            {
                // Otherwise the column takes at least 80% of the width, or up to 700dp when that
                // is wider. At density 2.0, a 1080x1920 screen gives max(864, min(1080, 1400)) =
                // 1080. A 1920x1080 screen fails the 590dp test (1080 < 1180) and gives max(1536,
                // 1400) = 1536. A 2400x1200 screen passes the test and takes 1200 from the branch
                // above.
                this.contentWidth = Math.max(
                        (int)(availableWidth * 0.8F),
                        Math.min(
                            availableWidth,
                            (int)(700.0F * dpiFactor)));
            }

            {
                final int exclusive = MeasureSpec.EXACTLY;

                final int hSpec = MeasureSpec.makeMeasureSpec(
                        availableWidth,
                        exclusive);

                final int vSpec = MeasureSpec.makeMeasureSpec(
                        this.dimens.headerHeight,
                        exclusive);

                // The header spans the full width, not just the column.
                this.headerView.measure(hSpec,vSpec);
            }

            {
                final int exclusive = MeasureSpec.EXACTLY;
                // The back button is a square 70% of the header height, and onLayout centers it
                // vertically in the header.
                final float headerSpecFraction = 0.7F;

                final int widthSpec = MeasureSpec.makeMeasureSpec(
                        (int)(this.dimens.headerHeight * headerSpecFraction),
                        exclusive);

                final int heightSpec = MeasureSpec.makeMeasureSpec(
                        (int)(this.dimens.headerHeight * headerSpecFraction),
                        exclusive);

                this.backView.measure(widthSpec,heightSpec);
            }

            {
                final int exclusive = MeasureSpec.EXACTLY;

                final int hSpec = MeasureSpec.makeMeasureSpec(
                        this.dimens.logoWidth,
                        exclusive);

                final int vSpec = MeasureSpec.makeMeasureSpec(
                        this.dimens.logoHeight,
                        exclusive);

                this.logoView.measure(hSpec,vSpec);
            }

            final float bigScreenWidthThreshold = (599.0F * dpiFactor);
            // When the column is wider than 599dp, the icon grows from 75dp to 92dp.
            boolean bigScreen = (this.contentWidth > bigScreenWidthThreshold);

            final int imageSize = bigScreen
                    ? (int)(92.0F * dpiFactor)
                    : (int)(75.0F * dpiFactor);

            final int exclusive = MeasureSpec.EXACTLY;
            final int inclusive = MeasureSpec.AT_MOST;

            // With both margins at 16dp this is 32dp: the card's inset in the column plus the
            // content's inset in the card.
            final int twoMarginsWidth = this.horizontalMargin +
                                        this.verticalMargin * 1;

            // Text width is what remains after those insets on both sides and the icon. At density
            // 2.0 with a 1080px column the icon is 150px (1080 is not above 1198), giving 1080 -
            // 2*64 - 150 = 802px.
            final int textSpecWidth =
                    this.contentWidth -
                    2 * twoMarginsWidth -
                    imageSize;

            {
                final int hSpec = MeasureSpec.makeMeasureSpec(
                        textSpecWidth,
                        exclusive);

                // AT_MOST with the column width lets long text wrap while capping its height.
                final int vSpec = MeasureSpec.makeMeasureSpec(
                        this.contentWidth,
                        inclusive);

                this.titleView.measure(hSpec,vSpec);
            }

            {
                final int hSpec = MeasureSpec.makeMeasureSpec(
                        textSpecWidth,
                        exclusive);

                final int vSpec = MeasureSpec.makeMeasureSpec(
                        this.contentWidth,
                        inclusive);

                this.versionView.measure(hSpec,vSpec);
            }

            {
                final int hSpec = MeasureSpec.makeMeasureSpec(
                        textSpecWidth,
                        exclusive);

                final int vSpec = MeasureSpec.makeMeasureSpec(
                        this.contentWidth,
                        inclusive);

                this.copyView.measure(hSpec,vSpec);
            }

            {
                final int hSpec = MeasureSpec.makeMeasureSpec(
                        imageSize,
                        exclusive);

                final int vSpec = MeasureSpec.makeMeasureSpec(
                        imageSize,
                        exclusive);

                this.iconView.measure(hSpec,vSpec);
            }

            final int textHeight =
                    this.titleView.getMeasuredHeight() +
                    this.versionView.getMeasuredHeight() +
                    this.copyView.getMeasuredHeight();

            // The card is as tall as the taller of the icon and the three stacked texts, plus a
            // vertical margin above and below.
            final int headerContentHeight =
                    Math.max(
                        imageSize,
                        textHeight);

            {
                final int hSpec = MeasureSpec.makeMeasureSpec(
                        this.contentWidth - 2 * this.horizontalMargin,
                        exclusive);

                final int vSpec = MeasureSpec.makeMeasureSpec(
                        headerContentHeight + 2 * this.verticalMargin,
                        exclusive);

                this.group0View.measure(hSpec,vSpec);
            }

            {
                // Measure buttons
                final int exclusiveSpec = MeasureSpec.EXACTLY;
                final int inclusiveSpec = MeasureSpec.AT_MOST;

                final int twoMarginsSpecWidth = this.contentWidth -
                        2 * this.horizontalMargin;

                // Buttons are narrower than their group by the inner margin on each side; the
                // group fills the column less the outer margins.
                final int containerBtnWidth = this.contentWidth -
                        twoMarginsWidth * 2;

                final int containerWidthSpec =
                        MeasureSpec.makeMeasureSpec(
                            twoMarginsSpecWidth,
                            exclusiveSpec);

                final int containerBtnSpec =
                        MeasureSpec.makeMeasureSpec(
                            containerBtnWidth,
                            exclusiveSpec);

                // Buttons may be as tall as their content needs, up to the full available height.
                final int containerHeightSpec =
                        MeasureSpec.makeMeasureSpec(
                            availableHeight,
                            inclusiveSpec);

                // One dp of separator thickness. The max below keeps it at 1px when density is
                // under 1, where this value truncates to 0.
                final int SEPARATOR_WIDTH = (int)(this.dimens.density * 1.0F);

                // Separators are one inner margin narrower than the group.
                final int separatorWidth = twoMarginsSpecWidth - this.verticalMargin;

                final int separatorWidthSpec = MeasureSpec.makeMeasureSpec(
                        separatorWidth,
                        exclusiveSpec);

                final int separatorHeightSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(1,SEPARATOR_WIDTH),
                        exclusiveSpec);

                // The first group measured here holds the two main buttons and one separator; the
                // second holds the three footer buttons and two separators.
                measureButtonGroup(
                        this.mainButtons,
                        containerBtnSpec,
                        containerHeightSpec,
                        this.separators1,
                        separatorWidthSpec,
                        separatorHeightSpec,
                        this.group1View,
                        containerWidthSpec);

                measureButtonGroup(
                        this.footerButtons,
                        containerBtnSpec,
                        containerHeightSpec,
                        this.separators2,
                        separatorWidthSpec,
                        separatorHeightSpec,
                        this.group2View,
                        containerWidthSpec);
            }

            {
                final float buttonSide = 38.0F;
                final float widthFactor = 43.0F;
                final float heightFactor = 128.0F;

                final int vertSpecSide =
                        (int)(this.dimens.density * buttonSide);

                // Arrows are 38dp tall with a 43:128 width-to-height ratio. At density 2.0 that is
                // 76px tall and (int)(76*43/128) = 25px wide.
                final int horizSpecSide =
                        (int)(this.dimens.density * buttonSide *
                              widthFactor / heightFactor);

                final int horizontalSpec = MeasureSpec.makeMeasureSpec(
                        horizSpecSide,
                        MeasureSpec.EXACTLY);

                final int verticalSpec = MeasureSpec.makeMeasureSpec(
                        vertSpecSide,
                        MeasureSpec.EXACTLY);

                for(View view : this.arrows1)
                {
                    view.measure(horizontalSpec,verticalSpec);
                }

                for(View view : this.arrows2)
                {
                    view.measure(horizontalSpec,verticalSpec);
                }
            }

            // This is the space below the header, and the panel fills it exactly.
            final int contentHeight =
                    availableHeight -
                    this.headerView.getMeasuredHeight();

            {
                final int hSpec = MeasureSpec.makeMeasureSpec(
                        this.contentWidth,
                        exclusive);

                final int vSpec = MeasureSpec.makeMeasureSpec(
                        contentHeight,
                        exclusive);

                this.adPrefsView.measure(hSpec,vSpec);
            }

            {
                // The contact link takes its natural size, capped by the column width and the full
                // height.
                final int hSpec = MeasureSpec.makeMeasureSpec(
                        this.contentWidth,
                        inclusive);

                final int vSpec = MeasureSpec.makeMeasureSpec(
                        availableHeight,
                        inclusive);

                this.contactView.measure(hSpec,vSpec);
            }
        }

        // The size is reported from the cached fields, even when no child was measured on this
        // pass.
        this.setMeasuredDimension(
                this.screenWidth,
                this.screenHeight);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        this.bindViews();

        // Children are positioned in this view's own coordinates, from 0.
        final int containerWidth = r - l;

        final int headerHeight = this.headerView.getMeasuredHeight();

        {
            final int width = this.headerView.getMeasuredWidth();
            final int height = this.headerView.getMeasuredHeight();
            final int eLeft = 0;
            final int eTop = 0;
            final int eRight = eLeft + width;
            final int eBottom = eTop + height;

            this.headerView.layout(
                    eLeft,
                    eTop,
                    eRight,
                    eBottom);
        }

        {
            final int width = this.backView.getMeasuredWidth();
            // This centers the square vertically. For example, a 100px header gives a 70px button
            // at top 15 and left 18 (15*1.2).
            final int eTop = (headerHeight - width) / 2;
            final int eLeft = (int)(eTop * 1.2F);
            final int eRight = eLeft + width;
            final int eBottom = eTop + width;

            this.backView.layout(
                    eLeft,
                    eTop,
                    eRight,
                    eBottom);
        }

        {
            final int width = this.logoView.getMeasuredWidth();
            final int height = this.logoView.getMeasuredHeight();

            // On tablets the logo is raised from the centered position by 5% of its height.
            final int eTop = (headerHeight - height) / 2 -
                    (DeviceUtils.isTablet()
                            ? (int)(height * 0.05F)
                            : 0);

            // Same gap after the back button as before it
            final int eLeft = this.backView.getRight() + this.backView.getLeft();
            final int eRight = eLeft + width;
            final int eBottom = eTop + height;

            this.logoView.layout(
                    eLeft,
                    eTop,
                    eRight,
                    eBottom);
        }

        // The column is centered horizontally; for example, a width of 1920 with a 1536px column
        // gives left 192.
        final int containerLeft = (containerWidth - this.contentWidth) / 2;
        final int containerRight = containerLeft + this.contentWidth;

        {
            final int width = this.adPrefsView.getMeasuredWidth();
            final int height = this.adPrefsView.getMeasuredHeight();
            // The panel sits right under the header and fills the column down to the bottom;
            // onClick makes it visible.
            final int eTop = headerHeight;
            final int eLeft = containerLeft;
            final int eRight = eLeft + width;
            final int eBottom = eTop + height;

            this.adPrefsView.layout(
                    eLeft,
                    eTop,
                    eRight,
                    eBottom);
        }

        final int marginSide = (int)(this.dimens.density * 24.0F);
        // The info card starts 24dp below the header.
        final int headerTop = headerHeight + marginSide;

        {
            final int eTop = headerTop + this.verticalMargin;
            // The title is right-aligned, inset by both margins. Its left edge then equals
            // containerRight - h - v - textWidth = containerLeft + h + v + imageSize, which is
            // exactly the icon's right edge.
            final int eRight = containerRight - this.verticalMargin - this.horizontalMargin;
            final int width = this.titleView.getMeasuredWidth();
            final int height = this.titleView.getMeasuredHeight();
            final int eLeft = eRight - width;
            final int eBottom = eTop + height;

            this.titleView.layout(
                    eLeft,
                    eTop,
                    eRight,
                    eBottom);
        }

        {
            final int eLeft = containerLeft + this.horizontalMargin;
            final int eTop = headerTop;
            final int eRight = eLeft + this.group0View.getMeasuredWidth();
            final int eBottom = eTop + this.group0View.getMeasuredHeight();

            this.group0View.layout(
                    eLeft,
                    eTop,
                    eRight,
                    eBottom);
        }

        {
            // The icon shares the title's top and is inset from the column by the card margin plus
            // the inner margin.
            final int eTop = headerTop + this.verticalMargin;
            final int eLeft = containerLeft +
                    this.horizontalMargin +
                    this.verticalMargin;

            final int width = this.iconView.getMeasuredWidth();
            final int height = this.iconView.getMeasuredHeight();
            final int eBottom = eTop + height;
            final int eRight = eLeft + width;

            this.iconView.layout(eLeft,eTop,eRight,eBottom);
        }

        {
            // Place version here, right-aligned with the title
            final int eRight = this.titleView.getRight();
            // This must run after the title is laid out, because it reads the title's bounds.
            final int eTop = this.titleView.getBottom();
            final int width = this.versionView.getMeasuredWidth();
            final int height = this.versionView.getMeasuredHeight();
            final int eBottom = eTop + height;
            final int eLeft = eRight - width;

            this.versionView.layout(eLeft,eTop,eRight,eBottom);
        }

        {
            // Place copyright here
            final int eRight = this.versionView.getRight();
            // Reads the version's bounds, so this must come after the version is placed.
            final int eTop = this.versionView.getBottom();
            final int eLeft = eRight - this.copyView.getMeasuredWidth();
            final int eBottom = eTop + this.copyView.getMeasuredHeight();

            this.copyView.layout(
                    eLeft,
                    eTop,
                    eRight,
                    eBottom);
        }

        // Place buttons
        {
            final int multiplicity = 16;
            final int buttonMarginSide = (int)(
                    this.dimens.density *
                            multiplicity);

            // The first group starts 16dp below the card, and the second starts 16dp below the
            // bottom returned for the first.
            final int groupsTop = this.group0View.getBottom() + buttonMarginSide;

            int newTop = layoutButtonGroup(
                this.mainButtons,
                this.separators1,
                this.arrows1,
                this.group1View,
                containerWidth,
                groupsTop);

            final int elapsedDistance = (int)(buttonMarginSide * 1);

            layoutButtonGroup(
                this.footerButtons,
                this.separators2,
                this.arrows2,
                this.group2View,
                containerWidth,
                newTop + elapsedDistance);
        }

        {
            // Place contact link
            final int bottomMargin = (int)(20.0F * this.dimens.density);
            // The link is anchored 20dp above the bottom edge b, whatever the height of the groups
            // above, and is centered on the full width.
            final int eTop = b - bottomMargin - this.contactView.getMeasuredHeight();
            final int width = this.contactView.getMeasuredWidth();
            final int eLeft = (containerWidth - width) / 2;
            final int eRight = eLeft + this.contactView.getMeasuredWidth();
            final int eBottom = eTop + this.contactView.getMeasuredHeight();

            this.contactView.layout(eLeft,eTop,eRight,eBottom);
        }
    }

    /**
     * The headerView check makes every call after the first return at once. Each id must exist in
     * the layout, because the code below dereferences every lookup.
     */
    public final void bindViews()
    {
        if(this.headerView != null)
        {
            return;
        }

        this.headerView     = this.findViewById(R.id.about_game_header);
        this.logoView       = this.findViewById(R.id.about_game_logo);
        this.backView       = this.findViewById(R.id.about_game_back);

        this.group0View = this.findViewById(R.id.about_game_grp0);
        this.group1View = this.findViewById(R.id.about_game_grp1);
        this.group2View = this.findViewById(R.id.about_game_grp2);

        this.iconView       = this.findViewById(R.id.about_game_icon);
        this.titleView      = this.findViewById(R.id.about_game_title);
        this.versionView    = this.findViewById(R.id.about_game_version);
        this.copyView       = this.findViewById(R.id.about_game_copy);
        this.adPrefsView    = this.findViewById(R.id.about_game_ad_prefs);
        this.contactView    = this.findViewById(R.id.about_game_contact);

        // Ids and view slots pair by index, so each loop relies on its id array being at least as
        // long as the view array.
        for(int c=0; c<this.mainButtons.length; c++)
        {
            this.mainButtons[c] =
                    this.findViewById(mainButtonIds[c]);
        }

        for(int c=0; c<this.footerButtons.length; c++)
        {
            this.footerButtons[c] =
                    this.findViewById(footerButtonIds[c]);
        }

        for(int c=0; c<this.separators1.length; c++)
        {
            this.separators1[c] =
                    this.findViewById(separator1Ids[c]);
        }

        for(int c=0; c<this.separators2.length; c++)
        {
            this.separators2[c] =
                    this.findViewById(separator2Ids[c]);
        }

        for(int c=0; c<this.arrows1.length; c++)
        {
            this.arrows1[c] =
                    this.findViewById(arrow1Ids[c]);
        }

        for(int c=0; c<this.arrows2.length; c++)
        {
            this.arrows2[c] =
                    this.findViewById(arrow2Ids[c]);
        }

        // Set app info
        final Context context = this.getContext();
        final Resources resources = context.getResources();

        // The version resource is a format pattern, filled with the version number resource.
        this.versionView.setText(String.format(
            resources.getString(R.string.about_game_version),
            resources.getString(R.string.txtVersionNum)));

        // Set fonts
        final FontLoader loader = FontLoader.getInstance(context);

        final Typeface regularFont = loader.typeface;

        this.titleView.setTypeface(regularFont);
        this.versionView.setTypeface(regularFont);
        this.copyView.setTypeface(regularFont);
        this.contactView.setTypeface(loader.titleTypeface);

        // Adds an underline while keeping the existing paint flags.
        this.contactView.setPaintFlags(
                this.contactView.getPaintFlags() |
                        Paint.UNDERLINE_TEXT_FLAG);

        for(AppCompatButton v : this.mainButtons)
        {
            v.setTypeface(regularFont);
        }

        for(AppCompatButton v : this.footerButtons)
        {
            v.setTypeface(regularFont);
        }

        // Set ad preference fonts
        final View prefsView = this.adPrefsView;
        // The panel's fonts come from a loader obtained with the panel's own context.
        final FontLoader prefsLoader = FontLoader.getInstance(prefsView.getContext());

        final Typeface prefsRegularFont = prefsLoader.typeface;
        final Typeface prefsLinkFont = prefsLoader.titleTypeface;

        // The panel has four titles, four texts and five link views; these counts must not exceed
        // the lengths of the AdPrefsIds arrays.
        for(int c=0; c<4; c++)
        {
            ((TextView)prefsView.findViewById(AdPrefsIds.titleIds[c]))
                    .setTypeface(prefsLinkFont);
        }

        for(int c=0; c<4; c++)
        {
            ((TextView)prefsView.findViewById(AdPrefsIds.textIds[c]))
                    .setTypeface(prefsRegularFont);
        }

        for(int c=0; c<5; c++)
        {
            final TextView view = prefsView.findViewById(AdPrefsIds.linkIds[c]);

            view.setTypeface(prefsRegularFont);
            view.setLinksClickable(true);
            // Link taps in these texts go through movementMethod, which was built with this view
            // as its UrlClickListener.
            view.setMovementMethod(this.movementMethod);
        }

        final AppCompatButton deleteButton = prefsView.findViewById(R.id.priv_set_delete);
        // The ActionClickListener codes 2, 3 and 4 go to the three panel buttons here, and codes 0
        // and 1 go to the back button and contact link below.
        final ActionClickListener deleteListener = new ActionClickListener(this,2);
        deleteButton.setTypeface(prefsRegularFont);
        deleteButton.setOnClickListener(deleteListener);

        final AppCompatButton otherButton = prefsView.findViewById(R.id.priv_set_other);
        final ActionClickListener otherListener = new ActionClickListener(this,3);
        otherButton.setTypeface(prefsRegularFont);
        otherButton.setOnClickListener(otherListener);

        final AppCompatButton mcpButton = prefsView.findViewById(R.id.priv_set_mcp);
        final ActionClickListener mcpListener = new ActionClickListener(this,4);
        mcpButton.setTypeface(prefsRegularFont);
        mcpButton.setOnClickListener(mcpListener);

        final SwitchCompat adsSwitch = prefsView.findViewById(R.id.priv_set_ads_sw);
        // The switch shows the inverse of AppConfig.nonPersonalizedAds. It is checked before the
        // listener is attached, so this initial value does not reach adsSwitchListener.
        adsSwitch.setChecked(!AppConfig.nonPersonalizedAds);
        adsSwitch.setOnCheckedChangeListener(this.adsSwitchListener);

        // Hide the rows that only apply where GDPR applies
        if(!this.showAdPrefs)
        {
            // When GDPR does not apply, the four rows in AdPrefsIds.gdprIds are removed from the
            // layout with GONE.
            for(int c=0; c<4; c++)
            {
                prefsView.findViewById(AdPrefsIds.gdprIds[c]).setVisibility(GONE);
            }
        }

        // Set click listeners
        this.backView.setOnClickListener(new ActionClickListener(this,0));
        this.contactView.setOnClickListener(new ActionClickListener(this,1));

        // Main and footer buttons all share this view's onClick, which tells them apart by id.
        for(AppCompatButton v : this.mainButtons)
        {
            v.setOnClickListener(this);
        }

        for(AppCompatButton v : this.footerButtons)
        {
            v.setOnClickListener(this);
        }

        // Set app icon
        final Resources iconResources = this.getResources();

        // Loads the launcher icon at the highest density bucket so it stays sharp when scaled to
        // the 75dp or 92dp icon size.
        this.iconView.setImageDrawable(
                ResourcesCompat.getDrawableForDensity(iconResources, R.mipmap.icon_crossword,
                        DisplayMetrics.DENSITY_XXXHIGH, null));
    }

    /**
     * Forgets the measured size, so that the next layout pass measures every child again.
     */
    public final void updateLayout()
    {
        // Any value no real width can equal would work here; -1 fails the size check in onMeasure.
        this.screenWidth = -1;
        this.requestLayout();
    }

    /**
     * Returns false and shows nothing when there is no consent state or no vendor list. It returns
     * true once the form has been handed to ConsentDialog.
     */
    public final boolean showConsentFormIfNeeded()
    {
        ConsentState state = ConsentState.instance;
        // A null state and a null list both lead to the false return below.
        VendorList list = state != null ? state.vendorSource.getVendorList() : null;
        Context context;
        ConstraintLayout parent;

        if(list == null)
        {
            return false;
        }

        state = ConsentState.instance;

        if(state != null)
        {
            // This pushes the start page's next consent check 300 seconds later.
            state.setNextDialogTime(ConsentState.now() + 300L);
        }

        context = this.getContext();

        // The parent must be a ConstraintLayout, or this cast throws.
        parent = (ConstraintLayout)this.getParent();

        // The dialog gets this view's consent back callback, the consentCallback owner, the parent
        // to attach to, the fixed argument 3 and the vendor list.
        ConsentDialog.show(
            context,
            this.consentBackCallback,
            this.consentCallback,
            parent,
            3,
            list);

        return true;
    }

    /**
     * Dispatches on the view id. The more, visit, policy and licenses buttons pass a fixed address
     * to AppUtils.openUrl, with a language parameter on the policy and licenses addresses. Privacy
     * settings shows the panel instead, and any other id does nothing.
     */
    @Override
    public final void onClick(View view)
    {
        int id = view.getId();

        if(id == R.id.about_game_more)
        {
            AppUtils.openUrl(this.getContext(),
                    "https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
        }
        else if(id == R.id.about_game_visit)
        {
            AppUtils.openUrl(this.getContext(),
                "https://games.example");
        }
        else if(id == R.id.about_game_p_policy)
        {
            AppUtils.openUrl(this.getContext(),
                    "https://games.example/privacy_policy?" + "hl=it");
        }
        else if(id == R.id.about_game_p_settings)
        {
            this.bindViews();

            // Enabling the privacy callback means the next back press goes to that callback
            // instead of the activity's default handling.
            this.adPrefsView.setVisibility(VISIBLE);
            this.privacyPanelBackCallback.setEnabled(true);
        }
        else if(id == R.id.about_game_licenses)
        {
            AppUtils.openUrl(
                    this.getContext(),
                    "https://games.example/license_compliance?" + "hl=it");
        }
    }

    /**
     * Checks the tapped url against four known addresses in order, acts on the first match and
     * ignores a tap that matches none. A branch matches when the known address starts with the
     * tapped url, so the url must equal that address or a leading part of it. The contact match
     * calls AppUtils.contactUs; the other three open an address, and only the privacy match reuses
     * the known address with a language parameter.
     */
    @Override
    public final void onUrlClick(String url)
    {
        String urlStart;

        urlStart = "https://games.example/contact";

        if(urlStart.startsWith(url))
        {
            AppUtils.contactUs(this.getContext());
            return;
        }

        urlStart = "https://games.example/privacy_policy";

        if(urlStart.startsWith(url))
        {
            final String address =
                    urlStart +
                    "?" + "hl=it";

            AppUtils.openUrl(
                    this.getContext(),
                    address);

            return;
        }

        urlStart = "https://games.example/ad_technology";

        if(urlStart.startsWith(url))
        {
            final String address =
                    "https://support.google.com/admob/answer/9012903?" +
                    "hl=it";

            AppUtils.openUrl(this.getContext(),address);
            return;
        }

        urlStart = "https://games.example/app_info";

        if(urlStart.startsWith(url))
        {
            final String address =
                    "https://policies.google.com/technologies/partner-sites?" +
                    "hl=it";

            AppUtils.openUrl(this.getContext(),address);
            return;
        }
    }



    /**
     * Stacks the buttons top to bottom, each centered in width, with separator c placed after
     * button c while c is below the separator count. Two buttons with one separator therefore give
     * button, line, button. The group background is placed at the same top and, being measured to
     * the summed heights, covers the stack. Returns the bottom of the last view placed. The arrays
     * need at least as many arrows as buttons, and arrows[0] sets the size for all arrows.
     */
    public static int layoutButtonGroup(
            AppCompatButton[] buttons,
            View[] separators,
            View[] arrows,
            View group,
            int width,
            int top)
    {
        final int arrowWidth = arrows[0].getMeasuredWidth();
        final int arrowHeight = arrows[0].getMeasuredHeight();
        int nextTop = top;

        // The group is the background behind the buttons, so they start at its top
        layoutCentered(
                group,
                width,
                nextTop);

        for(int c = 0; c<buttons.length; c++)
        {
            nextTop = layoutCentered(
                    buttons[c],
                    width,
                    nextTop);

            if(c < separators.length)
            {
                nextTop = layoutCentered(
                        separators[c],
                        width,
                        nextTop);
            }

            {
                final int top0 = buttons[c].getTop();
                final int right = buttons[c].getRight();
                // The arrow is centered on the button's height and flush with its right edge; a
                // 100px button and a 76px arrow give a 12px offset from the button's top.
                final int arrowMarginV = buttons[c].getMeasuredHeight() - arrowHeight;
                final int newTop = top0 + arrowMarginV/2;
                final int newLeft = right - arrowWidth;
                final int newRight = right;
                final int newBottom = newTop + arrowHeight;

                arrows[c].layout(
                        newLeft,
                        newTop,
                        newRight,
                        newBottom);
            }
        }

        return nextTop;
    }

    /**
     * Measures every button and separator, then gives the group exactly the sum of their heights,
     * so its background matches the stack that layoutButtonGroup builds. verticalContainerH is
     * used as the group's width spec.
     */
    public static void measureButtonGroup(
            AppCompatButton[] buttons,
            int buttonWidthSpec,
            int inclusiveExtraSpec,
            View[] separators,
            int separatorWidthSpec,
            int separatorHeightSpec,
            View verticalContainer,
            int verticalContainerH)
    {
        int containerHeight = 0;

        for(AppCompatButton v : buttons)
        {
            v.measure(buttonWidthSpec,inclusiveExtraSpec);
            containerHeight += v.getMeasuredHeight();
        }

        for(View v : separators)
        {
            v.measure(
                    separatorWidthSpec,
                    separatorHeightSpec);

            containerHeight += v.getMeasuredHeight();
        }

        verticalContainer.measure(
                verticalContainerH,
                MeasureSpec.makeMeasureSpec(
                        containerHeight,
                        MeasureSpec.EXACTLY));
    }

    /**
     * Places a view at its measured size, centered in width at the given top, and returns its
     * bottom so calls can chain. For example, width 1080 and a 1016x120 view at top 300 give left
     * 32, right 1048 and bottom 420.
     */
    public static int layoutCentered(View parent,int width,int top)
    {
        final int selfWidth = parent.getMeasuredWidth();
        final int selfHeight = parent.getMeasuredHeight();

        final int selfLeft = (width - selfWidth)/2;
        final int selfRight = selfLeft + selfWidth;
        final int selfBottom = top + selfHeight;

        parent.layout(
                selfLeft,
                top,
                selfRight,
                selfBottom);

        return selfBottom;
    }
}
