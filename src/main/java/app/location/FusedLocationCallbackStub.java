/*
 * Receiving side of FusedLocationCallback. dispatchTransaction maps transaction 1 to
 * onStatusResult, reading the argument with StatusResult.CREATOR, and maps transaction 2 to
 * onFlushComplete. It returns true for those codes and false for any other, and subclasses supply
 * the two callbacks.
 */
package app.location;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzb;
import com.google.android.gms.internal.location.zzc;

/**
 * Stub implementation of FusedLocationProviderCallback.
 */
public abstract class FusedLocationCallbackStub extends zzb implements FusedLocationCallback {
  public FusedLocationCallbackStub() {
    super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        onStatusResult(zzc.zza(in, StatusResult.CREATOR));
        break;
      case 2:
        onFlushComplete();
        break;
      default:
        return false;
    }
    return true;
  }
}
