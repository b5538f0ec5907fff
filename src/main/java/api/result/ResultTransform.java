/*
 * Maps one result to a later pending result; statuses pass through unchanged unless overridden.
 */
package api.result;

import com.google.android.gms.common.api.Status;

public abstract class ResultTransform<R extends Result, S extends Result> {

    public abstract PendingResult<S> transform(R result);

    public Status transformStatus(Status status) {
        return status;
    }

}
