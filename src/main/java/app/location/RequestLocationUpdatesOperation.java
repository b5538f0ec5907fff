/*
 * Location operation that registers a listener on the connected client, cast to zzaz, for updates
 * matching a LocationRequest. The listener is wrapped in a holder with a looper from zzbm.zzc and
 * the tag LocationListener's simple name. RemoveListenerOperation reuses that tag in its key to
 * remove the same listener later, and a ResultNotifier on this operation receives the outcome.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzbm;
import com.google.android.gms.internal.location.zzq;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Fused Location operation that requests location updates.
 */
final class RequestLocationUpdatesOperation extends LocationOperation {

    /**
     * The request and listener are only read when doExecute runs.
     */
    final LocationRequest request;
    final LocationListener listener;

    RequestLocationUpdatesOperation(zzq api,
                                    GoogleApiClient googleApiClient, LocationRequest request,
                                    LocationListener listener) {
        super(googleApiClient);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        zzaz locationClient = (zzaz)client; // the fused location client
        ResultNotifier notifier = new ResultNotifier(this);
        locationClient.zza(request, // request location updates
                ListenerHolders.createListenerHolder(listener, zzbm.zzc(), // zzc: current looper
                        LocationListener.class.getSimpleName()), notifier);
    }
}
