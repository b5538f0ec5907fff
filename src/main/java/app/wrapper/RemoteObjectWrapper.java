package app.wrapper;

import android.os.IBinder;

import w5.a_2;

public final class RemoteObjectWrapper extends a_2 implements ObjectWrapper {

  /**
   * Used by Stub.asInterface when no local ObjectWrapper exists; the descriptor must match Stub's.
   */
  RemoteObjectWrapper(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
  }
}
