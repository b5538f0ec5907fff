/*
 * Lets any object carried as an asynchronous result expose its Status.
 */
package api.result;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
