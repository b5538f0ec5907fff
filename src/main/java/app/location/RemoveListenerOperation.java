package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Fused Location operation that removes a location listener.
 */
final class RemoveListenerOperation extends LocationOperation {

    final a6.c_2 listener;

    RemoveListenerOperation(FusedLocationApi api, GoogleApiClient googleApiClient, a6.c_2 listener) {
        super(googleApiClient);
        this.listener = listener;
    }

    @Override
    protected final void q(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
        ((FusedLocationClient) client).removeLocationUpdates(com.google.android.gms.common.api.internal.k_2.b(listener,
                a6.c_2.class.getSimpleName()),
                new ResultNotifier(this));
    }
}
