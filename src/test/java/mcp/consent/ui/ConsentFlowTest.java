package mcp.consent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_it.R;
import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;
import com.solmevel.mcp.consent.Layouts.PartnersPageLayout;
import com.solmevel.mcp.consent.Layouts.PurposesPageLayout;

import config.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rules.ConsentRules;
import ui.ConsentDialog;

/**
 * The consent flow over a page, with the vendor list and the EEA check served by the stand-in
 * server: terms, ad personalisation, purposes, partners, saving and stepping back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentFlowTest {

    /** A page with a ConstraintLayout container and a back callback that steps the flow back. */
    public static class HostActivity extends AppCompatActivity {
        /**
         * Set in onCreate; the back callback looks through its children for the flow.
         */
        ConstraintLayout root;
        /**
         * Created disabled and handed to ConsentDialog.show; the tests expect it enabled while a
         * flow is shown and disabled once the flow closes.
         */
        final OnBackPressedCallback back = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                for (int i = 0; i < root.getChildCount(); i++) {
                    if (root.getChildAt(i) instanceof ConsentFlowView) {
                        ((ConsentFlowView) root.getChildAt(i)).goBack(false);
                    }
                }
            }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme has to be set before super.onCreate, since AppCompatActivity
            // checks for it when it makes its views.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            root = new ConstraintLayout(this);
            setContentView(root);
            // Tied to this activity's lifecycle, so a recreated page registers its own callback.
            getOnBackPressedDispatcher().addCallback(this, back);
        }
    }

    private static StandInServer server;
    private ConsentState state;
    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Cleared first so that init starts from no state instead of the one an earlier test left.
        ConsentState.instance = null;
        state = ConsentState.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fetches the vendor list and the EEA check from the stand-in and waits for both. */
    static void fetch(ConsentState state) throws InterruptedException {
        ConsentState.refresh();
        // Waits up to 10 seconds, polling every 10 ms, while either source is still fetching or
        // the vendor list is missing; a missing list ends the wait early only when the server is
        // set to refuse it.
        final long end = System.currentTimeMillis() + 10000;
        while ((state.vendorSource.fetching || state.locationSource.fetching
                || (state.vendorSource.getVendorList() == null && !server.vendorListDown))
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Runs on the main thread what the fetches posted, so the pages see their results.
        idle();
    }

    private ConsentFlowView flow() {
        for (int i = 0; i < activity.root.getChildCount(); i++) {
            if (activity.root.getChildAt(i) instanceof ConsentFlowView) {
                return (ConsentFlowView) activity.root.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The vendor list is passed only when starting at level 3, the purposes page opened straight
     * from settings; levels 1 and 2 start on the terms and ads pages.
     */
    private ConsentFlowView open(int level) {
        ConsentDialog.show(activity, activity.back, null, activity.root,
                level, level == 3 ? state.vendorSource.getVendorList() : null);
        idle();
        return flow();
    }

    private static ArrayList<View> rows(RecyclerView list) {
        // An exact 1080 by 20000 pixel size makes the RecyclerView lay out rows far down the list
        // as well, since it only makes children for rows that fit; each call lays out again, so
        // rows opened since the last call are included.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        final ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row whose title (or button) reads text. */
    private static View row(RecyclerView list, String text) {
        // Matches the row's title or button text exactly; the first match wins, and no match fails
        // the test.
        for (View row : rows(list)) {
            final TextView title = row.findViewById(R.id.mcp_item_title);
            final TextView button = row.findViewById(R.id.mcp_item_button);
            if ((title != null && text.contentEquals(title.getText()))
                    || (button != null && text.contentEquals(button.getText()))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Starting at level 1 shows the terms page and turns the back callback on; accepting stores
     * choice 1 and moves on to the ads page.
     */
    @Test
    public void termsComeFirstAndAcceptingLeadsToTheAdsPage() throws Exception {
        final ConsentFlowView flow = open(1);
        assertNotNull(flow.currentPageView.findViewById(R.id.mcp_tos_accept));
        assertTrue(activity.back.isEnabled());

        // The vendor list is fetched before accepting, so the ads page has partners to count.
        fetch(state);
        flow.currentPageView.findViewById(R.id.mcp_tos_accept).performClick();
        idle();

        assertEquals(1, state.consentFlags & 0xf);
        assertTrue(flow.currentPageView instanceof AdPersonalLayout);
        final String text = ((AdPersonalLayout) flow.currentPageView).descriptionText.getText().toString();
        // 5 vendors and 2 other partners served by the stand-in.
        assertTrue(text, text.endsWith("7"));
        assertTrue(text, text.contains("Pubblicità e contenuti personalizzati"));
    }

    @Test
    public void purposesListTheServedEntriesAndSavingStoresTheChoices() throws Exception {
        fetch(state);
        // Records the terms as accepted today, which is the state open(2) builds the ads page on.
        state.setConsent(1, ConsentState.today());
        final ConsentFlowView flow = open(2);
        ((AdPersonalLayout) flow.currentPageView).moreButton.performClick();
        idle();

        final PurposesPageLayout list = flow.currentPageView.findViewById(R.id.mcp_purposes_container);
        final ConsentRules rules = flow.consentData.rules;
        row(list, "Archiviare e/o accedere a informazioni su un dispositivo");
        final View stack = row(list, "Pubblicità e contenuti personalizzati, misurazione e sviluppo dei servizi");
        // Purpose 3's key starts unset and is set by its switch; the key made by makeKey(3, 2)
        // stays unset.
        assertFalse(rules.isSet(rules.purposeKey(3)));
        ((SwitchCompat) stack.findViewById(R.id.mcp_item_switch)).performClick();
        assertTrue(rules.isSet(rules.purposeKey(3)));
        assertFalse(rules.isSet(ConsentRules.makeKey(3, 2)));
        // Opening the stack shows its purposes with their own switches.
        stack.performClick();
        row(list, "Creare profili per la pubblicità personalizzata");

        flow.currentPageView.findViewById(R.id.mcp_purposes_save).performClick();
        idle();

        // After saving, the flow is gone, back is off, and AppConfig.nonPersonalizedAds is
        // expected true.
        assertNull(flow());
        assertFalse(activity.back.isEnabled());
        assertTrue(AppConfig.nonPersonalizedAds);
        // A new ConsentState reads the values back from its prefs, so the checks see what was
        // stored, not the live state.
        final ConsentState readBack = new ConsentState(activity);
        assertEquals(2, readBack.consentFlags & 0xf);
        // The day sits above the low four bits: with day d and choice 2 the flags are d * 16 + 2,
        // so >>> 4 gives d back.
        assertEquals(ConsentState.today(), readBack.consentFlags >>> 4);
        final String saved = readBack.prefs.getString(ConsentRules.CHOICES_KEY, "");
        final List<String> choices = Arrays.asList(saved.split(","));
        // The saved choices form a comma-separated list; p3 must be in it and p1 must not.
        assertTrue(saved, choices.contains("p3") && !choices.contains("p1"));
    }

    /**
     * Back from the partners page returns to the purposes; back again, with a changed choice, asks
     * through UnsavedDialog, and discarding returns to the ads page with nothing saved.
     */
    @Test
    public void backStepsBackAndAsksFirstAboutUnsavedChoices() throws Exception {
        fetch(state);
        state.setConsent(1, ConsentState.today());
        final ConsentFlowView flow = open(2);
        ((AdPersonalLayout) flow.currentPageView).moreButton.performClick();
        idle();
        final PurposesPageLayout purposes = flow.currentPageView.findViewById(R.id.mcp_purposes_container);

        // The partners page lists the served partners; back returns to the purposes.
        row(purposes, activity.getString(R.string.mcp_purposes_view_partners))
                .findViewById(R.id.mcp_item_button).performClick();
        idle();
        final PartnersPageLayout partners = flow.currentPageView.findViewById(R.id.mcp_partners_container);
        final View vendor = row(partners, "Adriatica Media");
        final ConsentRules rules = flow.consentData.rules;
        // The first vendor of the sorted list is found by its position in consentData.vendors, the
        // index its makeKey(4, index) key uses.
        final int index = flow.consentData.vendors.indexOf(rules.vendorList.sortedVendors.get(0));
        ((SwitchCompat) vendor.findViewById(R.id.mcp_item_switch)).performClick();
        assertFalse(rules.isSet(ConsentRules.makeKey(4, index)));
        // A second served partner must also be listed.
        row(partners, "Fiume Ads");
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // The top of pageStack is the page now shown; the purposes page is expected there as 2.
        assertEquals(2, (int) flow.pageStack.get(flow.pageStack.size() - 1));

        // Leaving the purposes for the ads page with changes asks first; discard goes back.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        final DialogFragment dialog = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("UnsavedDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.mcp_unsaved_discard).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UnsavedDialog"));
        assertTrue(flow.currentPageView instanceof AdPersonalLayout);
        assertEquals(1, flow.pageStack.size());
        // The stored choice is still 1, since discarding saved nothing.
        assertEquals(1, state.consentFlags & 0xf);
    }

    /** Opens the stack on the purposes page and the partners of its first purpose. */
    private DialogFragment openPartners(ConsentFlowView flow) {
        final PurposesPageLayout purposes = flow.currentPageView.findViewById(R.id.mcp_purposes_container);
        row(purposes, "Pubblicità e contenuti personalizzati, misurazione e sviluppo dei servizi")
                .performClick();
        row(purposes, "Usare dati limitati per selezionare la pubblicità")
                .findViewById(R.id.mcp_item_partners).performClick();
        idle();
        // Null when no dialog with that tag was added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdPartnersDialog");
    }

    @Test
    public void aPurposesPartnerDialogFiltersByConsentAndLegitimateInterest() throws Exception {
        fetch(state);
        // Purpose 2, the stack's first: Adriatica and Borealis ask consent, Echo uses interest.
        final DialogFragment dialog = openPartners(open(3));
        final TextView title = dialog.getDialog().findViewById(R.id.mcp_part_dialog_title);
        assertEquals("Partner (2)", title.getText().toString());
        // Switching to the legitimate-interest filter changes the title's count from 2 to 1.
        dialog.getDialog().findViewById(R.id.mcp_part_dialog_leg).performClick();
        assertEquals("Partner (1)", title.getText().toString());
        dialog.getDialog().findViewById(R.id.mcp_part_dialog_close).performClick();
        idle();
        // Closing removes the fragment itself, not only its window.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdPartnersDialog"));
    }

    /**
     * A recreated page makes new fragments from saved state; the partners dialog and the
     * unsaved-changes dialog must then remove themselves.
     */
    @Test
    public void dialogsRestoredAfterTheirPageIsMadeAnewCloseThemselves() throws Exception {
        fetch(state);
        assertNotNull(openPartners(open(3)));
        // recreate returns the new activity; the field is replaced so later lookups go through its
        // fragment manager.
        activity = controller.recreate().get();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdPartnersDialog"));

        // A changed choice asks before leaving the purposes; that dialog goes too.
        state.setConsent(1, ConsentState.today());
        ((AdPersonalLayout) open(2).currentPageView).moreButton.performClick();
        idle();
        ((SwitchCompat) row(flow().currentPageView.findViewById(R.id.mcp_purposes_container),
                "Pubblicità e contenuti personalizzati, misurazione e sviluppo dei servizi")
                .findViewById(R.id.mcp_item_switch)).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UnsavedDialog"));
        activity = controller.recreate().get();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UnsavedDialog"));
    }

    /**
     * Starting at level 3 shows the purposes page; the more-information panel opens from a
     * vendor's link and is removed by its arrow, and back closes the flow without storing a
     * choice.
     */
    @Test
    public void settingsOpenThePurposesAndBackCloses() throws Exception {
        fetch(state);
        final ConsentFlowView flow = open(3);
        assertNotNull(flow.currentPageView.findViewById(R.id.mcp_purposes_container));

        // A vendor's data-categories link opens the more-information panel; its arrow closes it.
        flow.onUrlClick("https://solmevel.com/mcp/0");
        final TextView info = flow.moreInfoView.findViewById(R.id.mcp_more_info_text);
        assertTrue(info.getText().toString().contains("Indirizzo IP"));
        flow.moreInfoView.findViewById(R.id.mcp_more_info_back).performClick();
        // The panel is removed only after a second of looper time, not at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(flow.moreInfoView);

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(flow());
        // Closing from settings by back leaves the low four bits at 0.
        assertEquals(0, state.consentFlags & 0xf);
    }

    @Test
    public void withoutAVendorListAcceptingTheTermsCloses() throws Exception {
        server.vendorListDown = true;
        ConsentState.instance = null;
        // A new state is made after setting the flag, so no list fetched earlier is held.
        state = ConsentState.init(RuntimeEnvironment.getApplication());
        try {
            final ConsentFlowView flow = open(1);
            // fetch ends here as soon as neither source is fetching, since the server is set to
            // refuse the list.
            fetch(state);
            assertNull(state.vendorSource.getVendorList());
            flow.currentPageView.findViewById(R.id.mcp_tos_accept).performClick();
            idle();
            assertNull(flow());
            assertEquals(1, state.consentFlags & 0xf);
        } finally {
            server.vendorListDown = false;
        }
    }
}
