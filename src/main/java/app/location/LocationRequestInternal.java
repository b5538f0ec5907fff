package app.location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request sent to the location manager service.
 */
public final class LocationRequestInternal extends i5.a_2 {

    public static final Parcelable.Creator<LocationRequestInternal> CREATOR = new LocationRequestInternalCreator();

    final int priority;
    final a6.e_2 locationRequest;
    final FusedLocationCallback fusedCallback;
    final DeviceOrientationRequestInternal deviceOrientationRequest;

    LocationRequestInternal(int priority,
            DeviceOrientationRequestInternal deviceOrientationRequest,
            IBinder locationRequest, IBinder callback) {
        this.priority = priority;
        this.deviceOrientationRequest = deviceOrientationRequest;
        FusedLocationCallback fusedLocationCallback = null;
        this.locationRequest = (locationRequest == null) ? null : com.google.android.gms.location.b_2.k(locationRequest);
        if (callback != null) {
            IInterface iInterface = callback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            fusedLocationCallback = iInterface instanceof FusedLocationCallback
                    ? (FusedLocationCallback) iInterface : new FusedLocationCallbackProxy(callback);
        }
        this.fusedCallback = fusedLocationCallback;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int a = i5.b_2.a(parcel);
        i5.b_2.j(parcel, 1, this.priority);
        i5.b_2.n(parcel, 2, this.deviceOrientationRequest, flags, false);
        i5.b_2.i(parcel, 3, this.locationRequest == null ? null : this.locationRequest.asBinder(), false);
        i5.b_2.i(parcel, 4, this.fusedCallback == null ? null : this.fusedCallback.asBinder(), false);
        i5.b_2.b(parcel, a);
    }
}
