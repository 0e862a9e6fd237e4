package ads_mobile_sdk;

import java.util.function.Supplier;

import v4.SdkOptions;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the started SDK, a set of providers of its
 * parts: E0 the request settings (un2, also a()), i2 the scope loads run in (pa1), m0 a flag the
 * program sets (zi). c is the SDK itself, which loaders get.
 */
public final class ga0 {

    public final SdkOptions options;
    public final ga0 c = this;
    private final un2 settings = new un2();
    private final pa1 scope = new pa1();
    private final zi flags = new zi();

    public final Supplier<Object> E0 = () -> settings;
    public final Supplier<Object> i2 = () -> scope;
    public final Supplier<Object> m0 = () -> flags;

    public ga0(SdkOptions options) {
        this.options = options;
    }

    public un2 a() {
        return settings;
    }
}
