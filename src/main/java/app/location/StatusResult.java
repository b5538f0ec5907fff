package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * A result holding a {@link Status}.
 */
public final class StatusResult extends i5.a_2 implements g5.e_2 {

    private final Status status;

    public static final Parcelable.Creator<StatusResult> CREATOR;

    static {
        new StatusResult(Status.s);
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
        int a = i5.b_2.a(parcel);
        i5.b_2.n(parcel, 1, this.status, flags, false);
        i5.b_2.b(parcel, a);
    }
}
