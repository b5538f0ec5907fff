package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class DeviceOrientationRequestInternalCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.v(parcel);
        List<h5.b_2> clients = DeviceOrientationRequestInternal.noClients;
        a6.j_2 request = DeviceOrientationRequestInternal.defaultRequest;
        String tag = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.o(parcel);
            switch (SafeParcelReader.i(header)) {
                case 1:
                    request = SafeParcelReader.c(parcel, header, a6.j_2.CREATOR);
                    break;
                case 2:
                    clients = SafeParcelReader.g(parcel, header, h5.b_2.CREATOR);
                    break;
                case 3:
                    tag = SafeParcelReader.d(parcel, header);
                    break;
                default:
                    SafeParcelReader.u(parcel, header);
                    break;
            }
        }
        SafeParcelReader.h(parcel, end);
        return new DeviceOrientationRequestInternal(request, clients, tag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DeviceOrientationRequestInternal[i];
    }
}
