/*
 * Hosts a full-screen consent flow as a stack of pages inside a FrameLayout. pushPage and goBack
 * maintain pageStack, a list of integer page types whose last entry is the visible page, and
 * showPage inflates and wires the layout for one type into currentPageView. refresh loads the
 * vendor list into consentData, which pages 2 to 5, the partner dialog and the data-category text
 * all read. Links in page text go through linkHandler back to onUrlClick, which opens a dialog,
 * slides a more-info panel over the page, or hands the URL to the browser. dismiss detaches the
 * view, disables the back callback and asks the owning screen to navigate on.
 */
package mcp.consent.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import adapters.ConsentAdapter;

import app.core.InsetsListener;

import app.consent.ConsentTextUtils;
import app.consent.PurposeEntry;
import app.consent.VendorEntry;
import app.consent.VendorList;

import pages.PageOwner;

import com.solmevel.crossword_it.AboutSettings.AboutPageV2;
import com.solmevel.crossword_it.AboutSettings.AboutPageV2Layout;
import com.solmevel.crossword_it.R;
import com.solmevel.crossword_it.StartPage;
import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;
import com.solmevel.mcp.consent.Layouts.PartnersPageLayout;
import com.solmevel.mcp.consent.Layouts.PurposesPageLayout;

import dialogs.AdPartnersDialog;
import dialogs.UnsavedDataDialog;

import fonts.ConsentFonts;

import links.LinkMovementHandler;
import links.UrlClickListener;

import listeners.AdPersonalizationClickListener;
import listeners.PrivacyClickListener;

import r2.PageNavigator;

import rules.ConsentRules;

import startup.SplashHelper;

import theme.ThemeUtils;

import tools.AppUtils;

import java.util.ArrayList;

/**
 * Implements UrlClickListener so the LinkMovementHandler built below can report taps on links in
 * page text back to onUrlClick.
 */
public final class ConsentFlowView extends FrameLayout implements UrlClickListener
{
    /**
     * Disabled in dismiss, so back presses stop reaching this flow once it has been removed.
     */
    public OnBackPressedCallback backCallback = null;
    /**
     * Decides where dismiss navigates: type 10 means the target is a StartPage, and any other type
     * casts the target to AboutPageV2Layout.
     */
    public PageOwner pageOwner = null;

    /**
     * Pixels subtracted from the available height in onMeasure; this class only reads the value.
     */
    public int bottomInset = 0;

    /**
     * Non-null while a more-info panel is attached. showMoreInfo refuses to open a second panel,
     * and closeMoreInfo only starts the slide-out without clearing this reference.
     */
    public View moreInfoView = null;
    /**
     * Root view of the visible page. showPage overwrites it without detaching the old view, so
     * pushPage can animate over the previous page, while goBack detaches it first through
     * removeCurrentPage.
     */
    public View currentPageView = null;
    /**
     * Raw list of boxed Integer page types. The last entry is the visible page, and goBack
     * inspects the entry below it; entries are read back with (int) casts.
     */
    public final ArrayList pageStack = new ArrayList();

    /**
     * Vendor list behind pages 2 to 5, the partner dialog and the data-category text; refresh
     * fills it, and it has to be set before those pages are built.
     */
    public VendorList consentData = null;

    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    public final LinkMovementHandler linkHandler = new LinkMovementHandler(getContext(), this);

    public ConsentFlowView(Context context)
    {
        super(context);

        // The background colour comes from the theme attribute, so it follows whatever theme the
        // context carries.
        setBackgroundColor(ThemeUtils.resolveColor(
                context.getTheme(), R.attr.mcpBackgroundColor));
        // A clickable view consumes touch events, so taps on empty areas of the flow do not fall
        // through to views behind it.
        setClickable(true);

        // The header is the first child; pages and the more-info panel are added later and
        // therefore draw above it.
        addView(inflateLayout(R.layout.mcp_root_header));

        final InsetsListener insetsListener = new InsetsListener(1, this);

        ViewCompat.setOnApplyWindowInsetsListener(this, insetsListener);
    }

    /**
     * Walks the ContextWrapper chain until it finds an AppCompatActivity, because the view's
     * context may be a wrapper such as a themed context. Returns null when the chain ends without
     * one.
     */
    private AppCompatActivity getActivity()
    {
        Context context = this.getContext();
        while (context instanceof ContextWrapper)
        {
            if (context instanceof AppCompatActivity)
            {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    // UTILS
    public static void setupButton(AppCompatButton buttonView,
                                   @StringRes int stringRes,
                                   @Nullable Typeface typeface,
                                   @Nullable View.OnClickListener onClickListener)
    {
        // A null button is skipped, so layouts that lack the button still build. A null typeface
        // keeps the layout's own font, but the listener is always assigned, so passing null
        // replaces any earlier listener with none.
        if (buttonView != null)
        {
            buttonView.setText(stringRes);

            if (typeface != null)
            {
                buttonView.setTypeface(typeface);
            }

            buttonView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Same pattern as setupButton for text: the view may be null, and a null typeface leaves the
     * layout font in place.
     */
    public static void setupTextView(TextView textView,
                                     @StringRes int stringRes,
                                     @Nullable Typeface typeface,
                                     @Nullable LinkMovementHandler linkHandler)
    {
        if (textView != null)
        {
            textView.setText(stringRes);
            if (typeface != null)
            {
                textView.setTypeface(typeface);
            }

            // Only when a handler is given are links made clickable and taps routed through it;
            // titles pass null and stay plain text.
            if (linkHandler != null)
            {
                textView.setLinksClickable(true);
                textView.setMovementMethod(linkHandler);
            }
        }
    }

    // OVERRIDE
    @Override
    public final void onUrlClick(String url)
    {
        // These checks are independent ifs rather than else-ifs. A URL outside the flow's own
        // markers (a partner's privacy page) opens in the browser.
        if (url.equals("https://solmevel.com/mcp_ad_partners"))
        {
            // Category 0 is passed, which showAdPartnersDialog maps to mode 1.
            showAdPartnersDialog(0);
        }

        if (url.equals("https://solmevel.com/mcp_tos_privacy"))
        {
            // Opens a fixed policy address rather than the tapped URL.
            AppUtils.openUrl(getContext(),
                    "https://consent-app.example/privacy_policy?hl=it");
        }

        if (url.equals("https://solmevel.com/mcp_legitimate_interest"))
        {
            ConsentSettings.getInstance();
            final Resources resources = this.getResources();

            // LEARN MORE
            final String title =
                    resources.getString(R.string.mcp_cover_learn_more);

            final SpannableStringBuilder spannableText =
                    new SpannableStringBuilder();

            // Every colon is followed by a line break, leading spaces after breaks are dropped,
            // and asterisks become bullets. For example, "Uses: *A *B" becomes "Uses:\n•A •B",
            // which the loop below turns into a heading and one body line.
            String rawLegitText = resources.getString(R.string.mcp_purposes_interest_more_info);
            rawLegitText = rawLegitText.replace(":", ":\n");
            rawLegitText = rawLegitText.replace("\n ", "\n");
            rawLegitText = rawLegitText.replace("*", "\u2022");

            // Empty pieces are skipped, so consecutive line breaks in the source text do not stack
            // up blank lines.
            for (String paragraph : rawLegitText.split("\n"))
            {
                if (paragraph.isEmpty())
                {
                    continue;
                }

                // Lines ending in a colon count as headings: they get an extra blank line before
                // them and are drawn bold at 1.2 times the size.
                if (paragraph.endsWith(":"))
                {
                    spannableText.append("\n");

                    int start = spannableText.length();
                    spannableText.append(paragraph);
                    int end = spannableText.length();

                    // INCLUSIVE_EXCLUSIVE keeps the newline appended after the heading out of the
                    // bold and size spans.
                    spannableText.setSpan(new StyleSpan(Typeface.BOLD),
                            start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new RelativeSizeSpan(1.2f),
                            start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                else
                {
                    spannableText.append(paragraph);
                }

                // Every kept line, heading or body, ends with its own line break.
                spannableText.append("\n");
            }

            // When a panel is already open, showMoreInfo returns at once, so this tap shows
            // nothing.
            this.showMoreInfo(title, spannableText);
        }

        // Data categories of a vendor
        if (url.startsWith("https://solmevel.com/mcp/"))
        {
            // getDataInfo returns null only when consentData is null, and in that case no panel
            // opens.
            final SpannableStringBuilder message = this.getDataInfo(this.consentData, url);
            if (message != null)
            {
                final Resources resources = getResources();
                ConsentSettings.getInstance();

                // LEARN MORE
                final String title =
                        resources.getString(R.string.mcp_cover_learn_more);

                this.showMoreInfo(title, message);
            }
        }

        // URLs that share the flow's own prefix but match none of the checks above are ignored;
        // every other URL goes to the browser.
        if (!url.startsWith("https://solmevel.com/"))
        {
            AppUtils.openUrl(getContext(), url);
        }
    }

    /**
     * The panel slides left by the view's width over 250 ms, mirroring the slide-in in
     * showMoreInfo; SlideOutListener receives the end of the animation.
     */
    public final void closeMoreInfo()
    {
        if (this.moreInfoView != null)
        {
            this.moreInfoView.animate()
                    .setDuration(250)
                    .x(-this.getWidth())
                    .setListener(new SlideOutListener(this, 0));
        }
    }

    /**
     * The back callback is disabled first, so a back press during removal no longer reaches
     * goBack.
     */
    public final void dismiss()
    {
        if (this.backCallback != null)
        {
            this.backCallback.setEnabled(false);
        }

        // With no parent, nothing is removed, but the owner is still told to navigate.
        final ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null)
        {
            this.startAnimation(
                    AnimationUtils.loadAnimation(this.getContext(), R.anim.mcp_fade_out));
            parent.removeView(this);
        }

        // The owner's type picks the cast: 10 treats the target as a StartPage and goes through
        // its splash helper's navigator; any other value expects an AboutPageV2Layout whose
        // activity holds the navigator.
        if (this.pageOwner != null)
        {
            switch (this.pageOwner.type)
            {
                case 10:
                {
                    final StartPage startPage = (StartPage) this.pageOwner.target;
                    final SplashHelper splashHelper = startPage.splashScreenHelper;
                    final StartPage owner = startPage.self;
                    final PageNavigator nav = splashHelper.pageNavigator;
                    // Navigation is skipped when the navigator is null.
                    if (nav != null)
                    {
                        nav.navigate(owner, 1);
                    }

                    break;
                }
                default:
                {
                    final AboutPageV2 owner =
                            ((AboutPageV2Layout) this.pageOwner.target).activity;
                    // No navigation takes place when the layout has no activity or the activity
                    // has no navigator.
                    if (owner != null)
                    {
                        final PageNavigator nav = owner.systemBars;
                        if (nav != null)
                        {
                            nav.navigate(owner, 1);
                        }
                    }

                    break;
                }
            }
        }
    }

    /**
     * Passing this as the root with attachToRoot false makes the inflater create
     * FrameLayout.LayoutParams from the XML, which onMeasure casts to, without adding the view
     * yet.
     */
    public final View inflateLayout(@LayoutRes int layoutRes)
    {
        return LayoutInflater.from(getContext())
                .inflate(layoutRes, this, false);
    }

    /**
     * Loads the vendor list from ConsentState, then posts either a RefreshTask or a PostTask to
     * the UI thread. The flag says whether RefreshTask should drop the current page.
     */
    public final void refresh(boolean removeCurrentPage)
    {
        final ConsentState consentState = ConsentState.instance;

        if (consentState != null)
        {
            // A stored list replaces consentData, while a null result keeps the list already held.
            final VendorList stored = consentState.vendorSource.getVendorList();
            if (stored != null)
            {
                this.consentData = stored;
            }

            // Data IS valid: refresh info
            if (this.consentData != null &&
                    (consentState.locationFlags & 0xf) != 2)
            {
                // Reached when data exists and the low four bits of locationFlags are not 2. For
                // example, 0x13 gives 3 and refreshes, while 0x12 gives 2 and falls through to
                // PostTask.
                final Context context = this.getContext();
                // getHandler returns null while the view is detached, so a main-looper Handler is
                // used instead and the task still runs on the UI thread.
                Handler handler = this.getHandler();
                if (handler == null)
                {
                    handler = new Handler(Looper.getMainLooper());
                }

                handler.post(new RefreshTask(this, removeCurrentPage, context));

                return;
            }
        }

        // TO UI Thread
        Handler threadHandler = this.getHandler();
        if (threadHandler == null)
        {
            threadHandler = new Handler(Looper.getMainLooper());
        }

        // Taken when there is no ConsentState, no vendor list, or the low flag bits equal 2.
        threadHandler.post(new PostTask(this, 0));
    }

    /**
     * The digits after the last slash of the URL index into data.vendors. A non-numeric tail makes
     * parseInt throw NumberFormatException, and an index outside the list throws
     * IndexOutOfBoundsException.
     */
    private SpannableStringBuilder getDataInfo(VendorList data, String url)
    {
        SpannableStringBuilder message = null;

        if (data != null)
        {
            // Partner information
            final int vendorPos = Integer.parseInt(
                    url.substring(url.lastIndexOf("/") + 1));
            // Bit i of dataMask selects data category i.
            final int partnerDataC = ((VendorEntry) data.vendors.get(vendorPos)).dataMask;

            message = new SpannableStringBuilder();
            message.append("\n\n");

            // For example, a dataMask of 5 (binary 101) appends categories 0 and 2 and skips 1.
            // Each appended category is a title followed by its description and a blank line, and
            // the whole text starts with two empty lines.
            for (int i = 0; i < data.dataCategories.length; ++i)
            {
                if ((partnerDataC & (1 << i)) != 0)
                {
                    ConsentTextUtils.appendTitle(message, (String) data.dataCategories[i].name, 1.f);

                    message.append("\n")
                            .append((String) data.dataCategories[i].value)
                            .append("\n")
                            .append("\n");
                }
            }
        }

        return message;
    }

    /**
     * Stores the data and the raw category on the dialog, derives its mode from the category, and
     * shows it.
     */
    public final void showAdPartnersDialog(final int category)
    {
        final AdPartnersDialog adPartnersDialog = new AdPartnersDialog();
        adPartnersDialog.data = this.consentData;
        adPartnersDialog.category = category;

        // Category 0 maps to mode 1. Categories 1 and 3 to 6 map to mode 2. Category 2 and every
        // other value map to mode 3. The raw category is also passed as category.
        switch (category)
        {
            case 0:
            {
                adPartnersDialog.mode = 1;
                break;
            }

            case 1:
            {
                adPartnersDialog.mode = 2;
                break;
            }

            case 2:
            {
                adPartnersDialog.mode = 3;
                break;
            }

            case 3:
            case 4:
            case 5:
            case 6:
            {
                adPartnersDialog.mode = 2;
                break;
            }

            default:
            {
                adPartnersDialog.mode = 3;
                break;
            }
        }

        // The dialog is attached through the fragment manager of the activity returned by
        // getActivity.
        adPartnersDialog.show(this.getActivity().getSupportFragmentManager(), "AdPartnersDialog");
    }

    /**
     * Inflates the panel, fills its title and body, and slides it in from the left over the
     * current page.
     */
    public final void showMoreInfo(final String title, final SpannableStringBuilder spannableStringBuilder)
    {
        // Only one more-info panel at a time
        if (this.moreInfoView != null)
        {
            return;
        }

        // The panel keeps the layout fonts when ConsentFonts has no title or body typeface.
        this.moreInfoView = this.inflateLayout(R.layout.mcp_more_info);

        final TextView headerText = this.moreInfoView.findViewById(R.id.mcp_more_info_title);
        headerText.setText(title);
        if (ConsentFonts.titleTypeface != null)
        {
            headerText.setTypeface(ConsentFonts.titleTypeface);
        }

        final TextView textView = this.moreInfoView.findViewById(R.id.mcp_more_info_text);
        textView.setText(spannableStringBuilder);
        if (ConsentFonts.bodyTypeface != null)
        {
            textView.setTypeface(ConsentFonts.bodyTypeface);
        }

        final View buttonClose = this.moreInfoView.findViewById(R.id.mcp_more_info_back);
        // Action 2 of ActionClickListener is bound to the panel's back button.
        buttonClose.setOnClickListener(new ActionClickListener(this, 2));

        // Starting one full width to the left and animating x to 0 over 250 ms gives the slide-in;
        // closeMoreInfo reverses it.
        this.moreInfoView.setX(-this.getWidth());
        this.moreInfoView.animate()
                .setDuration(250)
                .x(0.f);

        // Added last, so it draws above the header and the current page, since onLayout places
        // every child at the same origin.
        this.addView(moreInfoView);
    }

    /// PAGE CONTROLLERS
    public final void goBack(boolean alert)
    {
        // Leaving a page opened from the ads page: ask about unsaved choices
        if ((!alert) && this.pageStack.size() >= 2 &&
                ((int) this.pageStack.get(this.pageStack.size() - 2)) == 4)
        {
            // Stays true when consentData is null, so without data the dialog is always shown.
            boolean showUnsavedDialog = true;

            if (this.consentData != null)
            {
                final ConsentRules rules = this.consentData.rules;
                // While the key made from (1, 1L) is set, the dialog is shown without checking
                // anything further.
                if (!rules.isSet(ConsentRules.makeKey(1, 1L)))
                {
                    showUnsavedDialog = false;

                    // Any purpose whose own key is set, or whose (2, id) key is missing, is enough
                    // to show the dialog.
                    for (PurposeEntry entry :
                            (PurposeEntry[]) rules.vendorList.stack.value)
                    {
                        final int purposeId = entry.id;

                        if (rules.isSet(rules.purposeKey(purposeId)) ||
                                !rules.isSet(ConsentRules.makeKey(2, purposeId)))
                        {
                            showUnsavedDialog = true;
                            break;
                        }
                    }

                    // Even when every purpose passes, pending changes or a current value equal to
                    // the initial one still bring up the dialog.
                    if ((!showUnsavedDialog) &&
                            (!rules.changes.isEmpty() || rules.currentValue == rules.initialValue))
                    {
                        showUnsavedDialog = true;
                    }
                }
            }

            // The dialog receives this view as flowView, and the page stays where it is.
            if (showUnsavedDialog)
            {
                final FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
                final UnsavedDataDialog dialog = new UnsavedDataDialog();
                dialog.flowView = this;
                dialog.show(fragmentManager, "UnsavedDialog");

                return;
            }
        }

        // Pops the top page and rebuilds the one below from scratch, because pages are not cached.
        if (this.pageStack.size() > 1)
        {
            this.pageStack.remove(this.pageStack.size() - 1);
            final int prev = (int) this.pageStack.get(this.pageStack.size() - 1);


            // Returning to page 4 slides the old page out to the bottom with no entry animation
            // for page 4; any other target uses a horizontal slide out and a slide in.
            final Animation exitAnimation = prev == 4 ? AnimationUtils.loadAnimation(this.getContext(), R.anim.mcp_slide_bottom_out) :
                    AnimationUtils.loadAnimation(this.getContext(), R.anim.mcp_slide_out_lr);
            final Animation entryAnimation = prev == 4 ? null :
                    AnimationUtils.loadAnimation(this.getContext(), R.anim.mcp_slide_in_lr);

            // The old page is detached before the previous one is added, so only one page view
            // stays attached.
            this.removeCurrentPage(exitAnimation);
            this.showPage(prev, entryAnimation);
        }
        else if (this.pageStack.size() == 1)
        {
            // With a single page left, back only closes the flow when that page is type 3;
            // otherwise the press does nothing.
            if (((int) this.pageStack.get(0)) == 3)
            {
                this.dismiss();
            }
        }
    }

    /**
     * Starts the exit animation on the page and detaches it right away.
     */
    public final void removeCurrentPage(Animation animation)
    {
        if (this.currentPageView != null)
        {
            if (animation != null)
            {
                this.currentPageView.startAnimation(animation);
            }

            // Clearing the reference keeps a second call from acting on a view that is already
            // gone.
            this.removeView(this.currentPageView);
            this.currentPageView = null;
        }
    }

    /**
     * Shows the new page sliding in from the bottom over the old one and records its type on the
     * stack.
     */
    public final void pushPage(final int newPage)
    {
        final View prevView = this.currentPageView;

        final Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.mcp_slide_bottom_in);
        // The previous view is handed to AnimationEndListener, since showPage leaves it attached.
        animation.setAnimationListener(new AnimationEndListener(this, prevView, 0));
        this.showPage(newPage, animation);
        // The type is pushed after showPage, so page building never sees the new entry on the
        // stack.
        this.pageStack.add(newPage);
    }

    /**
     * Builds the view for one page type, stores it as currentPageView and adds it as the top
     * child. Only types 1 to 5 produce a view.
     */
    public final void showPage(final int pageType, Animation animation)
    {
        View pageView = null;

        switch (pageType)
        {
            // Type 1: a text page with clickable links and a single accept button.
            case 1:
            {
                ConsentSettings.getInstance();
                pageView = this.inflateLayout(R.layout.mcp_tos_page);

                final TextView title = pageView.findViewById(R.id.mcp_tos_title);
                setupTextView(title, R.string.mcp_tos_page_title, ConsentFonts.titleTypeface, null);

                final TextView text = pageView.findViewById(R.id.mcp_tos_text);
                setupTextView(text, R.string.mcp_tos_page_text,
                        ConsentFonts.bodyTypeface, this.linkHandler);
                ConsentTextUtils.applyLinkStyle(text);

                final AppCompatButton buttonAccept = pageView.findViewById(R.id.mcp_tos_accept);
                // Action 0 of ActionClickListener handles the accept button.
                setupButton(buttonAccept, R.string.mcp_ads_page_accept,
                        ConsentFonts.bodyTypeface, new ActionClickListener(this, 0));

                break;
            }
            // Types 2 and 3 share the purposes layout; pageType is handed to
            // PurposesClickListener, so the two buttons act according to which type is shown.
            case 2:
            case 3:
            {
                ConsentSettings.getInstance();
                pageView = this.inflateLayout(R.layout.mcp_purposes_page);

                // Setup recycler-view / data
                final PurposesPageLayout purposesPageLayout = pageView.findViewById(R.id.mcp_purposes_container);
                purposesPageLayout.flowView = this;
                purposesPageLayout.linkHandler = this.linkHandler;
                final VendorList data = purposesPageLayout.flowView.consentData;
                // The layout itself fills all three listener slots of the adapter, which lists the
                // purposes and their children from consentData.
                purposesPageLayout.adapter = new ConsentAdapter(purposesPageLayout.getContext(),
                        purposesPageLayout, purposesPageLayout, purposesPageLayout,
                        data, data.purposeItems, data.purposeChildren);
                purposesPageLayout.setAdapter(purposesPageLayout.adapter);

                // The adapter gets the same link handler, so links inside list rows also route to
                // onUrlClick.
                if (purposesPageLayout.adapter != null && purposesPageLayout.linkHandler != null)
                {
                    purposesPageLayout.adapter.linkHandler = purposesPageLayout.linkHandler;
                }

                final TextView title = pageView.findViewById(R.id.mcp_purposes_title);
                setupTextView(title, R.string.mcp_purposes_ad_prefs, ConsentFonts.titleTypeface, null);

                this.getContext().getTheme();

                // Action 0 is accept and action 1, on the save button below, confirms the choices.
                final AppCompatButton buttonAcceptOrSubmit = pageView.findViewById(R.id.mcp_purposes_accept);
                setupButton(
                        buttonAcceptOrSubmit,
                        R.string.mcp_purposes_accept,
                        ConsentFonts.bodyTypeface,
                        new PurposesClickListener(this, pageType, 0));

                // Back navigation
                final ImageView buttonBack =
                        pageView.findViewById(R.id.mcp_purposes_back);
                if (buttonBack != null)
                {
                    // Action 1 of ActionClickListener handles the back arrow, which is optional in
                    // the layout.
                    buttonBack.setOnClickListener(new ActionClickListener(this, 1));
                }

                final AppCompatButton buttonSave = pageView.findViewById(R.id.mcp_purposes_save);
                setupButton(
                        buttonSave,
                        R.string.mcp_purposes_confirm_choices,
                        ConsentFonts.titleTypeface,
                        new PurposesClickListener(this, pageType, 1));

                break;
            }
            // Type 4: the ad-personalization layout, with a description built in code, an accept
            // button, a button for more choices and a privacy button.
            case 4:
            {
                // Ad Preferences
                final AdPersonalLayout adPersonalLayout =
                        (AdPersonalLayout) this.inflateLayout(R.layout.mcp_ad_personalization);
                adPersonalLayout.flowView = this;
                // bindViews runs before any field of the layout is read, because descriptionText
                // and the buttons are read from it below.
                adPersonalLayout.bindViews();

                ConsentSettings.getInstance();

                final TextView desc = adPersonalLayout.descriptionText;
                final ConsentFlowView flowView = adPersonalLayout.flowView;
                final Resources resources = flowView.getResources();
                final VendorList data = flowView.consentData;

                // Summary with a link to the partner list and the partner count
                final SpannableStringBuilder descText = new SpannableStringBuilder();
                descText.append(resources.getString(R.string.mcp_ads_page_v2_1));
                descText.append(" ");
                // The inserted link carries the partner-dialog URL, so tapping it reaches
                // onUrlClick and opens the dialog with category 0.
                ConsentTextUtils.appendLink(descText, resources.getString(R.string.mcp_ads_page_v2_1_link),
                        "https://solmevel.com/mcp_ad_partners", flowView.getContext(), true);
                descText.append(" ");
                descText.append(resources.getString(R.string.mcp_ads_page_v2_2));
                descText.append(" " + (String) data.stack.name + "; ");
                descText.append(data.purposes[1].name + ". ");
                descText.append(resources.getString(R.string.mcp_ads_page_v2_3));
                // The partner count is the sum of both vendor lists. For example, 120 vendors plus
                // 30 other vendors shows "150". This line also requires data.purposes to hold at
                // least two entries.
                descText.append("" + (data.vendors.size() + data.googleVendors.size()));
                desc.setText(descText);

                if (ConsentFonts.bodyTypeface != null)
                {
                    desc.setTypeface(ConsentFonts.bodyTypeface);
                }

                if (this.linkHandler != null)
                {
                    desc.setLinksClickable(true);
                    desc.setMovementMethod(this.linkHandler);
                }

                final TextView adsTitle = adPersonalLayout.titleText;
                setupTextView(adsTitle, R.string.mcp_ads_page_title, ConsentFonts.titleTypeface, null);

                final AppCompatButton adsPageAcceptButton =
                        adPersonalLayout.acceptButton;
                setupButton(adsPageAcceptButton,
                        R.string.mcp_ads_page_accept,
                        ConsentFonts.bodyTypeface, new AdPersonalizationClickListener(adPersonalLayout, 0));

                final AppCompatButton showMoreButton = adPersonalLayout.moreButton;
                setupButton(showMoreButton,
                        R.string.mcp_ads_page_more,
                        ConsentFonts.bodyTypeface, new AdPersonalizationClickListener(adPersonalLayout, 1));

                final AppCompatButton privacyButton = adPersonalLayout.privacyButton;
                setupButton(privacyButton,
                        R.string.mcp_ads_page_text_privacy,
                        ConsentFonts.bodyTypeface, new PrivacyClickListener(0));

                // The layout root itself serves as the page view, since it was inflated directly
                // as AdPersonalLayout.
                pageView = adPersonalLayout;

                break;
            }
            // Type 5: the partner list, built like the purposes page but from the partner items,
            // with no third listener and no action buttons.
            case 5:
            {
                ConsentSettings.getInstance();

                pageView = this.inflateLayout(R.layout.mcp_partners_page);

                // Setup recycler-view / data
                final PartnersPageLayout partnersPageLayout = pageView.findViewById(R.id.mcp_partners_container);
                partnersPageLayout.flowView = this;
                partnersPageLayout.linkHandler = this.linkHandler;
                final VendorList data = partnersPageLayout.flowView.consentData;
                partnersPageLayout.adapter = new ConsentAdapter(partnersPageLayout.getContext(),
                        partnersPageLayout, partnersPageLayout, null,
                        data, data.partnerItems, data.partnerChildren);
                partnersPageLayout.setAdapter(partnersPageLayout.adapter);

                if (partnersPageLayout.adapter != null && partnersPageLayout.linkHandler != null)
                {
                    partnersPageLayout.adapter.linkHandler = partnersPageLayout.linkHandler;
                }

                final TextView title = pageView.findViewById(R.id.mcp_partners_title);
                setupTextView(
                        title,
                        R.string.mcp_purposes_ad_prefs,
                        ConsentFonts.titleTypeface,
                        null);

                // Back navigation
                final ImageView buttonBack =
                        pageView.findViewById(R.id.mcp_partners_back);
                if (buttonBack != null)
                {
                    buttonBack.setOnClickListener(new ActionClickListener(this, 1));
                }

                break;
            }
        }

        // Any earlier page view stays attached; only the reference moves to the new one.
        this.currentPageView = pageView;
        this.addView(this.currentPageView);

        // The animation runs on the new page after it has been attached.
        if (animation != null)
        {
            this.currentPageView.startAnimation(animation);
        }
    }

    // LAYOUT
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Every child is placed at the top-left corner
        final int count = this.getChildCount();
        // Gravity and margins are ignored: each child takes its measured size at the origin, so
        // later children cover earlier ones.
        for (int i = 0; i < count; ++i)
        {
            final View child = this.getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * Measures every child at the full width, with the height reduced by bottomInset.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int targetWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured against the height minus bottomInset. For example, a spec of 2000 px
        // with a bottomInset of 80 gives 1920. This view reports 1920 as its own height as well.
        final int targetHeight = MeasureSpec.getSize(heightMeasureSpec) - this.bottomInset;

        final int exactWidthSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
        final int exactHeightSpec = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY);
        final int atMostHeightSpec = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.AT_MOST);

        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            final View child = this.getChildAt(i);

            // Match parent
            if (((FrameLayout.LayoutParams) child.getLayoutParams()).height == ViewGroup.LayoutParams.MATCH_PARENT)
            {
                // MATCH_PARENT children get exactly the reduced height.
                child.measure(exactWidthSpec, exactHeightSpec);
            }

            // Any other height
            else
            {
                // Other children may use up to the reduced height; their measured size then
                // decides how much of the screen they cover.
                child.measure(exactWidthSpec, atMostHeightSpec);
            }
        }

        // The view always reports the full spec width, whatever the children measured.
        this.setMeasuredDimension(targetWidth, targetHeight);
    }
}
