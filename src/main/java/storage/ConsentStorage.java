/*
 * Saves the outcome of a consent flow. With a vendor list, its rules are granted in full when
 * asked and then saved with the state. The state is then stamped with today's day, and the
 * non-personalised flag goes both to AppConfig and to the key-value store.
 */
package storage;

import app.consent.VendorList;

import config.AppConfig;

import mcp.consent.ui.ConsentState;

import rules.ConsentRules;

/**
 * Saves the user's ad choices: the switches (all on with acceptAll), the consent state with
 * today's day, and the non-personalised-ads flag ("cNPA"), which is set unless every purpose has
 * consent.
 */
public final class ConsentStorage {

    private ConsentStorage() {
    }

    public static void store(VendorList data, int state, boolean acceptAll) {
        final ConsentState consent = ConsentState.instance;
        // Without a consent state nothing at all is stored, not even the flag.
        if (consent == null) {
            return;
        }
        // Without a vendor list the flag stays on, so ads count as non-personalised.
        boolean nonPersonalized = true;
        if (data != null) {
            final ConsentRules rules = data.rules;
            if (acceptAll) {
                rules.acceptAll();
            }
            rules.save(consent.prefs, state);
            nonPersonalized = !rules.isSet(ConsentRules.makeKey(3, 2));
        }
        consent.setConsent(state, ConsentState.today());

        AppConfig.nonPersonalizedAds = nonPersonalized;
        LetterCellsState.getInstance(consent.context).setString("cNPA", nonPersonalized ? "Y" : "N");
    }
}
