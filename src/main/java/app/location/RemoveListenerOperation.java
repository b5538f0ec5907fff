/*
 * Location operation that asks the connected client, cast to zzaz, to drop a listener. It
 * identifies the listener by a listener key and passes a ResultNotifier built on this operation
 * for the outcome.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzq;
import com.google.android.gms.location.LocationListener;

/**
 * Fused Location operation that removes a location listener.
 */
final class RemoveListenerOperation extends LocationOperation {

    final LocationListener listener;

    RemoveListenerOperation(zzq api, GoogleApiClient googleApiClient, LocationListener listener) {
        super(googleApiClient);
        this.listener = listener;
    }

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzaz) client).zza(ListenerHolders.createListenerKey(listener, // zzaz: fused location client; zza: remove updates
                LocationListener.class.getSimpleName()),
                new ResultNotifier(this));
    }
}
