/*
 * Marker extending IInterface with no methods of its own.
 */
package app.core;

import android.os.IInterface;

public interface RemoteCallbackInterface extends IInterface {
}
