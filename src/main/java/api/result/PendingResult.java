/*
 * Declares a result delivered later, with a timed blocking wait and a hook for a status callback.
 */
package api.result;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    public interface StatusCallback {
        void onStatus(Status status);
    }

    public abstract R await(long time, TimeUnit unit);

    public abstract void setStatusCallback(StatusCallback callback);
}
