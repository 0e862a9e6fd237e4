/*
 * getActivity supplies both the activity that receives the layout and the one checked for
 * destruction before the page is shown.
 */
package startup;

import androidx.appcompat.app.AppCompatActivity;

/** A page that SplashHelper shows once the app's start is complete. */
public interface SplashClient {

    /** The page's layout. */
    int getLayoutId();

    /** Finds and sets up the page's views; called right after its layout is set. */
    void setupViews();

    AppCompatActivity getActivity();
}
