/*
 * Builds pending results that are already complete when returned: one for a bare Status, one for a
 * failed result object. Each checks its input with Preconditions, then sets the result on a base
 * pending result before handing it back.
 */
package api.result;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.internal.Preconditions;

public final class PendingResults {

    public static com.google.android.gms.common.api.PendingResult<Status> immediatePendingResult(Status result, GoogleApiClient client) {
        Preconditions.checkNotNull(result, "Result must not be null");
        // The result is set right after construction, so callers receive an already completed
        // pending result.
        BasePendingResult<Status> pendingResult = new StatusPendingResult(client);
        pendingResult.setResult(result);
        return pendingResult;
    }

    public static <R extends com.google.android.gms.common.api.Result> com.google.android.gms.common.api.PendingResult<R> immediateFailedResult(R result, GoogleApiClient client) {
        Preconditions.checkNotNull(result, "Result must not be null");
        // Only failed results are accepted; passing a result whose status is a success makes
        // checkArgument throw IllegalArgumentException.
        Preconditions.checkArgument(!result.getStatus().isSuccess(), "Status code must not be SUCCESS");
        BasePendingResult<R> pendingResult = new ImmediatePendingResult<>(client, result);
        pendingResult.setResult(result);
        return pendingResult;
    }

}
