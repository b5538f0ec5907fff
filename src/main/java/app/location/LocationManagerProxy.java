package app.location;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy implementation of GoogleLocationManagerService.
 */
public final class LocationManagerProxy extends BaseProxy implements LocationManagerService {

    LocationManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void setLocationCallback(LocationCallbackRequest locationClientCallback) throws RemoteException {
        Parcel create = createRequestParcel();
        ParcelHelper.writeTypedObject(create, locationClientCallback);
        transactVoid(59, create);
    }

    @Override
    public final void requestLocationUpdates(LocationRequestInternal locationRequest) throws RemoteException {
        Parcel create = createRequestParcel();
        ParcelHelper.writeTypedObject(create, locationRequest);
        transactVoid(75, create);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        Parcel transactAndRead = transactAndRead(7, createRequestParcel());
        Location location = ParcelHelper.readTypedObject(transactAndRead, Location.CREATOR);
        transactAndRead.recycle();
        return location;
    }

    @Override
    public final Location getLocationForProvider(String str) throws RemoteException {
        Parcel create = createRequestParcel();
        create.writeString(str);
        Parcel transactAndRead = transactAndRead(80, create);
        Location location = ParcelHelper.readTypedObject(transactAndRead, Location.CREATOR);
        transactAndRead.recycle();
        return location;
    }

    @Override
    public final void setMockMode(boolean z) throws RemoteException {
        Parcel create = createRequestParcel();
        ParcelHelper.writeBoolean(create, z);
        transactVoid(12, create);
    }
}
