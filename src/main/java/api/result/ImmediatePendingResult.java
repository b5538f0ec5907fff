/*
 * Wraps a fixed result in a pending result whose failure path hands back that same stored object.
 */
package api.result;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

final class ImmediatePendingResult<R extends com.google.android.gms.common.api.Result> extends BasePendingResult<R> {
    private final R result;

    public ImmediatePendingResult(GoogleApiClient client, R result) {
        super(client);
        this.result = result;
    }

    /**
     * Ignores the given status and returns the stored result, so a failed or cancelled wait yields
     * the caller's object.
     */
    @Override
    protected final R createFailedResult(Status status) {
        return this.result;
    }
}
