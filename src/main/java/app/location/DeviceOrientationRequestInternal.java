package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * Parcelable holder of a device orientation request with its clients and tag.
 */
public final class DeviceOrientationRequestInternal extends i5.a_2 {

    static final List<h5.b_2> noClients = Collections.emptyList();

    static final a6.j_2 defaultRequest = new a6.j_2();

    public static final Parcelable.Creator<DeviceOrientationRequestInternal> CREATOR = new DeviceOrientationRequestInternalCreator();

    final a6.j_2 request;
    final List<h5.b_2> clients;
    final String tag;

    DeviceOrientationRequestInternal(a6.j_2 request, List<h5.b_2> clients, String tag) {
        this.request = request;
        this.clients = clients;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof DeviceOrientationRequestInternal)) {
            return false;
        }

        DeviceOrientationRequestInternal other = (DeviceOrientationRequestInternal) obj;
        return h5.g_2.b(this.request, other.request) && h5.g_2.b(this.clients, other.clients) && h5.g_2.b(this.tag, other.tag);
    }

    @Override
    public final int hashCode() {
        return this.request.hashCode();
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.request);
        String valueOf2 = String.valueOf(this.clients);
        String str = this.tag;
        StringBuilder stringBuilder = new StringBuilder(((77 + valueOf.length()) + valueOf2.length()) + String.valueOf(str).length());
        stringBuilder.append("DeviceOrientationRequestInternal{deviceOrientationRequest=").append(valueOf);
        stringBuilder.append(", clients=").append(valueOf2);
        stringBuilder.append(", tag='").append(str);
        stringBuilder.append("'}");
        return stringBuilder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int a = i5.b_2.a(parcel);
        i5.b_2.n(parcel, 1, this.request, flags, false);
        i5.b_2.r(parcel, 2, this.clients, false);
        i5.b_2.o(parcel, 3, this.tag, false);
        i5.b_2.b(parcel, a);
    }
}
