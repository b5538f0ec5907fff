/*
 * Binder interface that fetches install referrer details as a Bundle. asInterface returns the
 * local implementation when the binder lives in this process. Otherwise it returns a Proxy that
 * marshals the call as transaction 1 under the service descriptor.
 */
package app.referrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {

    abstract class Stub extends Binder implements InstallReferrerService {

        private static class Proxy implements InstallReferrerService {

            private IBinder remote;

            Proxy(IBinder obj) {
                remote = obj;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * The argument is written as a presence flag, 1 followed by the bundle or 0 for null,
             * and the reply is read the same way, so a 0 flag yields null. Both parcels are
             * recycled in the finally block.
             */
            public Bundle getInstallReferrer(Bundle bx) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    if (bx != null) {
                        _data.writeInt(1);
                        bx.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service reported before a result is read.
                    _reply.readException();
                    Bundle ux = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                    return ux;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static InstallReferrerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            android.os.IInterface iin = obj.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // A binder from another process has no local interface, so it is wrapped in a Proxy.
            return (iin != null && iin instanceof InstallReferrerService)
                    ? (InstallReferrerService)iin : new Proxy(obj);
        }
    }

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
