package app.location;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The callback interface of the fused location provider.
 */
public interface FusedLocationCallback extends IInterface {
  /**
   * Delivers a status result (transaction code 1).
   *
   * @param statusResult The delivered result.
   */
  void onStatusResult(StatusResult statusResult) throws RemoteException;

  /**
   * Signals a call without result data (transaction code 2).
   */
  void onFlushComplete() throws RemoteException;
}
