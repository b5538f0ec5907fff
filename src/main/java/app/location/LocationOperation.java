package app.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

/**
 * A location operation whose result for a given {@link Status} is that status itself.
 */
/* package */ abstract class LocationOperation extends LocationServices.zza {
  public LocationOperation(GoogleApiClient googleApiClient) {
    super(googleApiClient);
  }

  @Override
  public final Result createFailedResult(Status status) {
    return status;
  }
}
