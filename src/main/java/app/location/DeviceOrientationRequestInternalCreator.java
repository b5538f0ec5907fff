/*
 * Rebuilds a DeviceOrientationRequestInternal from a SafeParcel by reading field headers until the
 * object's end, so fields may arrive in any order. Missing fields keep their defaults: the shared
 * default request, the shared empty client list and a null tag.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.zzj;

import java.util.List;

public final class DeviceOrientationRequestInternalCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        List<ClientIdentity> clients = DeviceOrientationRequestInternal.noClients;
        zzj request = DeviceOrientationRequestInternal.defaultRequest;
        String tag = null;
        // Unknown field ids are skipped, so parcels that carry extra fields can still be read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    request = SafeParcelReader.createParcelable(parcel, header, zzj.CREATOR);
                    break;
                case 2:
                    clients = SafeParcelReader.createTypedList(parcel, header, ClientIdentity.CREATOR);
                    break;
                case 3:
                    tag = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end recorded in the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DeviceOrientationRequestInternal(request, clients, tag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DeviceOrientationRequestInternal[i];
    }
}
