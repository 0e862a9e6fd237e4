package holders;

import java.util.function.Supplier;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here (its runtime helpers): a value made on
 * first use and kept. A maker that throws leaves it unset, so the next read tries again.
 */
public final class LazyValue {

    private final Supplier<?> maker;
    private Object value = null;

    public LazyValue(Supplier<?> maker) {
        this.maker = maker;
    }

    public synchronized Object getValue() {
        if (value == null)
            value = maker.get();
        return value;
    }
}
