package app.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A local binder that is its own interface and hands each transaction to dispatchTransaction.
 */
public abstract class BinderBase extends Binder implements IInterface {

    public BinderBase(final String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Returns false for a transaction it does not handle.
     */
    public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);

    @Override
    protected boolean onTransact(final int code, final Parcel data, final Parcel reply,
                                 final int flags) throws RemoteException {
        // Unhandled codes, such as the system's own, go to Binder.
        return dispatchTransaction(code, data, reply, flags)
                || super.onTransact(code, data, reply, flags);
    }
}
