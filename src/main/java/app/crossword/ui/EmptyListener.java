package app.crossword.ui;

import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;

/**
 * Implements the SDK's initialization listener without adding any members of its own.
 */
public final class EmptyListener implements OnAdapterInitializationCompleteListener {
}
