/*
 * Lets a Binder subclass act as its own IInterface, so asBinder returns the very object that
 * clients call into.
 */
package app.referrer.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder base of the service stubs: the binder is its own interface.
 */
public class BinderBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
