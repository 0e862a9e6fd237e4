package app.crossword.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.core.RemoteServiceInterface;

/// Client-side binder proxy.
public final class RemoteServiceProxy implements RemoteServiceInterface, IInterface {

    public final IBinder binder;

    public RemoteServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /// Sends {@code data} as transaction {@code method} and returns the reply.
    /// {@code data} is always recycled; the reply is recycled only on failure.
    public final Parcel transactSequenceReply(Parcel data, int method) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(method, data, reply, 0);
            // This rethrows any exception the remote side wrote into the reply, so a returned
            // reply has passed that check.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            // data is recycled on every path, so the caller must not touch it after this call; the
            // caller owns the returned reply and must recycle it.
            data.recycle();
        }
        return reply;
    }
}
