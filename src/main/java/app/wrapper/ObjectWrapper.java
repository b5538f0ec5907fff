/*
 * Binder interface identified by a descriptor string. Stub.asInterface gives null for a null
 * binder, the local object when it implements this interface, and otherwise a RemoteObjectWrapper
 * proxy.
 */
package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public interface ObjectWrapper extends IInterface {
  public abstract static class Stub extends zzb implements ObjectWrapper {

    public Stub() {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }

    public static ObjectWrapper asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }

      IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");

      if (iInterface instanceof ObjectWrapper) {
        return (ObjectWrapper) iInterface;
      }

      return new RemoteObjectWrapper(binder);
    }
  }
}
