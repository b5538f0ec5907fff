/*
 * Parcelable value holding an orientation request, the client identities it applies to and a tag.
 * It writes them as SafeParcel field ids 1 to 3, which DeviceOrientationRequestInternalCreator
 * reads back. The creator substitutes the shared defaults below for any field missing from a
 * parcel.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.zzj;

import java.util.Collections;
import java.util.List;

/**
 * Parcelable holder of a device orientation request with its clients and tag.
 */
public final class DeviceOrientationRequestInternal extends AbstractSafeParcelable {

    /**
     * Shared empty, immutable list the creator uses when a parcel carries no clients field.
     */
    static final List<ClientIdentity> noClients = Collections.emptyList();

    /**
     * Shared zzj instance the creator uses when a parcel carries no request field.
     */
    static final zzj defaultRequest = new zzj();

    public static final Parcelable.Creator<DeviceOrientationRequestInternal> CREATOR = new DeviceOrientationRequestInternalCreator();

    final zzj request;
    final List<ClientIdentity> clients;
    final String tag;

    DeviceOrientationRequestInternal(zzj request, List<ClientIdentity> clients, String tag) {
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
        // Equality compares request, clients and tag with null-safe checks.
        return Objects.equal(this.request, other.request) && Objects.equal(this.clients, other.clients) && Objects.equal(this.tag, other.tag);
    }

    @Override
    public final int hashCode() {
        // Hashes only the request, which stays consistent with equals because equal objects always
        // have equal requests; a null request throws here.
        return this.request.hashCode();
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.request);
        String valueOf2 = String.valueOf(this.clients);
        String str = this.tag;
        // 77 is the length of the fixed text appended below: 58 for the opening label, 10 for ",
        // clients=", 7 for ", tag='" and 2 for the closing "'}". A null tag counts as the 4
        // characters of "null".
        StringBuilder stringBuilder = new StringBuilder(((77 + valueOf.length()) + valueOf2.length()) + String.valueOf(str).length());
        stringBuilder.append("DeviceOrientationRequestInternal{deviceOrientationRequest=").append(valueOf);
        stringBuilder.append(", clients=").append(valueOf2);
        stringBuilder.append(", tag='").append(str);
        stringBuilder.append("'}");
        return stringBuilder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned header position must be passed to finishObjectHeader, so the object's total
        // size can be written once the fields are in.
        int a = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.request, flags, false);
        SafeParcelWriter.writeTypedList(parcel, 2, this.clients, false);
        SafeParcelWriter.writeString(parcel, 3, this.tag, false);
        SafeParcelWriter.finishObjectHeader(parcel, a);
    }
}
