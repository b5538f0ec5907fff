package app.location;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * A client bound to the Google location manager service.
 */
public class LocationClient extends com.google.android.gms.common.internal.e_2 {

    private final String clientName;

    protected final ServiceProvider<LocationManagerService> serviceProvider;

    public LocationClient(Context context, Looper looper,
            GoogleApiClient.b_2 connectionCallbacks,
            GoogleApiClient.c_2 connectionFailedListener,
            String clientName, com.google.android.gms.common.internal.c_2 clientSettings) {
        super(context, looper, 23, clientSettings, connectionCallbacks, connectionFailedListener);
        this.serviceProvider = new BoundServiceProvider(this);
        this.clientName = clientName;
    }

    @Override
    protected final String J() {
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    protected final String K() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    protected final Bundle F() {
        final Bundle bundle = new Bundle();
        bundle.putString("client_name", this.clientName);
        return bundle;
    }

    @Override
    public final f5.b_2[] A() {
        return a6.l_2.f;
    }

    @Override
    public final int j() {
        return 11717000;
    }

    @Override
    protected final IInterface x(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        final IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        if (queryLocalInterface instanceof LocationManagerService) {
            return (LocationManagerService) queryLocalInterface;
        }
        return new LocationManagerProxy(iBinder);
    }
}
