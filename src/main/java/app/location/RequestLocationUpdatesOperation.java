package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

/**
 * Fused Location operation that requests location updates.
 */
final class RequestLocationUpdatesOperation extends LocationOperation {

    final LocationRequest request;
    final a6.c_2 listener;

    RequestLocationUpdatesOperation(FusedLocationApi api,
                                    GoogleApiClient googleApiClient, LocationRequest request,
                                    a6.c_2 listener) {
        super(googleApiClient);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected final void q(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
        FusedLocationClient locationClient = (FusedLocationClient)client;
        ResultNotifier notifier = new ResultNotifier(this);
        locationClient.requestLocationUpdates(request,
                com.google.android.gms.common.api.internal.k_2.a(listener, LooperHelper.getLooper(),
                        a6.c_2.class.getSimpleName()), notifier);
    }
}
