/*
 * Proxy around a remote binder, tagged with the same descriptor string as Stub.
 */
package app.wrapper;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

public final class RemoteObjectWrapper extends zza implements ObjectWrapper {

  RemoteObjectWrapper(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
  }
}
