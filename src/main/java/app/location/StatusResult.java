/*
 * Result that carries a single Status, written as SafeParcel field 1 and rebuilt by
 * StatusResultCreator; FusedLocationCallback.onStatusResult sends it across the binder.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A result holding a {@link Status}.
 */
public final class StatusResult extends AbstractSafeParcelable implements Result {

    /**
     * Null when the parcel it was read from had no field 1.
     */
    private final Status status;

    /**
     * Assigned in the static block, so it is set as soon as the class is initialized, before any
     * parcel is read.
     */
    public static final Parcelable.Creator<StatusResult> CREATOR;

    static {
        new StatusResult(Status.RESULT_SUCCESS);
        CREATOR = new StatusResultCreator();
    }

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int a = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.status, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, a);
    }
}
