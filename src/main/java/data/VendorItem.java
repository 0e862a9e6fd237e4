/*
 * Plain holder that pairs a kind tag with untyped name and value fields, filled in by the code
 * that builds the vendor list.
 */
package data;

/**
 * A named entry of the vendor list: kind 2 a data category (name, value = its description),
 * kind 3 the stack (name, value = its PurposeEntry[]).
 */
public final class VendorItem {

    public final int kind;
    public Object name;
    public Object value;

    public VendorItem(int kind) {
        this.kind = kind;
    }
}
