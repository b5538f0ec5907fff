/*
 * Declares the binder calls sent to the Google location manager service; as with any binder
 * interface, each call may throw RemoteException when the remote side fails or its process has
 * died.
 */
package app.location;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzbf;

/**
 * The calls of the Google location manager service that {@link LocationManagerProxy} sends
 * (IGoogleLocationManagerService).
 */
public interface LocationManagerService extends IInterface {
    void setLocationCallback(zzbf locationClientCallback) throws RemoteException;

    void requestLocationUpdates(LocationRequestInternal locationRequest) throws RemoteException;

    Location getLastLocation() throws RemoteException;

    Location getLocationForProvider(String provider) throws RemoteException;

    void setMockMode(boolean mockMode) throws RemoteException;
}
