package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Registers itself as the local interface for descriptor, so asBinder returns this object.
 */
public abstract class StubBinder extends Binder implements IInterface {
    public StubBinder(String descriptor) { this.attachInterface(this, descriptor); }

    @Override
    public final IBinder asBinder() { return this; }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are the system range. They go to Binder first and reach
        // handleTransaction only if Binder declines them.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags))
                return true;
        } else {
            // User codes must carry this interface token, or enforceInterface throws.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(code, data, reply);
    }

    public abstract boolean handleTransaction(int code, Parcel data, Parcel reply);
}
