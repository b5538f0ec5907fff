/*
 * GmsClient that connects to the Google location manager service, identified by the start action
 * and descriptor strings below, and sends the client name as an extra in the service request. Once
 * the client is bound, createServiceInterface wraps the returned binder. serviceProvider hands the
 * connected interface to callers through BoundServiceProvider.
 */
package app.location;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * A client bound to the Google location manager service.
 */
public class LocationClient extends GmsClient {

    /**
     * Passed to the service under the key client_name.
     */
    private final String clientName;

    /**
     * Reads this client's current service interface through getService, cast to
     * LocationManagerService.
     */
    protected final ServiceProvider<LocationManagerService> serviceProvider;

    public LocationClient(Context context, Looper looper,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener,
            String clientName, ClientSettings clientSettings) {
        super(context, looper, 23, clientSettings, connectionCallbacks, connectionFailedListener);
        this.serviceProvider = new BoundServiceProvider(this);
        this.clientName = clientName;
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must equal the descriptor used in createServiceInterface and LocationManagerProxy, so
        // local lookups and interface tokens match.
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        final Bundle bundle = new Bundle();
        bundle.putString("client_name", this.clientName);
        return bundle;
    }

    @Override
    public final Feature[] getApiFeatures() {
        // Location 17.0.0 declares no API features, so the list is empty.
        return new Feature[0];
    }

    @Override
    public final int getMinApkVersion() {
        return 11717000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields no interface.
        if (iBinder == null) {
            return null;
        }
        // In the same process the binder already is the service object and is returned directly;
        // otherwise calls go through a LocationManagerProxy.
        final IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        if (queryLocalInterface instanceof LocationManagerService) {
            return (LocationManagerService) queryLocalInterface;
        }
        return new LocationManagerProxy(iBinder);
    }
}
