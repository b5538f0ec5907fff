package api.result;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.r_2;

public final class PendingResults {

    /**
     * Wraps an already known Status so callers get a PendingResult without waiting. A null result
     * is rejected.
     */
    public static PendingResult<Status> immediatePendingResult(Status result, GoogleApiClient client) {
        com.google.android.gms.common.internal.k_2.l(result, "Result must not be null");
        BasePendingResult<Status> pendingResult = new r_2(client);
        pendingResult.a(result);
        return pendingResult;
    }

    /**
     * Only for failures: rejects a null result and any result whose status is SUCCESS.
     */
    public static <R extends Result> PendingResult<R> immediateFailedResult(R result, GoogleApiClient client) {
        com.google.android.gms.common.internal.k_2.l(result, "Result must not be null");
        com.google.android.gms.common.internal.k_2.b(!result.getStatus().A(), "Status code must not be SUCCESS");
        BasePendingResult<R> pendingResult = new ImmediatePendingResult<>(client, result);
        pendingResult.a(result);
        return pendingResult;
    }

}
