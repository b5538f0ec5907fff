package app.location;

import android.os.DeadObjectException;
import android.os.IInterface;

/**
 * Hands out the service interface of a connected client; BoundServiceProvider serves the
 * {@link LocationManagerService} of a {@link LocationClient}.
 */
interface ServiceProvider<T extends IInterface> {
    T getService() throws DeadObjectException;
}
