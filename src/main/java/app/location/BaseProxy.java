/*
 * Base for hand-written binder proxies. A subclass obtains a request parcel that already carries
 * the interface token, writes its arguments, then sends the parcel under a transaction code with
 * transactVoid or transactAndRead.
 */
package app.location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BaseProxy(IBinder iBinder, String str) {
        binder = iBinder;
        descriptor = str;
    }

    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel createRequestParcel() {
        final Parcel a = Parcel.obtain();
        a.writeInterfaceToken(descriptor);
        return a;
    }

    /**
     * Sends the call synchronously and returns the reply, with any remote exception already
     * raised; the caller must read and recycle the reply. The request parcel is recycled in every
     * case, and the reply is recycled before a runtime exception is rethrown.
     */
    protected final Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            binder.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Works like transactAndRead but recycles both parcels before returning, for calls that return
     * no data.
     */
    protected final void transactVoid(int i, Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            binder.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
