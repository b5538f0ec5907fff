/*
 * Sends FusedLocationCallback calls across a binder. onStatusResult goes as transaction 1 with the
 * result written by zzc.zza, and onFlushComplete goes as transaction 2 with only the interface
 * token. FusedLocationCallbackStub decodes the same codes.
 */
package app.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzc;

/**
 * Proxy implementation of FusedLocationProviderCallback
 */
public final class FusedLocationCallbackProxy extends BaseProxy implements FusedLocationCallback {

    FusedLocationCallbackProxy(IBinder binder) {
        // The descriptor must match the one used by FusedLocationCallbackStub and by
        // LocationRequestInternal's local lookup.
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final void onStatusResult(StatusResult statusResult) throws RemoteException {
        Parcel parcel = createRequestParcel();
        zzc.zza(parcel, statusResult);
        transactVoid(1, parcel);
    }

    @Override
    public final void onFlushComplete() throws RemoteException {
        transactVoid(2, createRequestParcel());
    }
}
