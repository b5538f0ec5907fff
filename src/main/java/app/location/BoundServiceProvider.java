package app.location;

import android.os.DeadObjectException;

/**
 * The bound service class that provides the
 * {@link LocationManagerService} from the connected service.
 */
final class BoundServiceProvider implements ServiceProvider<LocationManagerService> {
  final LocationClient holder;

  BoundServiceProvider(LocationClient holder) {
    this.holder = holder;
  }

  @Override
  public final LocationManagerService getService() throws DeadObjectException {
    return (LocationManagerService)holder.getService();
  }
}
