/*
 * Parcelable request for the location manager service, with SafeParcel field ids 1 to 4: a
 * priority, an optional orientation request, and the location request and callback as binders. The
 * constructor turns incoming binders into interfaces, and writeToParcel turns them back into
 * binders. The object therefore survives a round trip through LocationRequestInternalCreator.
 */
package app.location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.zzr;
import com.google.android.gms.location.zzs;

/**
 * Parcelable request sent to the location manager service.
 */
public final class LocationRequestInternal extends AbstractSafeParcelable {

    public static final Parcelable.Creator<LocationRequestInternal> CREATOR = new LocationRequestInternalCreator();

    final int priority;
    final zzr locationRequest;
    final FusedLocationCallback fusedCallback;
    final DeviceOrientationRequestInternal deviceOrientationRequest;

    LocationRequestInternal(int priority,
            DeviceOrientationRequestInternal deviceOrientationRequest,
            IBinder locationRequest, IBinder callback) {
        this.priority = priority;
        this.deviceOrientationRequest = deviceOrientationRequest;
        FusedLocationCallback fusedLocationCallback = null;
        // A null binder leaves the location request null; otherwise zzs.zza wraps it.
        this.locationRequest = (locationRequest == null) ? null : zzs.zza(locationRequest);
        if (callback != null) {
            // Within one process the callback binder already is a FusedLocationCallback and is
            // used directly; across processes it is wrapped in a FusedLocationCallbackProxy. A
            // null binder leaves fusedCallback null.
            IInterface iInterface = callback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            fusedLocationCallback = iInterface instanceof FusedLocationCallback
                    ? (FusedLocationCallback) iInterface : new FusedLocationCallbackProxy(callback);
        }
        this.fusedCallback = fusedLocationCallback;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int a = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.priority);
        SafeParcelWriter.writeParcelable(parcel, 2, this.deviceOrientationRequest, flags, false);
        // Null interfaces are written as null binders, matching the null checks in the
        // constructor.
        SafeParcelWriter.writeIBinder(parcel, 3, this.locationRequest == null ? null : this.locationRequest.asBinder(), false);
        SafeParcelWriter.writeIBinder(parcel, 4, this.fusedCallback == null ? null : this.fusedCallback.asBinder(), false);
        SafeParcelWriter.finishObjectHeader(parcel, a);
    }
}
