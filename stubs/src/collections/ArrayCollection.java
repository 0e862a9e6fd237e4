package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Stand-in for Kotlin's array-as-collection, which kotlin-stdlib keeps package-private, as the
 * Google Mobile Ads SDK (not served here) uses it: a read-only collection over an array, so that
 * a list can be made from it. toArray copies the array when the
 * caller keeps it (shared) or it is not an Object[]; otherwise it hands the array out.
 */
public final class ArrayCollection<T> extends AbstractCollection<T> {

    private final T[] values;
    private final boolean shared;

    public ArrayCollection(T[] values, boolean shared) {
        this.values = values;
        this.shared = shared;
    }

    @Override
    public Iterator<T> iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object[] toArray() {
        return shared || values.getClass() != Object[].class ? Arrays.copyOf(values, values.length, Object[].class) : values;
    }
}
