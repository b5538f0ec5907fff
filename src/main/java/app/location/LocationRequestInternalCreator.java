package app.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LocationRequestInternalCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder callbackBinder = null;
        int end = SafeParcelReader.v(parcel);
        IBinder requestBinder = null;
        DeviceOrientationRequestInternal orientationRequest = null;
        int priority = 1;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.o(parcel);
            switch (SafeParcelReader.i(header)) {
                case 1:
                    priority = SafeParcelReader.q(parcel, header);
                    break;
                case 2:
                    orientationRequest = SafeParcelReader.c(parcel, header, DeviceOrientationRequestInternal.CREATOR);
                    break;
                case 3:
                    requestBinder = SafeParcelReader.p(parcel, header);
                    break;
                case 4:
                    callbackBinder = SafeParcelReader.p(parcel, header);
                    break;
                default:
                    SafeParcelReader.u(parcel, header);
                    break;
            }
        }
        SafeParcelReader.h(parcel, end);
        return new LocationRequestInternal(priority, orientationRequest, requestBinder, callbackBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequestInternal[i];
    }
}
