package app.location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.location.zzad;
import com.google.android.gms.internal.location.zzak;

/**
 * Fused location provider callback that sets the delivered status as the result of the waiting
 * operation (the library's own one, zzac, is package-private).
 */
final class ResultNotifier extends zzak {
    private final BaseImplementation.ResultHolder<Status> resultHolder;

    ResultNotifier(BaseImplementation.ResultHolder<Status> resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override
    public final void zza(zzad result) {
        resultHolder.setResult(result.getStatus());
    }
}
