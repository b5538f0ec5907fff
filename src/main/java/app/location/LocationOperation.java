package app.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * A location operation whose result for a given {@link Status} is that status itself.
 */
/* package */ abstract class LocationOperation extends a6.g_2 {
  public LocationOperation(GoogleApiClient googleApiClient) {
    super(googleApiClient);
  }

  @Override
  public final g5.e_2 e(Status status) {
    return status;
  }
}
