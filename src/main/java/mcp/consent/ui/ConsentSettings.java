/*
 * Holds a lazily created, process-wide settings object that has no state.
 */
package mcp.consent.ui;

/**
 * The settings of the consent screens, one for the process. The screens ask for it before they
 * build a page; it holds nothing of its own yet (the fonts are in ConsentFonts).
 */
public final class ConsentSettings {

    private static ConsentSettings instance = null;

    private ConsentSettings() {
    }

    /**
     * The method is synchronized, so two threads making the first call at the same time still get
     * one instance.
     */
    public static synchronized ConsentSettings getInstance() {
        if (instance == null) {
            instance = new ConsentSettings();
        }
        return instance;
    }
}
