/*
 * Reads a LocationRequestInternal back from a SafeParcel by walking field headers until the
 * object's end, then passes the raw binders to the constructor, which turns them into interfaces.
 * Fields 1 to 4 are priority, orientation request, request binder and callback binder, and any
 * other id is skipped.
 */
package app.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LocationRequestInternalCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder callbackBinder = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder requestBinder = null;
        DeviceOrientationRequestInternal orientationRequest = null;
        // Priority is 1 when the parcel has no field 1; the orientation request and both binders
        // default to null.
        int priority = 1;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    priority = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    orientationRequest = SafeParcelReader.createParcelable(parcel, header, DeviceOrientationRequestInternal.CREATOR);
                    break;
                case 3:
                    requestBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    callbackBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end recorded in the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LocationRequestInternal(priority, orientationRequest, requestBinder, callbackBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequestInternal[i];
    }
}
