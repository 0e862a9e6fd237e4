/*
 * Holds one vendor. Google vendors set only id, name and privacyUrl.
 */
package app.consent;

public final class VendorEntry {
    public int id;
    public String name;
    public RetentionConfig retention;
    public String privacyUrl;

    public int purposeMask;
    public int specialMask;
    public int legIntMask;
    public int featureMask;
    public int dataMask;
    public String legIntUrl;

    /**
     * Position after sorting, used by VendorList to build this vendor's keys.
     */
    public int index;
}
