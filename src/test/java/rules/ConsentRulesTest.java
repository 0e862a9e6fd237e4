/*
 * Checks, under Robolectric, how the consent switches of a parsed vendor list depend on each other
 * and how choices saved through ConsentStorage come back in a later parse. Each test parses the
 * same JSON resource into a new VendorList and works on its rules, naming switches by keys from
 * makeKey or purposeKey. setUp puts a new ConsentState into the shared instance field, so flags
 * written by a store can be read from the test's own object. The second test saves, parses again
 * and checks the switches, consentFlags, AppConfig.nonPersonalizedAds and the cNPA value kept
 * through LetterCellsState.
 */
package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import app.consent.VendorEntry;
import app.consent.VendorList;

import app.crossword.ui.FontLoader;

import config.AppConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mcp.consent.ui.ConsentState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import storage.ConsentStorage;
import storage.LetterCellsState;

/**
 * The switch rules of the consent lists and how choices are saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentRulesTest {

    private Application app;
    private ConsentState state;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        state = new ConsentState(app);
        // The flags checked after storing are read from this object, so the shared field must
        // point at it before any store runs.
        ConsentState.instance = state;
    }

    private VendorList list() throws Exception {
        // getResourceAsStream gives null for a resource missing from the test class path, and
        // readAllBytes then fails with a NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/standin/mcp-vendor-list-it.json")) {
            final VendorList list = new VendorList();
            list.parseVendorList(app, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return list;
        }
    }

    @Test
    public void groupsFollowTheirMembers() throws Exception {
        final ConsentRules rules = list().rules;
        // The test treats makeKey(3, 2) as the switch over every purpose: turning it on turns on
        // purposes 1 and 10 and makeKey(3, 1), and one purpose going off clears it.
        final long all = ConsentRules.makeKey(3, 2);
        // Until something is saved: no consent, legitimate interests and partners on.
        assertFalse(rules.isSet(rules.purposeKey(1)));
        assertTrue(rules.isSet(ConsentRules.makeKey(2, 2)));
        assertTrue(rules.isSet(ConsentRules.makeKey(3, 3)));

        rules.set(all, true);
        assertTrue(rules.isSet(rules.purposeKey(1)) && rules.isSet(rules.purposeKey(10)));
        assertTrue(rules.isSet(ConsentRules.makeKey(3, 1)));

        rules.set(rules.purposeKey(4), false);
        assertFalse(rules.isSet(all));
        assertFalse(rules.isSet(ConsentRules.makeKey(3, 1)));
        assertTrue(rules.isSet(rules.purposeKey(1)));
        // Turning a switch back cancels the change.
        rules.set(rules.purposeKey(4), true);
        // Ten changes remain because purpose 4's off and on cancel out; the count rests on the
        // JSON resource.
        assertEquals(10, rules.changes.size());
    }

    @Test
    public void savedChoicesAreReadBackByIdsAndSetTheAdsFlag() throws Exception {
        final VendorList first = list();
        final ConsentRules rules = first.rules;
        rules.set(rules.purposeKey(1), true);
        // Vendor keys take the vendor's position in the list, so the position of id 4000 is looked
        // up in each parse rather than assumed.
        final int delta = first.vendors.indexOf(findVendor(first, 4000));
        rules.set(ConsentRules.makeKey(4, delta), false);
        ConsentStorage.store(first, 2, false);

        // The 2 passed to store is expected back in the low four bits of consentFlags.
        assertEquals(2, state.consentFlags & 0xf);
        // store with false as its last argument is expected to turn non-personalised ads on; the
        // same call with true turns them off further down.
        assertTrue(AppConfig.nonPersonalizedAds);
        // Runs the tasks queued on the main looper, so a cNPA write posted there has happened
        // before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Y", ((FontLoader) LetterCellsState.getInstance(app).store).get("cNPA"));

        final VendorList again = list();
        final ConsentRules read = again.rules;
        assertTrue(read.isSet(read.purposeKey(1)));
        assertFalse(read.isSet(read.purposeKey(2)));
        assertFalse(read.isSet(ConsentRules.makeKey(4, again.vendors.indexOf(findVendor(again, 4000)))));
        assertTrue(read.isSet(ConsentRules.makeKey(4, again.vendors.indexOf(findVendor(again, 21)))));
        // A fresh parse starts from the saved choices, so nothing counts as changed yet.
        assertTrue(read.changes.isEmpty());

        ConsentStorage.store(again, 2, true);
        assertFalse(AppConfig.nonPersonalizedAds);
        assertTrue(read.isSet(ConsentRules.makeKey(3, 2)) && read.isSet(ConsentRules.makeKey(3, 3)));
    }

    /**
     * Fails the test with the missing id instead of returning null, which indexOf would turn into
     * -1 and so into a wrong key.
     */
    private static VendorEntry findVendor(VendorList list, int id) {
        for (Object vendor : list.vendors) {
            if (((VendorEntry) vendor).id == id) {
                return (VendorEntry) vendor;
            }
        }
        throw new AssertionError("no vendor " + id);
    }
}
