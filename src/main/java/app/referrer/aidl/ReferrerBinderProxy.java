package app.referrer.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy base that writes the interface token and performs binder transactions.
 */
public class ReferrerBinderProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected ReferrerBinderProxy(IBinder remote) {
        this.remote = remote;
        // Must equal the descriptor passed to queryLocalInterface in InstallReferrerStub, or the
        // service rejects the call.
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainInterfaceParcel() {
        Parcel data = Parcel.obtain();
        // The token goes first so the service can check the interface before it reads any
        // arguments.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final Parcel transactForReply(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // The first call transaction with flags 0 is a blocking call that waits for the reply.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply.
            reply.readException();
        } catch (RuntimeException | RemoteException ex) {
            reply.recycle();
            throw ex;
        } finally {
            // data is recycled on every path, so callers must not touch it afterwards.
            data.recycle();
        }
        // The caller owns the returned reply and must recycle it.
        return reply;
    }

}
