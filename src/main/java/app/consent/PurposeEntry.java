/*
 * Holds one purpose, special purpose or feature read from the vendor list.
 */
package app.consent;

public final class PurposeEntry {
    public int id;
    public String name;
    public String description;
    public String[] examples;
    /**
     * Set only for main purposes; otherwise left at 0.
     */
    public int consentPurposes;
    public int legIntPurposes;
}
