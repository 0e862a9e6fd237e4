package ads_mobile_sdk;

import java.util.function.Supplier;

import adrequest.AdRequestData;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the parts of one load of a request in a
 * format; i provides its loader (zi2). The two flags the program passes (both false) change
 * nothing in the stand-in.
 */
public final class lc0 {

    public final Supplier<Object> i;

    public lc0(ga0 component, AdRequestData request, AdRequestData original, mo2 format, Boolean first, Boolean second) {
        final zi2 loader = new zi2(request, format);
        this.i = () -> loader;
    }
}
