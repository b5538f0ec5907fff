/*
 * Client-side proxy for the location manager service. Each method builds a request parcel with the
 * service descriptor, writes its argument through zzc.zza or writeString, and sends it under a
 * fixed transaction code. Methods that return a Location read it from the reply with
 * Location.CREATOR and recycle the reply themselves, as transactAndRead requires.
 */
package app.location;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzc;

/**
 * Proxy implementation of GoogleLocationManagerService.
 */
public final class LocationManagerProxy extends BaseProxy implements LocationManagerService {

    LocationManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void setLocationCallback(zzbf locationClientCallback) throws RemoteException {
        Parcel create = createRequestParcel();
        zzc.zza(create, locationClientCallback);
        // Calls with no result use transactVoid, which waits for the service and raises any remote
        // exception but returns no data.
        transactVoid(59, create);
    }

    @Override
    public final void requestLocationUpdates(LocationRequestInternal locationRequest) throws RemoteException {
        Parcel create = createRequestParcel();
        zzc.zza(create, locationRequest);
        // The request's writeToParcel sends its callback as a binder alongside the priority and
        // orientation request.
        transactVoid(75, create);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        Parcel transactAndRead = transactAndRead(7, createRequestParcel());
        Location location = zzc.zza(transactAndRead, Location.CREATOR);
        transactAndRead.recycle();
        return location;
    }

    @Override
    public final Location getLocationForProvider(String str) throws RemoteException {
        Parcel create = createRequestParcel();
        // The provider name is written as a plain string right after the interface token.
        create.writeString(str);
        Parcel transactAndRead = transactAndRead(80, create);
        Location location = zzc.zza(transactAndRead, Location.CREATOR);
        transactAndRead.recycle();
        return location;
    }

    @Override
    public final void setMockMode(boolean z) throws RemoteException {
        Parcel create = createRequestParcel();
        zzc.zza(create, z);
        transactVoid(12, create);
    }
}
